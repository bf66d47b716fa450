/*
 * Keeps the state of a falling-block game on a 13 by 20 grid of tile codes, where 0 is empty and
 * any other value indexes a colour in Square_2.col. The constructor and newGame fill a current and
 * a next piece through newBlock. moveBlock, dropBlock and rotateBlock move the current piece, and
 * moveBlock locks it into the grid when it can fall no further, clears full rows with checkRows
 * and brings in the next piece. Clearing enough rows raises the level, and reset then lays out the
 * grid for that level and may set bFlip, which makes paint, paintPreview and getRowRect draw the
 * board upside down.
 */
package Square;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Random;

public class Board {
    Board() {
        int x, y;
        y = 0;
        do {
            x = 0;
            do {
                grid[x][y] = 0;
            }
            while (++x < cols);
        }
        while (++y < rows);
        // The first call only fills nextblock, because block receives the zeros nextblock held
        // before; the second call moves that shape into block and draws a fresh next piece.
        newBlock();
        newBlock();
        // Nothing is drawn for the current piece until a move or a new game sets this back to
        // true.
        bShowBlock = false;
    }

    public int getScore() {
        return score;
    }

    public void paintPreview(Graphics g, int nX, int nY) {
        int i;
        int width = nNextWidth * SIDE;
        int height = nNextHeight * SIDE;
        // Preview tiles use columns 6 to 8, so subtracting 6 * SIDE puts column 6 at nX, and
        // subtracting half the width centres the shape; with a width of 2 tiles (34 px), column 6
        // starts at nX - 17 and column 7 at nX.
        int left = nX - (SIDE * 6 + width / 2);
        int top;
        // The colour index is the same blocknr + 1 code that moveBlock writes into the grid.
        g.setColor(Square_2.col[nextblocknr + 1]);
        if (bFlip) {
            // When flipped, the shape is drawn upward from below the centre, so tile row r lands
            // at top - (r + 1) * SIDE.
            top = nY + height / 2;
            i = 0;
            do {
                // Piece type 7 gets a new random colour for every tile on every repaint.
                if (nextblocknr == 7) {
                    g.setColor(Square_2.col[getRandom()]);
                }
                g.fill3DRect(left + nextblock[i][0] * SIDE, top - (nextblock[i][1] + 1) * SIDE, SIDE, SIDE, true);
            }
            while (++i < 4);
        } else {
            top = nY - height / 2;
            i = 0;
            do {
                if (nextblocknr == 7) {
                    g.setColor(Square_2.col[getRandom()]);
                }
                g.fill3DRect(left + nextblock[i][0] * SIDE, top + nextblock[i][1] * SIDE, SIDE, SIDE, true);
            }
            while (++i < 4);
        }
    }


    public int getRandom() {
        // A negative value is negated before the modulo; -15 becomes 15, and 15 % 7 + 1 gives 2,
        // so non-negative inputs map to codes 1 to 7.
        int x = rand.nextInt();
        if (x < 0) x = -x;
        return (x % 7) + 1;
    }

    public void getRowRect(int xx, int top, int row, Rectangle r) {
        if (bFlip) {
            r.x = xx;
            // Flipped rows count up from the bottom: with rows 20 and SIDE 17, row 0 sits at top +
            // 323 and row 19 at top.
            r.y = top + rows * SIDE - (row + 1) * SIDE;
            r.height = SIDE;
            r.width = cols * SIDE;
        } else {
            r.x = xx;
            r.y = top + row * SIDE;
            r.height = SIDE;
            r.width = cols * SIDE;
        }
    }


