/*
 * Loads applet parameters from a properties file and hosts the applet class named by its "code"
 * entry inside a GameFrame, acting as both the applet's stub and its context. The folder holding
 * the parameters file serves as both document base and code base. main sets the size from "width"
 * and "height", packs the frame, calls init before showing it and start after. Sibling-applet,
 * status and stream services do nothing or return empty results.
 */
package wellefen;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/** Runs an applet as a desktop program: java wellefen.AppStub <parameters file> */
public class AppStub implements AppletStub, AppletContext {
	Properties m_params = new Properties();
	URL m_base;

public static void main(String[] args) throws Exception {
	AppStub stub = new AppStub(args[0]);
	// The "code" value must be a fully qualified class name with a public no-argument constructor.
	Applet app = (Applet)Class.forName(stub.getParameter("code")).getDeclaredConstructor().newInstance();
	app.setStub(stub);
	app.setPreferredSize(new Dimension(Integer.parseInt(stub.getParameter("width")),
		Integer.parseInt(stub.getParameter("height"))));
	GameFrame frame = new GameFrame(stub.getParameter("title"), app);
	frame.add(app);
	frame.pack();
	app.init();
	frame.setVisible(true);
	app.start();
	}

public AppStub(String strFile) throws IOException {
	File file = new File(strFile).getAbsoluteFile();
	try (InputStream in = new FileInputStream(file)) {
		m_params.load(in); }
	// Because the parent folder exists, its URL ends in a slash, so relative resource names
	// resolve inside it.
	m_base = file.getParentFile().toURI().toURL();
	}

public boolean isActive() { return(true); }

public URL getDocumentBase() { return(m_base); }

public URL getCodeBase() { return(m_base); }

public String getParameter(String name) { return(m_params.getProperty(name)); }

public AppletContext getAppletContext() { return(this); }

public void appletResize(int width, int height) {}

/**
 * Only file URLs, such as those built from the base, convert to a path here; any other scheme
 * makes the File constructor throw.
 */
public AudioClip getAudioClip(URL url) { return(new AppAudioClip(new File(URI.create(url.toString())).getPath())); }

public Image getImage(URL url) { return(Toolkit.getDefaultToolkit().getImage(url)); }

public Applet getApplet(String name) { return(null); }

public Enumeration<Applet> getApplets() { return(Collections.emptyEnumeration()); }

public void showDocument(URL url) { showDocument(url, null); }

public void showDocument(URL url, String target) {
	try {
		Desktop.getDesktop().browse(url.toURI());
		}
	catch (Exception e) { // no browser here
		System.out.println(url);
		}
	}

public void showStatus(String status) {}

public void setStream(String key, InputStream stream) {}

public InputStream getStream(String key) { return(null); }

public Iterator<String> getStreamKeys() { return(Collections.emptyIterator()); }

}
