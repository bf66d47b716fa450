/* Stands in for the JDK's sun.audio.AudioStream, removed after Java 8: reads a sound file through javax.sound.sampled. */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends FilterInputStream {
    public AudioStream(InputStream in) throws IOException {
        super(open(in));
    }

    private static AudioInputStream open(InputStream in) throws IOException {
        try { // samples as signed PCM, which every Clip plays
            return AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED,
                    AudioSystem.getAudioInputStream(new BufferedInputStream(in)));
        } catch (UnsupportedAudioFileException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    public AudioData getData() throws IOException {
        AudioInputStream sound = (AudioInputStream) in;
        return new AudioData(sound.getFormat(), sound.readAllBytes());
    }
}
