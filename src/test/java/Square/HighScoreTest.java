/*
 * Writes a temporary list file, reads it through a file URL with HighScore.run, and checks the ten
 * name and score slots that result.
 */
package Square;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class HighScoreTest {
    @Test
    public void readsNamesAndScoresUpToTheStar() throws Exception {
        File list = File.createTempFile("scores", ".txt");
        list.deleteOnExit();
        // The quoted name keeps its space, the digits 123 are read as a name, and the line
        // starting with '*' ends reading, so Eve is never read.
        Files.writeString(list.toPath(), "\"Ann Lee\" 500\n123 400\nBo 300\n*end\nEve 100\n");
        HighScore scores = new HighScore(list.toURI().toString(), null);
        scores.run();
        // Slots past the last entry read stay null and 0.
        assertArrayEquals(new String[] {"Ann Lee", "123", "Bo", null, null, null, null, null, null, null},
                scores.m_Names);
        assertArrayEquals(new int[] {500, 400, 300, 0, 0, 0, 0, 0, 0, 0}, scores.m_scores);
    }
}
