// Stand-in for the Meldarix SDK, which no registry serves: only what this library calls.
// track and trackView record each call in order instead of sending it to the Meldarix backend.
package ai.meldarix.sdk.internal;

import ai.meldarix.sdk.internal.interfaces.IMeldarixDSConnector;
import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LMeldarixClientInternal {

    /** One track (location null) or trackView call. */
    public record Tracked(String name, Map<String, Object> data, MobileParameterLocations location) {
    }

    private static final LMeldarixClientInternal instance = new LMeldarixClientInternal();

    private final Map<MobileParameterLocations, IMeldarixDSConnector> connectors = new HashMap<>();
    public final List<Tracked> tracked = new CopyOnWriteArrayList<>();

    public static LMeldarixClientInternal getInstance() {
        return instance;
    }

    public void addDSConnector(MobileParameterLocations location, IMeldarixDSConnector connector) {
        connectors.put(location, connector);
    }

    public IMeldarixDSConnector getDSConnector(MobileParameterLocations location) {
        return connectors.get(location);
    }

    public void track(String eventName, Map<String, Object> data) {
        tracked.add(new Tracked(eventName, data, null));
    }

    public void trackView(String screenName, Map<String, Object> data, MobileParameterLocations location) {
        tracked.add(new Tracked(screenName, data, location));
    }
}
