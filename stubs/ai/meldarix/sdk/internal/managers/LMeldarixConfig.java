// Stand-in for the Meldarix SDK, which no registry serves: only what this library calls.
package ai.meldarix.sdk.internal.managers;

import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;

import java.util.ArrayList;
import java.util.HashMap;

public class LMeldarixConfig {

    private static LMeldarixConfig meldarixConfig;

    private final Params params = new Params();

    /** The loaded config, or null before one is loaded. */
    public static LMeldarixConfig getMeldarixConfig() {
        return meldarixConfig;
    }

    public static void setMeldarixConfig(LMeldarixConfig config) {
        meldarixConfig = config;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        public final HashMap<MobileParameterLocations, ArrayList<String>> screenViewEventTypes = new HashMap<>();
        public final HashMap<MobileParameterLocations, ArrayList<String>> categoryKeys = new HashMap<>();
        public final HashMap<MobileParameterLocations, ArrayList<String>> eventNameKeys = new HashMap<>();

        public ArrayList<String> getConnectorScreenViewEventType(MobileParameterLocations location) {
            return screenViewEventTypes.getOrDefault(location, new ArrayList<>());
        }

        public ArrayList<String> getConnectorCategoryKeys(MobileParameterLocations location) {
            return categoryKeys.get(location);
        }

        public ArrayList<String> getConnectorEventNameKeys(MobileParameterLocations location) {
            return eventNameKeys.get(location);
        }
    }
}