    public void paint(Graphics g, int xx, int yy) {
        int x, y;
        // Toggles on each repaint; a type 7 piece shows its extra tile only on alternate repaints,
        // and moveBlock locks that tile in if it is showing at landing.
        m_nSwitch = 1 - m_nSwitch;
        if (bFlip) {
            x = 0;
            do {
                y = 0;
                do {
                    // Code 8 is a locked type 7 tile, and it changes colour on every repaint.
                    if (grid[x][y] == 8) {
                        g.setColor(Square_2.col[getRandom()]);
                        g.fill3DRect(xx + x * SIDE, yy + rows * SIDE - (y + 1) * SIDE, SIDE, SIDE,
                                true);
                    } else if (grid[x][y] != 0) {
                        g.setColor(Square_2.col[grid[x][y]]);
                        g.fill3DRect(xx + x * SIDE, yy + rows * SIDE - (y + 1) * SIDE, SIDE, SIDE,
                                true);
                    }
                }
                while (++y < rows);
            }
            while (++x < cols);
            if (bShowBlock) {
                if (blocknr == 7) {
                    y = 0;
                    do {
                        g.setColor(Square_2.col[getRandom()]);
                        g.fill3DRect(xx + block[y][0] * SIDE, yy + rows * SIDE - (block[y][1] + 1) *
                                SIDE, SIDE, SIDE, true);
                    }
                    while (++y < 4);
                    if (m_nSwitch == 1) {
                        g.setColor(Square_2.col[getRandom()]);
                        // The extra tile sits one row below block[0], which in flipped drawing is
                        // one SIDE higher on screen.
                        g.fill3DRect(xx + block[0][0] * SIDE, yy + rows * SIDE - (block[0][1] + 2) *
                                SIDE, SIDE, SIDE, true);
                    }
                } else {
                    g.setColor(Square_2.col[blocknr + 1]);
                    y = 0;
                    do {
                        g.fill3DRect(xx + block[y][0] * SIDE, yy + rows * SIDE - (block[y][1] + 1) *
                                SIDE, SIDE, SIDE, true);
                    }
                    while (++y < 4);
                }
            }
        } else {
            x = 0;
            do {
                y = 0;
                do {
                    if (grid[x][y] == 8) {
                        g.setColor(Square_2.col[getRandom()]);
                        g.fill3DRect(xx + x * SIDE, yy + y * SIDE, SIDE, SIDE,
                                true);
                    } else if (grid[x][y] != 0) {
                        g.setColor(Square_2.col[grid[x][y]]);
                        g.fill3DRect(xx + x * SIDE, yy + y * SIDE, SIDE, SIDE,
                                true);
                    }
                }
                while (++y < rows);
            }
            while (++x < cols);
            if (bShowBlock) {
                if (blocknr == 7) {
                    y = 0;
                    do {
                        g.setColor(Square_2.col[getRandom()]);
                        g.fill3DRect(xx + block[y][0] * SIDE, yy + block[y][1] * SIDE, SIDE, SIDE,
                                true);
                    }
                    while (++y < 4);
                    if (m_nSwitch == 1) {
                        g.setColor(Square_2.col[getRandom()]);
                        g.fill3DRect(xx + block[0][0] * SIDE, yy + (block[0][1] + 1) * SIDE, SIDE, SIDE,
                                true);
                    }
                } else {
                    g.setColor(Square_2.col[blocknr + 1]);
                    y = 0;
                    do {
                        g.fill3DRect(xx + block[y][0] * SIDE, yy + block[y][1] * SIDE, SIDE, SIDE,
                                true);
                    }
                    while (++y < 4);
                }
            }
        }
    }

    public void unrotateBlock() {
        // Three quarter turns about block[1] undo one turn, since that pivot tile never moves; the
        // 2x2 square and type 7 are not turned.
        if (blocknr == 0 || blocknr == 7) return;
        rotateBlock();
        rotateBlock();
        rotateBlock();
    }

    public int getLevel() {
        return level;
    }

    public int getLinesLeft() {
        // linesNeeded goes negative when more rows are cleared than needed, so it is clamped to 0
        // here.
        if (linesNeeded <= 0) return 0;
        return linesNeeded;
    }

    public void newGame() {
        score = 0;
        level = 1;
        bFlip = false;
        linesNeeded = 10;
        // reset uses the freshly set level 1, which gives an empty grid and no flip.
        reset();
        newBlock();
    }


    public boolean rowClear(int row) {
        int col;
        // An index past the last row counts as not clear.
        if (row >= rows) return false;
        col = 0;
        do {
            if (grid[col][row] != 0) return false;
        }
        while (++col < cols);
        return true;
    }

