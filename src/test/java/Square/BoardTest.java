/*
 * Unit tests for Board that set its grid, falling block, level and line counters directly, then
 * check the results of its calls. The grid is indexed [x][y] with y growing downward, so BOTTOM is
 * the floor row. The helper bar places a vertical four-tile block, and tiles counts occupied cells
 * so a test can see what remains after rows clear. The tests cover scoring for cleared rows, a
 * level change, walls and landing, refused rotations, the full check and the obstacles that reset
 * lays for each level.
 */
package Square;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {
    static final int BOTTOM = Board.rows - 1;

    /** Puts a vertical bar (block 1) in column x, its lowest tile in row y. */
    static Board bar(Board board, int x, int y) {
        // Tiles are ordered top to bottom as {x, y}; for example, bar(board, 0, 8) gives {0,5},
        // {0,6}, {0,7}, {0,8}.
        board.blocknr = 1;
        for (int i = 0; i < 4; i++) {
            board.block[i][0] = x;
            board.block[i][1] = y - 3 + i;
        }
        return board;
    }

    /**
     * Counts the nonzero cells of grid, which holds one array per column.
     */
    static int tiles(Board board) {
        int n = 0;
        for (int[] column : board.grid)
            for (int tile : column)
                if (tile != 0) n++;
        return n;
    }

    @Test
    public void fullRowsClearAndScoreByCount() {
        // The expected score for clearing one, two, three or four rows at once.
        int[] points = {10, 25, 50, 100};
        for (int n = 1; n <= 4; n++) {
            Board board = new Board();
            for (int row = 0; row < n; row++) board.fillRow(BOTTOM - row, 1);
            // Marker tiles sit just above the full rows, one row higher in column 1, so the test
            // can see how far they fall; with n = 2 they start at BOTTOM-2 and BOTTOM-3.
            board.grid[0][BOTTOM - n] = 3;
            board.grid[1][BOTTOM - n - 1] = 3;
            assertEquals(n, board.checkRows());
            assertEquals(points[n - 1], board.score);
            assertEquals(3, board.grid[0][BOTTOM]); // the rows above fall
            assertEquals(3, board.grid[1][BOTTOM - 1]);
            // Only the two markers may remain, so the cleared rows must leave nothing behind.
            assertEquals(2, tiles(board));
        }
    }

    @Test
    public void clearingTheNeededLinesRaisesTheLevelWithBonus() {
        Board board = new Board();
        board.newGame();
        board.linesNeeded = 3;
        for (int row = 0; row < 4; row++) board.fillRow(BOTTOM - row, 2);
        // Empties column 0 of the four full rows, leaving a gap that only the bar can fill.
        for (int row = 0; row < 4; row++) board.grid[0][BOTTOM - row] = 0;
        bar(board, 0, BOTTOM).moveBlock(0, 1); // lands and fills four rows
        assertEquals(2, board.getLevel());
        assertEquals(1 + 100 + 200, board.score); // landing, four rows, one line beyond the need
        // Fifteen is the count of lines that level 2 is expected to need.
        assertEquals(15, board.getLinesLeft());
        assertEquals(0, tiles(board));
    }

    @Test
    public void blockStopsAtWallsAndLandsOnFloorOrTile() {
        Board board = bar(new Board(), 0, 5);
        // A refused move returns false and leaves the block where it was.
        assertFalse(board.moveBlock(-1, 0));
        assertEquals(0, board.block[0][0]);
        bar(board, Board.cols - 1, 5).moveBlock(1, 0);
        assertEquals(Board.cols - 1, board.block[0][0]);
        // The tile at (3,4) lies beside rows 2 to 5 of a bar in column 4, so it blocks a move left
        // but not a move right.
        board.grid[3][4] = 1;
        bar(board, 4, 5).moveBlock(-1, 0);
        assertEquals(4, board.block[0][0]);
        board.moveBlock(1, 0);
        assertEquals(5, board.block[0][0]);

        bar(board, 2, BOTTOM);
        // A bar already resting on the floor cannot drop, and moving it down lands it.
        assertFalse(board.dropBlock());
        board.moveBlock(0, 1);
        // The landed bar's four cells are expected to hold 2, and the landing adds 1 to the score.
        assertEquals(2, board.grid[2][BOTTOM]);
        assertEquals(2, board.grid[2][BOTTOM - 3]);
        assertEquals(1, board.score);
        assertNotEquals(2, board.block[0][0]); // the next block comes in

        // The landed tiles reach up to BOTTOM-3, so a bar whose bottom is at BOTTOM-5 can drop
        // exactly one row.
        bar(board, 2, BOTTOM - 5);
        assertTrue(board.dropBlock());
        assertFalse(board.dropBlock()); // the tile below stops it
        board.moveBlock(0, 1);
        assertEquals(2, board.grid[2][BOTTOM - 4]);
    }

    @Test
    public void rotationLeavingTheBoardOrHittingATileIsRefused() {
        Board board = bar(new Board(), 0, 8);
        int[][] before = {{0, 5}, {0, 6}, {0, 7}, {0, 8}};
        board.rotateBlock(); // past the left wall
        assertArrayEquals(before, board.block);
        // Rotating the bar in column 5, rows 5 to 8, would lay it across row 6 at columns 4 to 7,
        // so the tile at (4,6) must block it.
        board.grid[4][6] = 1;
        bar(board, 5, 8).rotateBlock(); // into a tile
        assertEquals(5, board.block[0][0]);
        board.grid[4][6] = 0;
        board.rotateBlock();
        assertArrayEquals(new int[][] {{4, 6}, {5, 6}, {6, 6}, {7, 6}}, board.block);
        // Laying the block flat on the floor row means that rotating it back upright would reach
        // below the board.
        for (int[] tile : board.block) tile[1] = BOTTOM;
        board.rotateBlock(); // below the floor
        assertEquals(BOTTOM, board.block[0][1]);
        assertEquals(BOTTOM, board.block[3][1]);
    }

    @Test
    public void fullReportsGameOver() {
        Board board = new Board();
        assertFalse(board.full());
        // A single tile in row 1 of the middle column is enough for the board to count as full.
        board.grid[Board.cols / 2][1] = 1;
        assertTrue(board.full());
    }

    @Test
    public void resetLaysTheLevelsObstaclesAndFlipsOddLevelsAboveFour() {
        Board board = new Board();
        for (int level = 1; level <= 11; level++) {
            board.level = level;
            board.reset();
            // bFlip must be set only for the odd levels 5, 7, 9 and 11.
            assertEquals("level " + level, level > 4 && level % 2 == 1, board.bFlip);
            for (int x = 0; x < Board.cols; x++)
                for (int y = 0; y < Board.rows; y++) {
                    // For levels 3 and 11, a wall fills both edge columns in the bottom five rows.
                    boolean wall = y > BOTTOM - 5 && (x == 0 || x == Board.cols - 1);
                    // Level 4 may have tiles only in the bottom two rows: even columns on BOTTOM
                    // and odd columns on BOTTOM-1. Levels 6 and 8 may have tiles only in the
                    // bottom five rows, where x and y have the same parity.
                    if (level == 3 || level == 11) assertEquals(wall, board.grid[x][y] != 0);
                    else if (level == 4 && board.grid[x][y] != 0) assertEquals(BOTTOM - x % 2, y);
                    else if ((level == 6 || level == 8) && board.grid[x][y] != 0)
                        assertTrue(y > BOTTOM - 5 && x % 2 == y % 2);
                }
            if (level != 3 && level != 4 && level != 6 && level != 8 && level != 11)
                assertEquals("level " + level, 0, tiles(board));
        }
    }
}
