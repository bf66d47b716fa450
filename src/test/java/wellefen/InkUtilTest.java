/*
 * Checks that the licence check returns 0, and that a user's runCommand passes its command to the
 * applet's action handler.
 */
package wellefen;

import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.awt.Event;
import org.junit.Test;

public class InkUtilTest {
    @Test
    public void licenceCheckRefuses() {
        assertEquals(0, InkUtil.valid(null, "square"));
    }

    @Test
    public void casinoCommandReachesTheApplet() {
        String[] got = new String[1];
        // The applet records the argument passed to action, so the test can check which command
        // arrived.
        Applet app = new Applet() {
            public boolean action(Event evt, Object arg) { got[0] = (String) arg; return true; }
        };
        RegisteredUser user = new RegisteredUser();
        user.init(app, "localhost", "pin", "name", "password", 0);
        user.runCommand("casino");
        assertEquals("casino", got[0]);
    }
}