    public void rotateBlock() {
        if (blocknr == 0 || blocknr == 7) return;
        int block2[][] = new int[4][2];
        int i;
        // Turns each tile a quarter turn about block[1] (px, py): the new y is py + px - x and the
        // new x is px - py + y. With a pivot of (6,1), tile (6,0) moves to (5,1), so a vertical
        // bar becomes horizontal.
        block2[0][1] = block[1][1] + block[1][0] - block[0][0];
        block2[1][1] = block[1][1];
        block2[2][1] = block[1][1] + block[1][0] - block[2][0];
        block2[3][1] = block[1][1] + block[1][0] - block[3][0];
        block2[0][0] = block[1][0] - block[1][1] + block[0][1];
        block2[1][0] = block[1][0];
        block2[2][0] = block[1][0] - block[1][1] + block[2][1];
        block2[3][0] = block[1][0] - block[1][1] + block[3][1];
        i = 0;
        // The loop stops early when a new tile is off the left or right edge, above row 0, or on
        // an occupied cell; in each case the piece is left as it was.
        while (block2[i][1] < rows) {
            if (block2[i][1] < 0 || block2[i][0] < 0 || block2[i][0] >= cols) return;
            if (grid[block2[i][0]][block2[i][1]] != 0) return;
            ++i;
            if (i >= 4) break;
        }
        // a tile below the bottom row blocks the rotation
        if (i < 4) return;
        i = 0;
        do {
            block[i][0] = block2[i][0];
            block[i][1] = block2[i][1];
        }
        while (++i < 4);
    }

    public boolean dropBlock() {
        int i;
        for (i = 0; i < 4; i++) {
            // Unlike moveBlock, a blocked piece here is not locked; the method just returns false
            // and leaves everything unchanged.
            if (block[i][1] + 1 == rows || grid[block[i][0]][block[i][1] + 1] != 0) return false;
        }
        i = 0;
        do {
            block[i][1]++;
        }
        while (++i < 4);
        return true;
    }

    public void reset() {
        int x, y;
        y = 0;
        do {
            x = 0;
            do {
                grid[x][y] = 0;
            }
            while (++x < cols);
        }
        while (++y < rows);
        bFlip = false;
        // Odd levels from 5 upward are flipped.
        if (level > 4 && (level & 1) != 0) {
            bFlip = true;
        }
        int l;
        // Layout number l cycles 1 to 8 with the level; flipped levels 5 and 7 use layout 1, and
        // later flipped levels use the cycle, so level 9 gives 1 and level 11 gives 3.
        if (bFlip) {
            l = 1;
            if (level >= 8) l = (level - 1) % 8 + 1;
        } else {
            l = (level - 1) % 8 + 1;
        }
        // Layouts 6 to 8 fill the bottom five rows at random on alternate cells, starting at
        // column y & 1 so the pattern shifts by one on each row.
        if (l >= 6) {
            y = rows - 5;
            do {
                for (x = y & 1; x < cols; x += 2) {
                    if ((rand.nextInt() & 1) != 0) grid[x][y] = getRandom();
                }
            }
            while (++y < rows);
        } else if (l == 4) {
            x = 0;
            do {
                if ((rand.nextInt() & 1) != 0) grid[x][rows - 1] = getRandom();
            }
            while ((x += 2) < cols);
            x = 1;
            do {
                if ((rand.nextInt() & 1) != 0) grid[x][rows - 2] = getRandom();
            }
            while ((x += 2) < cols);
        } else if (l >= 3) {
            y = rows - 5;
            do {
                grid[0][y] = getRandom();
                grid[cols - 1][y] = getRandom();
            }
            while (++y < rows);
        }
        bShowBlock = false;
    }

    /**
     * Writes nTile into every column of the given row.
     */
    public void fillRow(int row, int nTile) {
        int col = 0;
        do {
            grid[col][row] = nTile;
        }
        while (++col < cols);
    }

