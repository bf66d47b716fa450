/*
 * Wraps one input stream, from a file name or a URL, in a StreamTokenizer, and the read methods
 * take one token at a time from it. A read or eof call needs a successful open first; close
 * releases the stream and clears both fields.
 */
package Square;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.URL;

/** Reads numbers, strings and colors as tokens from a file or URL. */

public class CFileAccess {
    CFileAccess() {
    }

    public void close() {
        try {
            m_is.close();
        } catch (Exception e) {
        }
        m_is = null;
        m_st = null;
    }

    private void createTokenizer() throws Exception {
        m_st = new StreamTokenizer(m_is);
        m_st.eolIsSignificant(false);
        // A semicolon starts a comment that runs to the end of the line, double quotes enclose
        // strings, and numbers come back as doubles.
        m_st.commentChar(';');
        m_st.quoteChar('"');
        m_st.parseNumbers();
    }

    public boolean open(String name) {
        try {
            m_is = new FileInputStream(name);
            createTokenizer();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean open(URL u) {
        try {
            m_is = u.openStream();
            createTokenizer();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean eof() {
        // Reflects only the last token read.
        if (m_st.ttype != StreamTokenizer.TT_EOF) return false;
        return true;
    }

    public double readNumber() {
        try {
            m_st.nextToken();
        } catch (Exception e) {
            return 0;
        }
        // A read error or a token that is not a number gives 0, which looks the same as a real 0.
        if (m_st.ttype != StreamTokenizer.TT_NUMBER) return 0;
        return m_st.nval;
    }

    public Color readColor() {
        // Java evaluates the arguments left to right, so three numbers in a row become red, green
        // and blue.
        return new Color((int) readNumber(), (int) readNumber(), (int) readNumber());
    }

    public String readString() {
        try {
            m_st.nextToken();
        } catch (Exception e) {
            return null;
        }
        if (m_st.ttype == StreamTokenizer.TT_NUMBER)
            return "" + (int) m_st.nval;
        return m_st.sval;
    }

    InputStream m_is = null;
    StreamTokenizer m_st = null;
}
