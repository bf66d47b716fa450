/*
 * Loads a sound file into memory once, at construction, using the sun.audio classes. play and loop
 * each start a new stream over the same data on the shared AudioPlayer, after stopping any stream
 * already running. If loading fails, m_data stays null and play and loop do nothing.
 */
package wellefen;

import java.applet.AudioClip;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import sun.audio.AudioData;
import sun.audio.AudioDataStream;
import sun.audio.AudioPlayer;
import sun.audio.AudioStream;
import sun.audio.ContinuousAudioDataStream;

public class AppAudioClip implements AudioClip {

private AudioData m_data = null;
/**
 * Holds the stream last given to the player, so stop can halt it; play and loop replace it.
 */
private AudioDataStream m_str = null;

public void stop() {
	if (m_str != null)
		AudioPlayer.player.stop(m_str);
	}


public AppAudioClip(String filePath) { // Uses sun classes
	try { 
		FileInputStream in = new FileInputStream(filePath);
		AudioStream stream = new AudioStream(in);
		m_data = stream.getData();
		stream.close();
		} // end try
	catch (NoSuchMethodError err) {
		return; }
	catch (IOException ioErr) { // file missing or unreadable
		return; }
	}

public void play() {
	if (m_data == null) // nothing was loaded
		return;
	// Stopping first keeps a clip from overlapping itself, so each call restarts from the
	// beginning.
	stop();
	m_str = new AudioDataStream(m_data);
	AudioPlayer.player.start(m_str);
	}

public void loop() {
	if (m_data == null) // nothing was loaded
		return;
	stop();
	// A continuous stream repeats the data until stop is called.
	m_str = new ContinuousAudioDataStream(m_data);
	AudioPlayer.player.start(m_str);
	}

}
