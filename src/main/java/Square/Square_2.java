/*
 * Runs a falling-block puzzle game as an applet. init reads images, sounds, the level count and
 * high-score settings from applet parameters; start creates a Board and a background thread; and
 * run drives the game. The game moves through the states held in m_nState: LOADING until the main
 * images are tracked, then INTRO, which alternates with HIGHSCORE when high scores are enabled.
 * PLAYING drops the block one row per tick, and GAMEOVER or INITIALS follows once the board is
 * full. Mouse and key events change the state through pausePlay and keyDown, and pausePlay wakes
 * the waiting thread with notify. All drawing goes through update, which paints into an offscreen
 * image, and paint picks an overlay from the current state.
 */
package Square;

import wellefen.InkUtil;
import wellefen.User;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

public class Square_2 extends Applet implements Runnable {
    // Licensing
    int m_nValid = 0;
    /**
     * Gates every sound effect and the music; setMusic and toggleMusic change it.
     */
    boolean bSound = true;
    /**
     * Game-loop thread; start creates one only when this is null, and stop clears it so the next
     * start makes a fresh one.
     */
    private Thread teThread = null;
    /**
     * Replaced by a new Board on every start and set to null in stop.
     */
    private Board board;
    public static final Color[] col = {
            new Color(255, 204, 0),
            Color.blue,
            new Color(201, 102, 201),
            Color.green,
            Color.orange,
            Color.red,
            Color.yellow,
            Color.white,
            new Color(204, 0, 51)
    };
    /**
     * Text of the current overlay; paint sets it again before drawing each overlay.
     */
    private String strBoard;

    // messages
    String s_strCredits = "Sample Studio";
    /**
     * Measured on the first paint that reaches the credits and then reused.
     */
    int creditsWidth=0;
    int bigWidth=0;
    /**
     * Built in init from the HS and ADD parameters.
     */
    HighScore m_highScores;
    /**
     * Initials typed in the INITIALS state, capped at 10 characters by keyDown.
     */
    String m_strName ="";
    /**
     * Obtained in init; gameOver hands it the final score and destroy ends its game.
     */
    User m_user=null;

    // states for playing
    static final int INTRO=0;
    static final int HIGHSCORE=1;
    static final int INITIALS=5;
    static final int GAMEOVER=2;
    static final int PLAYING=3;
    static final int PAUSED=4;
    static final int LEVELCHANGE=6;
    static final int LOADING=7;
    /**
     * Starts as LOADING; start sets LOADING again, and run switches to INTRO once the main images
     * are tracked.
     */
    int m_nState=LOADING;

    /**
     * State that HIGHSCORE returns to on the next ten-second wake-up, either INTRO or GAMEOVER.
     */
    int m_nPrevState=INTRO;

    // colors
    private Color bgColor;
    /**
     * score, level and linesLeft copy the board's values for paint; run refreshes them after every
     * tick.
     */
    private int score = 0;
    private int level = 0;
    private int linesLeft = 0;
    /**
     * Stops and drops both the thread and the board, so a later start rebuilds them from scratch.
     */
    public void stop () {
        m_nState=PAUSED;
        teThread.stop();
        teThread = null;
        board = null;
        super.stop();
    }
    /**
     * Baselines for the level, score and lines-left numbers, each centred on x = 50.
     */
    int m_nYLevel = 163;
    int m_nYScore = 250;
    int m_nYLinesLeft = 338;
    /**
     * Top-left corner of the playfield, used by paint, updateNow and levelComplete.
     */
    int XBOARDOFS=100;
    int YBOARDOFS=10;

