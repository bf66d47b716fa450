/*
 * End-to-end tests that start the in-memory high-score server, then launch the desktop program
 * through AppStub. They play by calling keyDown and mouseDown directly and read the game's state
 * fields, with the private board read by reflection. The game changes state on its own between
 * these calls, so waitFor polls for each expected state.
 */
package Square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import wellefen.AppStub;
import wellefen.RegisteredUser;

/** Plays the game as the desktop program starts it; needs a display (xvfb-run). */
public class Square_2Test {
    /**
     * LEFT, RIGHT and DOWN match the java.awt.Event key constants; BACKSPACE and ENTER are
     * character codes.
     */
    static final int LEFT = 1006, RIGHT = 1007, DOWN = 1005, BACKSPACE = 8, ENTER = 10;

    @BeforeClass
    public static void startHighScoreServer() throws Exception { // on the port that applet/square.properties names
        // HighScoreServer is in the default package, which cannot be imported from package Square,
        // so it is loaded by name and its main is called through reflection.
        Class.forName("HighScoreServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {"8765"});
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms and fails with "timed out" once 60 seconds have passed.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    static Board board(Square_2 game) throws Exception {
        Field board = Square_2.class.getDeclaredField("board");
        board.setAccessible(true);
        return (Board) board.get(game);
    }

    /** Starts the program, checks that the licence check refuses, then stands behind it and clicks to play. */
    static Square_2 startGame() throws Exception {
        AppStub.main(new String[] {"applet/square.properties"});
        Frame[] frames = Frame.getFrames();
        // Takes the most recently created frame to be the one AppStub opened, with the game as its
        // first component.
        Square_2 game = (Square_2) frames[frames.length - 1].getComponent(0);
        assertEquals("the licence check refuses", 0, game.m_nValid);
        game.m_nValid = 1;
        // With m_nValid set, a click on the intro screen moves the game to PLAYING.
        waitFor(() -> game.m_nState == Square_2.INTRO);
        game.mouseDown(null, 150, 150);
        assertEquals(Square_2.PLAYING, game.m_nState);
        return game;
    }

    /** Keeps pushing blocks down until the board is full. */
    static void fillBoard(Square_2 game) throws Exception {
        // Each poll presses DOWN once before checking the state; polling stops only when keyDown
        // returns true and play has ended.
        waitFor(() -> game.keyDown(null, DOWN) && game.m_nState != Square_2.PLAYING);
    }

    @Test
    public void playsAGameThroughToGameOver() throws Exception {
        Square_2 game = startGame();
        Board board = board(game);
        assertEquals(0, board.score);
        assertEquals(1, board.getLevel());
        int x = board.block[0][0], y = board.block[0][1];
        game.keyDown(null, LEFT);
        game.keyDown(null, LEFT);
        game.keyDown(null, RIGHT);
        game.keyDown(null, DOWN);
        // Two moves left and one right make a net move of one column left.
        assertEquals(x - 1, board.block[0][0]);
        assertTrue(board.block[0][1] > y);
        int score = board.score;
        game.keyDown(null, ' ');
        // Passes if the block cannot fall any further, or if the score has changed since the space
        // key was pressed.
        assertFalse(board.dropBlock() && board.score == score); // at the bottom, or landed already

        game.keyDown(null, 'p');
        assertEquals(Square_2.PAUSED, game.m_nState);
        // The pause key works in either case, both for pausing and for resuming.
        game.keyDown(null, 'P');
        assertEquals(Square_2.PLAYING, game.m_nState);

        fillBoard(game);
        RegisteredUser user = (RegisteredUser) game.m_user;
        assertEquals(1, user.m_nGamesPlayed);
        assertTrue(board.score > 0);
        // The user's record should show exactly one game played, with the final score as the best.
        assertEquals(board.score, user.m_nBestScore);
    }

    @Test
    public void levelCompletesWithTheSoundOff() throws Exception {
        Square_2 game = startGame();
        game.toggleMusic();
        board(game).linesNeeded = 0; // the next landing completes the level
        game.keyDown(null, ' ');
        // The level change must run its course and return to play, even with the music off.
        waitFor(() -> game.m_nState == Square_2.LEVELCHANGE);
        waitFor(() -> game.m_nState == Square_2.PLAYING);
        assertEquals(2, board(game).getLevel());
    }

    @Test
    public void initialsAfterAGoodScoreAreAddedToTheHighScores() throws Exception {
        Square_2 game = startGame();
        fillBoard(game); // beats the tenth score, as the list holds fewer than ten
        assertEquals(Square_2.INITIALS, game.m_nState);
        // Backspace removes X and '!' is dropped, while letters keep their case and space and '-'
        // are kept. Names stop at ten characters: "Ab7 -Q" plus four Z's makes ten, so the fifth Z
        // is ignored.
        for (int key : new int[] {'A', 'b', '7', 'X', BACKSPACE, ' ', '!', '-', 'Q', 'Z', 'Z', 'Z', 'Z', 'Z', ENTER}) game.keyDown(null, key);
        assertEquals(Square_2.GAMEOVER, game.m_nState);
        int score = board(game).score;
        // Waits for the server's answer to be read back into m_highScores with both the name and
        // the score.
        waitFor(() -> {
            for (int i = 0; i < 10; i++)
                if ("Ab7 -QZZZZ".equals(game.m_highScores.m_Names[i]) && game.m_highScores.m_scores[i] == score) return true;
            return false;
        });
    }
}
