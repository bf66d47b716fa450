/*
 * Fetches or submits high scores over the network on a background thread and fills a ten-entry
 * name and score table from the reply. Both public request methods set the shared name field
 * before starting a thread, and run chooses the URL from whether that name is null.
 */
package Square;

import java.net.URL;
import java.net.URLEncoder;

public class HighScore implements Runnable {
    public HighScore(String get, String add) {
        m_strURLGet = get;
        m_strURLAdd = add;
    }

    public boolean enabled() {
        if (m_strURLGet == null || m_strURLGet.length() <= 0) return false;
        return true;
    }

    public boolean updateEnabled() {
        if (m_strURLAdd == null || m_strURLAdd.length() <= 0) return false;
        return true;
    }

    public void GetHighScores() {
        if (!enabled()) return;
        // A null name makes run fetch rather than submit.
        m_strName = null;
        new Thread(this).start();
    }

    public void AddHighScore(String name, int nScore) {
        if (!enabled()) return;
        m_strName = name;
        m_nScore = nScore;
        new Thread(this).start();
    }

    public void run() {
        String strURL;
        if (m_strName == null) { // No Name? get high scores
            strURL = m_strURLGet;
        } else { // got a name? upload them
            // For example, name "Ann B" with score 120 appends ?name=Ann+B&score=120, since
            // URLEncoder turns spaces into plus signs.
            strURL = m_strURLAdd + "?name=" + URLEncoder.encode(m_strName) + "&score=" + m_nScore;
        }
        try {
            String str;
            CFileAccess af = new CFileAccess();
            int i = 0;
            if (af.open(new URL(strURL))) {
                // Reads name then number pairs until end of input, a line starting with an
                // asterisk, or ten entries; slots past the last one read keep earlier values.
                while (!af.eof() && i < m_Names.length) {
                    str = af.readString();
                    if (str == null || str.startsWith("*")) break;
                    m_Names[i] = str;
                    m_scores[i] = (int) af.readNumber();
                    i++;
                }
                af.close();
            }
        } catch (Exception e) { // errors are ignored
        }
    }

    String m_strURLGet;
    String m_strURLAdd;
    int m_nScore;
    String m_strName;
    public int m_scores[] = new int[10];
    public String m_Names[] = new String[10];
}
