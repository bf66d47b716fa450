/* Stands in for the JDK's sun.audio.AudioDataStream, removed after Java 8: a sound to play once. */
package sun.audio;

import java.io.ByteArrayInputStream;
import javax.sound.sampled.Clip;

public class AudioDataStream extends ByteArrayInputStream {
    final AudioData data;
    Clip clip = null; // the line AudioPlayer plays it on

    public AudioDataStream(AudioData data) {
        super(data.samples);
        this.data = data;
    }
}
