/* Stands in for the JDK's sun.audio.ContinuousAudioDataStream, removed after Java 8: a sound to play in a loop. */
package sun.audio;

public class ContinuousAudioDataStream extends AudioDataStream {
    public ContinuousAudioDataStream(AudioData data) {
        super(data);
    }
}
