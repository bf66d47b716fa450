/*
 * Contract for a player account used by an applet game: it is set up through init with server, pin
 * and login values, keeps a credit balance and runs text commands.
 */
package wellefen;

import java.applet.Applet;

public interface User {

public void endGame();

public int getLicenseMode();

public Applet getApplet();

public String runCommand(String sCmd);

public void addCredits(int nAdd);

public void deductCredits(int nAmt);

public void cashOut(int nTotal);

public int getCredits();

public void init(Applet app, String strServer, String strPin, 
		String strUserName, String strPassword, int keyval);

public void init(Applet app, String strServer, String strPin, 
		String strUserName, String strPassword, int keyval, int nValid);

public String getUserName();

}
