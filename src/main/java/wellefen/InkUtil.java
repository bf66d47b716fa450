package wellefen;

import java.applet.Applet;

public class InkUtil {

/** The licence check: the key scheme is not part of this project, so every copy is unlicensed. */
public static int valid(Applet app, String strProduct) {
	return(0);
	}

public static User getUser(Applet app, String strServer, int nValid) {
	User user = new RegisteredUser();
	user.init(app, strServer, app.getParameter("pin"), app.getParameter("username"),
		app.getParameter("password"), 0, nValid);
	return(user);
	}

}