    /**
     * Draws in layers: background, licence check, credits, the three numbers, level images, board
     * and next-block preview, then one overlay for the state. Overlay text is centred in a
     * 221-pixel band starting at XBOARDOFS. For example, a 101-pixel word starts at 100 + (221 −
     * 101) / 2 = 160. It is drawn black at four one-pixel diagonal offsets with white on top,
     * which gives an outline.
     */
    public void paint(Graphics g) {
        int lH;
        String str;
        Dimension size = size();
        g.setColor(bgColor);
        if( m_imgBG==null ) {
            g.fillRect(0, 0, size.width, size.height);
        } else {
            g.drawImage(m_imgBG,0,0,null);
        }
        // check to see if we should continue
        if( m_nValid==0 ) {
            str = "Unlicensed Software. Contact sales@sample-studio.example";
            g.setColor(Color.white);
            g.drawString(str,11,101);
            g.drawString(str, 9, 101);
            g.drawString(str, 11, 99);
            g.drawString(str, 9, 99);
            g.setColor(Color.black);
            g.drawString(str,10,100);
            return;
        }
        if( (m_nValid&4)!=0 ) {
            s_strCredits ="";
        } else if( (m_nValid&2)!=0 ) {
            s_strCredits = "Copyright (c) 2000 Sample Studio Labs";
        } else {
            s_strCredits = "Sample Studio Labs";
        }
        // change the line colors
        g.setColor(Color.lightGray);
        g.setFont(microFont);
        g.setColor(Color.blue);
        if( creditsWidth==0 ) {
            creditsWidth = g.getFontMetrics().stringWidth(s_strCredits);
        }
        // Centred credits sit 10 pixels above the bottom edge, with an underline 2 pixels below
        // the baseline. For example, a 400-pixel width and 100-pixel text give x = 150.
        int textX = (size.width - creditsWidth) / 2;
        int textY = size.height - 10;
        g.drawString(s_strCredits, textX, textY);
        g.drawLine(textX, textY + 2, textX+creditsWidth, textY+2);
        g.setColor(Color.black);
        int xOfs = 50;
        g.setFont(smallFont);
        // Small-font metrics are captured on the first paint and reused by the later states.
        if ( fmSmall == null ) {
            fmSmall = g.getFontMetrics();
        }
        int swidth;
        // draw level
        str = ""+level;
        swidth = fmSmall.stringWidth(str);
        g.drawString(str, xOfs - (swidth / 2), m_nYLevel);

        // draw score
        str = ""+score;
        swidth = fmSmall.stringWidth(str);
        g.drawString(str, xOfs - (swidth / 2), m_nYScore);

        // draw lines left
        lH = fmSmall.getHeight();
        str = ""+linesLeft;
        swidth = fmSmall.stringWidth(str);
        g.drawString(str, xOfs - (swidth / 2), m_nYLinesLeft);
        // The level wraps around the image arrays; with 5 levels, level 7 uses index 2.
        int myPlayField = level%m_imgPlayField.length;
        // The playfield image is hidden on the intro screen, where the intro image takes its
        // place.
        if( m_imgPlayField[myPlayField]!=null && m_nState!=INTRO ) {
            g.drawImage(m_imgPlayField[myPlayField], XBOARDOFS, YBOARDOFS, null);
        }
        // draw next
        if( m_imgPreview[myPlayField]!=null ) {
            g.drawImage(m_imgPreview[myPlayField], 10, 10, null);
        }
        g.setFont(bigFont);
        if ( fmBig == null ) {
            fmBig = g.getFontMetrics();
        }
        // The board paints itself at the playfield offset, and the next block at (50, 52).
        board.paint(g, XBOARDOFS, YBOARDOFS);
        board.paintPreview(g, 50, 52);
        // draw state overlays
        if( m_nState==GAMEOVER ) {
            strBoard = "Game Over";
            swidth = fmBig.stringWidth(strBoard);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)+1,161);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)+1,159);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)-1,161);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)-1,159);
            g.setColor(Color.white);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2),160);
        } else if( m_nState==PAUSED ) {
            strBoard = "Paused";
            swidth = fmBig.stringWidth(strBoard);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)+1,161);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)+1,159);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)-1,161);
            g.setColor(Color.black);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2)-1,159);
            g.setColor(Color.white);
            g.drawString(strBoard,(XBOARDOFS+(221-swidth)/2),160);
        } else if( m_nState==INTRO ) {
            if ( m_imgIntro!=null ) {
                g.drawImage(m_imgIntro, XBOARDOFS, YBOARDOFS, null);
            }
            if( m_imgClickToStart!=null ){
                g.drawImage(m_imgClickToStart, 161, 139, null);
            } else {
                strBoard = "Click To Start";
                swidth = fmBig.stringWidth(strBoard);
                g.setColor(Color.black);
                g.drawString(strBoard, (XBOARDOFS + (221 - swidth) / 2) + 1, 161);
                g.setColor(Color.black);
                g.drawString(strBoard, (XBOARDOFS + (221 - swidth) / 2) + 1, 159);
                g.setColor(Color.black);
                g.drawString(strBoard, (XBOARDOFS + (221 - swidth) / 2) - 1, 161);
                g.setColor(Color.black);
                g.drawString(strBoard, (XBOARDOFS + (221 - swidth) / 2) - 1, 159);
                g.setColor(Color.white);
                g.drawString(strBoard, (XBOARDOFS + (221 - swidth) / 2), 160);
            }
        } else if( m_nState==HIGHSCORE && m_highScores.m_Names!=null ) {
            int xPos = 40;
            if( m_imgIntro!=null ) {
                g.drawImage(m_imgIntro, XBOARDOFS, YBOARDOFS, null);
            } else {
                g.setColor(Color.gray);
                g.fillRect(XBOARDOFS + 10, YBOARDOFS + 10, 201, 320);
            }
            String sz;
            int bigH = fmBig.getHeight();
            if( m_imgHighScore!=null ) {
                g.drawImage(m_imgHighScore,
                        XBOARDOFS + 10,
                        YBOARDOFS + 20, null);
            } else {
                sz = "High Scores";
                g.setFont(bigFont);
                swidth = fmBig.stringWidth(sz);
                int x = XBOARDOFS + 110 - swidth / 2;
                // The title is centred on x = XBOARDOFS + 110, two small-font lines below the
                // panel top.
                int y = YBOARDOFS + 10 + lH * 2;
                g.setColor(Color.black);
                g.drawString(sz, x - 1, y - 1);
                g.drawString(sz, x - 1, y + 1);
                g.drawString(sz, x + 1, y + 1);
                g.drawString(sz, x + 1, y - 1);
                g.setColor(Color.white);
                g.drawString(sz, x, y);
            }
            g.setFont(smallFont);
            for( int i=0; i<m_highScores.m_Names.length; i++ ) {
                // A null name ends the table and returns from paint, so later rows are not drawn.
                if( m_highScores.m_Names[i]==null ) {
                    return;
                }
                int x = XBOARDOFS + xPos;
                // Rows are 4/3 of a small-font line apart. With lH = 15 and bigH = 37, row 0 lands
                // at 10 + 10 + 37 + 60 / 3 = 77.
                int y = YBOARDOFS + 10 + bigH + ((i + 1) * 4 * lH) / 3;
                g.setColor(Color.black);
                g.drawString(m_highScores.m_Names[i], x - 1, y - 1);
                g.drawString(m_highScores.m_Names[i], x - 1, y + 1);
                g.drawString(m_highScores.m_Names[i], x + 1, y - 1);
                g.drawString(m_highScores.m_Names[i], x + 1, y + 1);
                // Scores form a second column at XBOARDOFS + 150 and get the same black outline as
                // the names.
                g.drawString("" + m_highScores.m_scores[i],
                        XBOARDOFS + 150 - 1,
                        y - 1);
                g.drawString("" + m_highScores.m_scores[i],
                        XBOARDOFS + 150 - 1,
                        y + 1);
                g.drawString("" + m_highScores.m_scores[i],
                        XBOARDOFS + 150 + 1,
                        y - 1);
                g.drawString("" + m_highScores.m_scores[i],
                        XBOARDOFS + 150 + 1,
                        y + 1);

                g.setColor(Color.white);
                g.drawString(m_highScores.m_Names[i], x, y);
                g.drawString("" + m_highScores.m_scores[i], XBOARDOFS + 150, y);
            }
        } else if( m_nState==INITIALS ) {
            g.setColor(Color.gray);
            int initialsHeight = fmSmall.getHeight();
            g.fillRect(XBOARDOFS + 10, YBOARDOFS + 60, 201, 280);
            g.setColor(Color.black);
            g.setFont(smallFont);
            String sz = "Enter Initials";
            swidth = fmSmall.stringWidth(sz);
            g.drawString(sz,
                    XBOARDOFS + 110 - swidth / 2,
                    YBOARDOFS + 60 + (initialsHeight * 2));
            sz = "Then Press Enter";
            swidth = fmSmall.stringWidth(sz);
            g.drawString(sz,
                    XBOARDOFS + 110 - swidth / 2,
                    YBOARDOFS + 60 + (initialsHeight * 4));
            sz = m_strName + "_";
            swidth = fmSmall.stringWidth(sz);
            g.drawString(sz,
                    XBOARDOFS + 110 - swidth / 2,
                    YBOARDOFS + 60 + (initialsHeight * 6));
        } else if( m_nState==LOADING ) {
            strBoard = "Loading";
            swidth = fmBig.stringWidth(strBoard);
            g.setColor(Color.black);
            g.drawString(strBoard,
                    (XBOARDOFS+(221-swidth)/2)+1,161);
            g.setColor(Color.black);
            g.drawString(strBoard,
                    (XBOARDOFS+(221-swidth)/2)+1,159);
            g.setColor(Color.black);
            g.drawString(strBoard,
                    (XBOARDOFS+(221-swidth)/2)-1,161);
            g.setColor(Color.black);
            g.drawString(strBoard,
                    (XBOARDOFS+(221-swidth)/2)-1,159);
            g.setColor(Color.white);
            g.drawString(strBoard,
                    (XBOARDOFS+(221-swidth)/2),160);
        }
    }

    /**
     * Ends the user's game, releases the offscreen graphics and images, and stops the music.
     */
    public void destroy() {
        if( m_user!=null ) m_user.endGame();
        if (offSG != null) {
            offSG.dispose();
        }
        if ( offSI != null ) {
            offSI.flush();
        }
        if ( m_imgBG != null ) {
            m_imgBG.flush();
        }
        if ( music != null ) {
            music.stop();
        }
        super.destroy();
    }

    /**
     * Looks up the parameter "music" plus n. When it is missing, it returns false and the current
     * clip stays. For example, level 3 with no music3 keeps the previous track.
     */
    public boolean loadMusic( int nMusic ) {
        String str = getParameter("music"+nMusic);
        if ( str==null ) return false;
        music = getAudioClip(getCodeBase(), str);
        return true;
    }
    /**
     * Recreates the offscreen buffer only when it is missing or the applet size has changed. With
     * a clip, only that region is repainted and nothing is cleared first; without one, the whole
     * buffer is cleared and repainted. The whole image is then copied to the screen. Being
     * synchronized keeps the game thread's updateNow and AWT repaints from drawing into the buffer
     * at once.
     */
    public final synchronized void update (Graphics g) {
        Dimension d = size();
        if (offSI == null
                || d.width != offSS.width || d.height != offSS.height) {
            offSI = createImage (d.width, d.height);
            offSS = d;
            offSG = offSI.getGraphics ();
        }
        if ( g.getClipRect()!=null ) {
            Rectangle r = g.getClipRect();
            Graphics gg2 = offSG.create();
            gg2.clipRect(r.x, r.y, r.width, r.height);
            paint(gg2);
            gg2.dispose();
        } else {
            offSG.clearRect (0, 0, d.width, d.height);
            paint (offSG);
        }
        g.drawImage (offSI, 0, 0, null);
    }

    /**
     * Every start begins a new Board in LOADING. A thread is created only when none exists.
     */
    public void start () {
        m_nState=LOADING;
        bigWidth=0;
        board = new Board();
        if (teThread == null) {
            teThread = new Thread(this);
            teThread.start();
        }
    }


    /**
     * offSI, offSG and offSS together form the offscreen buffer; update keeps the three in step.
     */
    private Image offSI = null;
    private Image m_imgBG = null;
    private Image m_imgIntro = null;
    private Image m_imgClickStart = null;
    private Image m_imgHighScore = null;
    private Image m_imgClickToStart = null;
    private  Image[] m_imgPlayField = null;
    private  Image[] m_imgPreview = null;
    private Graphics offSG = null;
    private Dimension offSS;

    /**
     * drip plays on block moves and row effects, and gong plays on game over and level completion.
     */
    private AudioClip drip;
    private AudioClip gong;
    private AudioClip music = null;
    /**
     * The score qualifies for initials only if it beats the tenth entry, which needs at least ten
     * scores, and updates are allowed. Music stops and the gong plays only when sound is on.
     */
    public void gameOver() {
        m_user.cashOut(score);
        if( score>m_highScores.m_scores[9] &&
                m_highScores.updateEnabled() ) {
            m_nState = INITIALS;
        } else {
            m_nState = GAMEOVER;
        }
        strBoard = "Game Over";
        bigWidth=0;
        if( bSound ) {
            if( music!=null ) music.stop();
            gong.play();
        }
        repaint();
    }

    /**
     * A click in the bottom 20-pixel credits strip opens the site in a named window unless licence
     * bit 2 is set; a bad URL is ignored. Clicks elsewhere toggle play.
     */
    public boolean mouseDown(Event evt, int x, int y) {
        Dimension size = size();
        if ( y>size.height-20 && (m_nValid&2)==0 ) {
            try {
                URL url = new URL("http://www.sample-studio.example");
                getAppletContext().showDocument(url, "samplestudio");
            } catch (MalformedURLException e) { }
        } else {
            pausePlay();
            repaint();
        }
        return true;
    }
    /**
     * Ignored during LEVELCHANGE. From PAUSED it resumes the same game; from any other non-playing
     * state it starts a new one. notify wakes run from its wait, and this needs the monitor that
     * synchronized provides.
     */
    public synchronized void pausePlay() {
        bigWidth = 0;
        if( m_nState==LEVELCHANGE ) {
            return;
        }
        if( m_nState!=PLAYING ) {
            if ( m_nState!=PAUSED ) {
                board.newGame();
                level = board.level;
                score = board.score;
            }
            strBoard="";
            m_nState=PLAYING;
            notify();
            if( bSound && music!=null ) {
                music.loop();
            }
        } else {
            strBoard = "Paused";
            m_nState=PAUSED;
            if( music!=null ) music.stop();
        }
    }

    static final Font bigFont = new Font("SansSerif", Font.BOLD, 32);
    static final Font smallFont = new Font("SansSerif", Font.BOLD, 12);
    static final Font microFont = new Font("SansSerif", Font.BOLD, 10);
    private FontMetrics fmSmall = null;
    private FontMetrics fmBig = null;

    /**
     * Paints at once on the calling thread instead of queueing a repaint; a rectangle limits the
     * paint to that region.
     */
    private void updateNow(Rectangle rect) {
        Graphics g = this.getGraphics();
        if ( rect!=null ) {
            g.clipRect(rect.x, rect.y,
                    rect.width, rect.height);
        }
        update(g);
        g.dispose();
    }

    /**
     * Music plays only when sound is on and a game is in progress; every other case stops it.
     */
    public void setMusic( boolean bOn ) {
        bSound = bOn;
        if( music==null ) return;
        if( bSound && m_nState==PLAYING ) {
            music.play();
        } else {
            music.stop();
        }
    }

    /**
     * Loads the high scores, then waits for the four main images, ignoring any failure. After that
     * it shows the intro and starts loading the level images in the background before entering the
     * endless loop.
     */
    public void run () {
        m_highScores.GetHighScores();
        try {
            MediaTracker mt = new MediaTracker(this);
            mt.addImage(m_imgBG,0);
            mt.addImage(m_imgIntro,0);
            mt.addImage(m_imgClickToStart,0);
            mt.addImage(m_imgHighScore,0);
            mt.waitForAll();
        } catch( Exception e ) {
        }
        m_nState=INTRO;
        repaint();
        for( int i=0; i<m_imgPlayField.length; i++ ) {
            prepareImage(m_imgPlayField[i], null);
        }
        for( int i=0; i<m_imgPreview.length; i++ ) {
            prepareImage(m_imgPreview[i], null);
        }

        while (true) {
            if ( m_nState==PLAYING ) {
                // One tick paints the frame, sleeps the level's delay, then tries to move the
                // block down one row.
                if ( !board.full() ) {
                    long time1 = System.currentTimeMillis();
                    updateNow(null);
                    // subtract the time spent painting from the frame delay
                    long delay = getDelay(board.getLevel(), board.getLinesLeft()) -
                            (System.currentTimeMillis() - time1);
                    // The sleep is at least 1 ms, even when painting took longer than the delay.
                    if ( delay <= 0 ) {
                        delay = 1;
                    }
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e){}

                    // drip plays whenever moveBlock returns true.
                    if ( board.moveBlock(0, 1) ) {
                        if ( bSound ) {
                            drip.play();
                        }
                    }
                    linesLeft = board.getLinesLeft();
                    score = board.score;
                    int myLevel = board.getLevel();
                    // Only a change to a level above 1 runs the level-complete sequence, so the
                    // first level does not trigger it.
                    if( level!=myLevel ) {
                        if ( myLevel>1 ) {
                            levelComplete();
                        }
                    }
                    level = myLevel;
                    Thread.yield();
                }
                // Checked after the tick, so a board that fills during this tick ends the game on
                // the same pass.
                if ( board.full() ) {
                    gameOver();
                }
            } else {
                // Waits up to ten seconds, or until pausePlay notifies. Then INTRO or GAMEOVER
                // switches to HIGHSCORE, and HIGHSCORE switches back, so idle screens alternate
                // every ten seconds.
                synchronized (this) {
                    try {
                        wait(10*1000);
                    } catch (Exception e) {
                    }
                }
                switch( m_nState ) {
                    case INTRO:
                    case GAMEOVER:
                        if( m_highScores.enabled() ) {
                            m_nPrevState = m_nState;
                            m_nState = HIGHSCORE;
                            repaint();
                        }
                        break;
                    case HIGHSCORE:
                        m_nState = m_nPrevState;
                        repaint();
                        break;
                }
            }
        }
    }
    /**
     * numlevels must parse as an integer, or parseInt throws. Level parameters are numbered from 1
     * but stored from index 0.
     */
    public void init() {
        m_nValid = InkUtil.valid(this, "square");
        m_imgBG = getImage(getCodeBase(),getParameter("imagebg"));
        m_imgIntro = getImage(getCodeBase(), getParameter("imageintro") );
        m_imgHighScore = getImage(getCodeBase(), getParameter("hiscore") );
        m_imgClickToStart = getImage(getCodeBase(), getParameter("click") );
        drip = getAudioClip(getCodeBase(), getParameter("drip"));
        gong = getAudioClip(getCodeBase(), getParameter("gong"));
        loadMusic(1);
        // With numlevels of 3, imglevel1 to imglevel3 fill indexes 0 to 2.
        int nLevels = Integer.parseInt(getParameter("numlevels"));
        m_imgPlayField = new Image[nLevels];
        m_imgPreview = new Image[nLevels];
        for( int i=1; i<=nLevels; i++ ) {
            m_imgPlayField[i-1] = getImage(getCodeBase(), getParameter("imglevel"+i));
            m_imgPreview[i-1] = getImage(getCodeBase(), getParameter("imgpreview"+i));
        }
        String strURLGet = getParameter("HS");
        String strURLAdd = getParameter("ADD");
        bgColor = Color.green;
        m_highScores = new HighScore(strURLGet, strURLAdd);
        m_user = InkUtil.getUser(this,
                getCodeBase().getHost(),
                m_nValid);
    }
    /**
     * Runs on the game thread while LEVELCHANGE makes pausePlay ignore input. It fills cleared
     * rows from the top with bonus points, pauses, waits for the playfield image, resets the
     * board, reveals it row by row, then resumes play with the new level's music.
     */
    public void levelComplete() {
        int i=0;
        if( bSound && music!=null ) music.stop();
        m_nState=LEVELCHANGE;
        // Each row for which rowClear returns true is filled and adds 100 points, so three rows
        // add 300.
        while( board.rowClear(i) ) {
            board.fillRow(i, 7);
            // add bonus
            board.score += 100;
            score = board.score;
            if( bSound ) drip.play();
            updateNow(null);
            try { Thread.sleep(100); } catch (InterruptedException e){}
            i++;
        }
        if ( bSound ) {
            gong.play();
        }
        // Holds the finished board on screen for two seconds before the reset.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        try {
            int myPlayField = level%m_imgPlayField.length;
            if( m_imgPlayField[myPlayField]!=null ) {
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(m_imgPlayField[myPlayField], 0);
                mt.waitForAll();
            }
        } catch( Exception e ) {
        }

        board.reset();
        strBoard = "";
        level = board.level;
        // reveal the new board one row at a time
        Rectangle r = new Rectangle();
        i = 0;
        // Paints only one row rectangle per step, 100 ms apart, across 20 rows.
        do {
            board.getRowRect(XBOARDOFS, YBOARDOFS, i, r);
            if ( bSound ) {
                drip.play();
            }
            updateNow(r);
            try { Thread.sleep(100); } catch (InterruptedException e){}
        } while( ++i<20 );
        board.newBlock();
        m_nState=PLAYING;
        // If the parameter for this level is missing, the previous clip keeps playing.
        loadMusic(level);
        if( bSound && music!=null ) {
            music.loop();
        }
    }

    /**
     * Starts at 450 ms, removes 62 ms for every three levels and 60 ms when fewer than 5 lines
     * remain, with a floor of 50 ms. Level 7 with 3 lines gives 450 − 124 − 60 = 266; level 21
     * gives 16, clamped to 50.
     */
    private long getDelay(int level, int linesLeft) {
        long delay = 450 - (level / 3) * 62;
        if ( linesLeft<5 ) {
            delay -= 60;
        }
        if ( delay<50 ) {
            delay=50;
        }
        return delay;
    }

    public void toggleMusic() {
        setMusic(!bSound);
    }

    public boolean keyDown(Event evt, int key) {
        // While initials are being entered, Enter saves only a non-empty name. Backspace removes
        // the last character, and letters, digits, space or hyphen are appended up to 10
        // characters.
        if ( m_nState==INITIALS ) {
            if( key==Event.ENTER ) {
                if( m_strName.length()>0 ) {
                    m_highScores.AddHighScore(m_strName, score);
                    m_nState = GAMEOVER;
                }
            } else if( key==Event.BACK_SPACE ) {
                if( m_strName.length()>0 ) {
                    m_strName = m_strName.substring(0, m_strName.length()-1);
                }
            } else if( (key>='0' && key<='9') ||
                    (key>='a' && key<='z') ||
                    (key>='A' && key<='Z') ||
                    key==' ' ||
                    key=='-' ) {
                if( m_strName.length()<10 ) {
                    m_strName = m_strName + (char)key;
                }
            }
            repaint();
        } else if ( key=='p' || key=='P' ) {
            pausePlay();
            repaint();
        }  else if( m_nState==PLAYING ) {
            switch ( key ) {
                case 'x':
                case 'X':
                    board.unrotateBlock();
                    repaint();
                    break;
                case Event.LEFT:
                    board.moveBlock(-1, 0);
                    repaint();
                    break;
                case Event.UP:
                case 'z':
                case 'Z':
                    board.rotateBlock();
                    repaint();
                    break;
                case Event.RIGHT:
                    board.moveBlock(1, 0);
                    repaint();
                    break;
                case Event.DOWN:
                    board.dropBlock();
                    repaint();
                    break;
                // Repeats dropBlock until it returns false.
                case ' ': // drop
                    while( board.dropBlock() ) {
                    }
                    repaint();
                    break;
            }
        }
        return true;
    }

    /**
     * Quit stops and destroys the applet, then exits the JVM. Every other action returns false so
     * it is handled further.
     */
    public boolean action(Event evt, Object arg) {
        if ( "Quit".equals(arg) ) { // the window was closed
            stop();
            destroy();
            System.exit(0);
        }
        return false;
    }
}
