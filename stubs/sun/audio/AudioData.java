/* Stands in for the JDK's sun.audio.AudioData, removed after Java 8: a sound's format and samples. */
package sun.audio;

import javax.sound.sampled.AudioFormat;

public class AudioData {
    final AudioFormat format;
    final byte[] samples;

    AudioData(AudioFormat format, byte[] samples) {
        this.format = format;
        this.samples = samples;
    }
}