    public int checkRows() {
        int rows_found, rowFull;
        int x, y;
        rows_found = 0;
        y = 0;
        do {
            // Rows are scanned from top to bottom, so the row shifted down into y has already been
            // checked.
            rowFull = 1;
            x = 0;
            do {
                if (grid[x][y] == 0) {
                    rowFull = 0;
                    break;
                }
            }
            while (++x < cols);
            if (rowFull != 0) {
                // Each full row counts toward the level target, which may go below zero.
                --linesNeeded;
                x = 0;
                do {
                    // The full row is removed column by column: the cell is emptied, then each
                    // cell above moves down one row.
                    grid[x][y] = 0;
                    int row = y;
                    while (row > 0) {
                        grid[x][row] = grid[x][row - 1];
                        --row;
                    }
                }
                while (++x < cols);
                ++rows_found;
            }
        }
        while (++y < rows);
        // Clearing 1, 2, 3 or 4 rows at once scores 10, 25, 50 or 100; any other count adds
        // nothing.
        switch (rows_found) {
            case 1:
                score += 10;
                break;
            case 2:
                score += 25;
                break;
            case 3:
                score += 50;
                break;
            case 4:
                score += 100;
                break;
            default:
                break;
        }
        return rows_found;
    }

    public boolean full() {
        // New pieces enter at column cols / 2 (6), so an occupied cell there in row 1 means no
        // room for the next piece.
        if (grid[cols / 2][1] != 0) return true;
        return false;
    }

    public void newBlock() {
        int i;
        // Level change: every row cleared past the target scores 200 (linesNeeded -2 gives 400), a
        // new target is set, and no piece is brought in; the method returns with bShowBlock false.
        if (linesNeeded <= 0) {
            score += -linesNeeded * 200;
            ++level;
            if (level > 16) {
                linesNeeded = 25;
            } else if (level > 8) {
                linesNeeded = 20;
            } else {
                linesNeeded = 15;
            }
            bShowBlock = false;
            return;
        }
        bShowBlock = true;
        i = 0;
        do {
            block[i][0] = nextblock[i][0];
            block[i][1] = nextblock[i][1];
            // Placeholder vertical bar in column 6, which each case of the switch below
            // overwrites.
            nextblock[i][0] = cols / 2;
            nextblock[i][1] = i;
        }
        while (++i < 4);
        blocknr = nextblocknr;
        // The modulo gives -6 to 6, and the sign is then dropped, so shapes 0 to 6 are drawn.
        nextblocknr = rand.nextInt() % 7;
        if (nextblocknr < 0) nextblocknr *= -1;
        if (nextblocknr == 0) {
            int r = (rand.nextInt() % 100);
            if (r < 0) r *= -1;
            // A would-be square becomes type 7 with a chance of level * 3 percent, for example 15
            // percent at level 5.
            if (r < level * 3) nextblocknr = 7;
        }
        switch (nextblocknr) {
            case 0:
                nextblock[0][0] = 6;
                nextblock[0][1] = 0;
                nextblock[1][0] = 6;
                nextblock[1][1] = 1;
                nextblock[2][0] = 7;
                nextblock[2][1] = 0;
                nextblock[3][0] = 7;
                nextblock[3][1] = 1;
                nNextWidth = 2;
                nNextHeight = 2;
                break;
            case 1:
                nextblock[0][0] = 6;
                nextblock[0][1] = 0;
                nextblock[1][0] = 6;
                nextblock[1][1] = 1;
                nextblock[2][0] = 6;
                nextblock[2][1] = 2;
                nextblock[3][0] = 6;
                nextblock[3][1] = 3;
                nNextWidth = 1;
                nNextHeight = 4;
                break;
            case 2:
                nextblock[0][0] = 6;
                nextblock[0][1] = 0;
                nextblock[1][0] = 6;
                nextblock[1][1] = 1;
                nextblock[2][0] = 6;
                nextblock[2][1] = 2;
                nextblock[3][0] = 7;
                nextblock[3][1] = 1;
                nNextWidth = 2;
                nNextHeight = 3;
                break;
            case 3:
                nextblock[0][0] = 6;
                nextblock[0][1] = 0;
                nextblock[1][0] = 6;
                nextblock[1][1] = 1;
                nextblock[2][0] = 7;
                nextblock[2][1] = 1;
                nextblock[3][0] = 7;
                nextblock[3][1] = 2;
                nNextWidth = 2;
                nNextHeight = 3;
                break;
            case 4:
                nextblock[0][0] = 7;
                nextblock[0][1] = 0;
                nextblock[1][0] = 6;
                nextblock[1][1] = 1;
                nextblock[2][0] = 6;
                nextblock[2][1] = 2;
                nextblock[3][0] = 7;
                nextblock[3][1] = 1;
                nNextWidth = 2;
                nNextHeight = 3;
                break;
            case 5:
                nextblock[0][0] = 6;
                nextblock[0][1] = 0;
                nextblock[1][0] = 6;
                nextblock[1][1] = 1;
                nextblock[2][0] = 6;
                nextblock[2][1] = 2;
                nextblock[3][0] = 7;
                nextblock[3][1] = 2;
                nNextWidth = 2;
                nNextHeight = 3;
                break;
            case 6:
                nextblock[0][0] = 7;
                nextblock[0][1] = 0;
                nextblock[1][0] = 7;
                nextblock[1][1] = 1;
                nextblock[2][0] = 7;
                nextblock[2][1] = 2;
                nextblock[3][0] = 6;
                nextblock[3][1] = 2;
                nNextWidth = 2;
                nNextHeight = 3;
                break;
            case 7:
                nextblock[0][0] = 7;
                nextblock[0][1] = 0;
                nextblock[1][0] = 6;
                nextblock[1][1] = 1;
                nextblock[2][0] = 7;
                nextblock[2][1] = 2;
                nextblock[3][0] = 8;
                nextblock[3][1] = 1;
                // Type 7 spans columns 6 to 8, so the preview is three tiles wide.
                nNextWidth = 3;
                nNextHeight = 3;
                break;
            default:
                nNextWidth = 1;
                nNextHeight = 4;
                break;
        }
    }


