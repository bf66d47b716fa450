/*
 * Keeps one player's session state in memory: credits, best score, games played, change count and
 * start time. Either init resets all of these and starts the balance at 500000. The seven-argument
 * init also stores the license mode that getLicenseMode returns. The password and key value
 * arguments are not stored. runCommand passes the "casino" command to the applet as an action
 * event.
 */
package wellefen;

import java.applet.Applet;
import java.awt.Event;

public class RegisteredUser implements User {
	String m_userName = null, m_sessionKey = null;
	String m_strServer;
	int m_nCredits;
	/**
	 * Only the seven-argument init sets this; after the other init it stays at its default of 0.
	 */
	int m_nValid;
	Applet m_applet;
	long m_lStartTime;
	public int m_nBestScore, m_nGamesPlayed, m_nChanges;

public void endGame() {}

public int getLicenseMode() { return(m_nValid); }

public Applet getApplet() { return(m_applet); }

public String runCommand(String sCmd) {
	if ((m_applet != null) && sCmd.equalsIgnoreCase("casino")) 
		m_applet.postEvent(new Event(this, Event.ACTION_EVENT, "casino"));
	
	// The result is the empty string for every command.
	return("");
	}

public long getPlayTime(){return(System.currentTimeMillis()-m_lStartTime);
	}

public void addCredits(int nAdd) { m_nCredits += nAdd; }

public void deductCredits(int nAmt) {
	// Each deduction counts as one change, whatever its amount. No balance check is made, so
	// credits can go below zero.
	m_nChanges++;
	m_nCredits -= nAmt;
	}

public void cashOut(int nTotal) {
	// Example: with a best score of 300, a total of 450 raises the best to 450. Every call adds
	// one game.
	if (nTotal > m_nBestScore) m_nBestScore = nTotal;
	m_nGamesPlayed++;
	}

public int getCredits() { return(m_nCredits); }

public void init(Applet app, String strServer, String strPin, 
		String strUserName, String strPassword, int keyval) {
	m_applet = app;
	m_nChanges = 0;
	m_strServer = strServer;
	m_userName = strUserName;
	m_nCredits = 500000;
	m_sessionKey = strPin;
	m_lStartTime = System.currentTimeMillis();
	m_nBestScore = m_nGamesPlayed = 0;
	}
	
public void init(Applet app, String strServer, String strPin, 
		String strUserName, String strPassword, int keyval, int nValid) {
	m_applet = app;
	m_nChanges = 0;
	m_strServer = strServer;
	m_userName = strUserName;
	m_nCredits = 500000;
	m_sessionKey = strPin;
	m_lStartTime = System.currentTimeMillis();
	m_nBestScore = m_nGamesPlayed = 0;
	m_nValid = nValid;
	}

public String getUserName() { return(m_userName); }

}
