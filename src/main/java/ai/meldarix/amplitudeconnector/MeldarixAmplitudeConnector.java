/*
 * Connects the SDK's data-source connector contract to an Amplitude client, which is fetched from
 * the supplier on every call. init registers one connector with the SDK singleton under the
 * amplitude location. The SDK then calls setData to write a user property through an Identify, and
 * reportEvent to forward an event through track. getData returns null.
 */
package ai.meldarix.amplitudeconnector;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;
import ai.meldarix.sdk.internal.interfaces.IMeldarixDSConnector;
import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;

import com.amplitude.android.events.Identify;

import java.util.HashMap;

public class MeldarixAmplitudeConnector implements IMeldarixDSConnector {

    private IMeldarixAmplitude iMeldarixAmplitude;

    public MeldarixAmplitudeConnector(IMeldarixAmplitude iMeldarixAmplitude) {
        this.iMeldarixAmplitude = iMeldarixAmplitude;
    }

    /**
     * Stores the supplier rather than an Amplitude instance, so the client may be created after
     * this registration.
     */
    public static void init(IMeldarixAmplitude iMeldarixAmplitude) {
        LMeldarixClientInternal.getInstance().addDSConnector(MobileParameterLocations.amplitude, new MeldarixAmplitudeConnector(iMeldarixAmplitude));
    }

    @Override
    public Object getData(String key, String dataType, String meldarixVar, Boolean useSharedPref) throws Exception {

        return null;
    }

    @Override
    public void setData(String key, Object value, String meldarixVar, Boolean useSharedPref) throws Exception {
        // Calls made while the supplier or its client is null are skipped without error.
        if(iMeldarixAmplitude != null && iMeldarixAmplitude.getAmplitudeInstance() != null) {

            final Identify identify = new Identify();
            // Each call sends a one-property Identify, so setting several keys means several
            // identify calls.
            identify.set(key, value);
            iMeldarixAmplitude.getAmplitudeInstance().identify(identify);
        }
    }

    @Override
    public void reportEvent(String eventName, HashMap<String, Object> data, String meldarixVar) throws Exception {
        if(iMeldarixAmplitude != null && iMeldarixAmplitude.getAmplitudeInstance() != null) {
            iMeldarixAmplitude.getAmplitudeInstance().track(eventName,data);
        }
    }
}
