/*
 * Supplies the Amplitude client that the connector writes to.
 */
package ai.meldarix.amplitudeconnector;

import com.amplitude.android.Amplitude;

public interface IMeldarixAmplitude {
    Amplitude getAmplitudeInstance();
}
