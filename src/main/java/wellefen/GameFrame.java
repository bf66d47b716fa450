/*
 * Window that passes its close and action events on to an applet when one is given.
 */
package wellefen;

import java.applet.Applet;
import java.awt.Event;
import java.awt.Frame;

public class GameFrame extends Frame {
	Applet m_applet = null;

public GameFrame(String sTitle, Applet app) {
	super(sTitle);
	m_applet = app;
	}

public boolean handleEvent(Event e) {
	switch(e.id) {
		case Event.WINDOW_DESTROY:
			// Closing the window becomes a "Quit" action so the applet runs its own shutdown; with
			// no applet, the window disposes itself and ends the process.
			if (m_applet != null)
				m_applet.action(new Event(m_applet, Event.ACTION_EVENT, "Quit"), "Quit");
			else {
				dispose();
				System.exit(0);
				}
			return(true);
		case Event.ACTION_EVENT:
			if (m_applet != null)
				return(m_applet.action(e, e.arg));
			else
				return(super.handleEvent(e));
		} // end switch
	return(super.handleEvent(e));
	}

}
