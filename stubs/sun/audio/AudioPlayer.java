/* Stands in for the JDK's sun.audio.AudioPlayer, removed after Java 8: plays sounds through a javax.sound.sampled Clip. */
package sun.audio;

import java.io.InputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;

public class AudioPlayer {
    public static final AudioPlayer player = new AudioPlayer();

    public void start(InputStream in) {
        AudioDataStream stream = (AudioDataStream) in;
        try {
            Clip clip = AudioSystem.getClip();
            clip.open(stream.data.format, stream.data.samples, 0, stream.data.samples.length);
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) event.getLine().close();
            });
            stream.clip = clip;
            clip.loop(in instanceof ContinuousAudioDataStream ? Clip.LOOP_CONTINUOUSLY : 0);
        } catch (LineUnavailableException | IllegalArgumentException e) {
            // no audio line on this machine: the sound stays silent
        }
    }

    public void stop(InputStream in) {
        Clip clip = ((AudioDataStream) in).clip;
        if (clip != null) clip.close();
    }
}