    public boolean moveBlock(int xdiff, int ydiff) {
        int rowsCleared;
        int i;
        bShowBlock = true;
        if (xdiff != 0) {
            i = 0;
            do {
                // The edge test runs before the grid lookup, so a column of -1 or cols is never
                // indexed; a blocked sideways move returns false without moving the piece.
                if (block[i][0] + xdiff == -1 || block[i][0] + xdiff == cols ||
                        grid[block[i][0] + xdiff][block[i][1]] != 0) return false;
            }
            while (++i < 4);
        }
        if (ydiff != 0) {
            i = 0;
            do {
                if (block[i][1] + ydiff == rows) break;
                if (grid[block[i][0]][block[i][1] + ydiff] != 0) break;
            }
            while (++i < 4);
            // Landing: if any tile would reach the bottom or an occupied cell, the piece is
            // written into the grid at its current place, and any sideways part of the move is not
            // applied.
            if (i < 4) {
                i = 0;
                do {
                    grid[block[i][0]][block[i][1]] = blocknr + 1;
                }
                while (++i < 4);
                if (blocknr == 7 && m_nSwitch == 1) {
                    grid[block[0][0]][block[0][1] + 1] = blocknr + 1;
                }
                // Each landed piece adds one point before row bonuses.
                score++;
                rowsCleared = checkRows();
                newBlock();
                // True only when the landing cleared at least one row.
                if (rowsCleared > 0) return true;
                return false;
            }
        }
        i = 0;
        do {
            block[i][0] += xdiff;
            block[i][1] += ydiff;
        }
        while (++i < 4);
        return false;
    }

    /**
     * The grid is cols wide and rows tall; SIDE is the tile size in pixels.
     */
    static final public int rows = 20, cols = 13, SIDE = 17;
    /**
     * Indexed [column][row]; row 0 is the top row when the board is not flipped.
     */
    int grid[][] = new int[cols][rows];
    int score = 0;
    int level = 1;
    int blocknr;
    int nextblock[][] = new int[4][2];
    /**
     * Four tiles of (column, row) for the falling piece; block[1] is the turning pivot.
     */
    int block[][] = new int[4][2];
    int nextblocknr = 1;
    int m_nSwitch = 0;
    /**
     * Rows still to clear before the level goes up.
     */
    int linesNeeded = 10;
    /**
     * Size of the next piece in tiles, used by paintPreview to centre it.
     */
    int nNextWidth;
    int nNextHeight;
    boolean bShowBlock = false;
    boolean bFlip = false;
    Random rand = new Random();
}
