/*
 * Robolectric tests check two directions. Calls made on the connector must reach Amplitude:
 * setData as an "$identify" event with "$set" user properties, and reportEvent as a tracked event.
 * Amplitude events passing through MeldarixAmplitudePlugin must be mirrored into the Meldarix
 * client as views or plain events, according to the loaded config. setUp resets the shared client
 * and config and builds an offline Amplitude instance. addPlugins then registers a second plugin
 * that feeds each event it handles into a queue, which awaitSent drains.
 */
package ai.meldarix.amplitudeconnector;

import static ai.meldarix.sdk.internal.models.enums.MobileParameterLocations.amplitude;
import static org.junit.Assert.*;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;
import ai.meldarix.sdk.internal.LMeldarixClientInternal.Tracked;
import ai.meldarix.sdk.internal.interfaces.IMeldarixDSConnector;
import ai.meldarix.sdk.internal.managers.LMeldarixConfig;

import com.amplitude.android.*;
import com.amplitude.core.events.BaseEvent;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class MeldarixAmplitudeTest {

    /**
     * The client is a process-wide singleton, so its tracked list outlives each test; setUp clears
     * it.
     */
    private final LMeldarixClientInternal client = LMeldarixClientInternal.getInstance();
    /**
     * A blocking queue lets the test thread wait for events the capturing plugin records.
     */
    private final BlockingQueue<BaseEvent> sent = new LinkedBlockingQueue<>();
    private Amplitude amplitudeInstance;

    @Before
    public void setUp() {
        client.tracked.clear();
        // With no config loaded, the plugin has nothing to mirror by; the first check in
        // nothingIsMirroredWithoutConfigNameOrProperties relies on this reset.
        LMeldarixConfig.setMeldarixConfig(null);
        Configuration configuration = new Configuration("test-key", RuntimeEnvironment.getApplication());
        // Offline mode keeps Amplitude from uploading the events these tests send.
        configuration.setOffline(true);
        configuration.setServerUrl("http://localhost:1"); // Robolectric's network turns offline off
        amplitudeInstance = new Amplitude(configuration);
    }

    /**
     * Only the exact type "Screen Viewed" is a screen view, named from "screen"; other events take
     * their name from the given keys.
     */
    private void loadConfig(String... eventNameKeys) {
        LMeldarixConfig config = new LMeldarixConfig();
        LMeldarixConfig.Params params = config.getParams();
        params.screenViewEventTypes.put(amplitude, new ArrayList<>(List.of("Screen Viewed")));
        params.categoryKeys.put(amplitude, new ArrayList<>(List.of("screen")));
        params.eventNameKeys.put(amplitude, new ArrayList<>(List.of(eventNameKeys)));
        LMeldarixConfig.setMeldarixConfig(config);
    }

    /** Adds the Meldarix plugin, then one that sees what goes through Amplitude. */
    private void addPlugins() {
        amplitudeInstance.add(new MeldarixAmplitudePlugin());
        // This execute does not call super, so this plugin records events without mirroring them a
        // second time into client.tracked.
        amplitudeInstance.add(new MeldarixAmplitudePlugin() {
            @Override
            public BaseEvent execute(BaseEvent event) {
                sent.add(event);
                return event;
            }
        });
    }

    /**
     * Skips events of other types; if none arrives within 20 seconds, poll gives null and
     * assertNotNull fails, naming the awaited type.
     */
    private BaseEvent awaitSent(String eventType) throws InterruptedException {
        BaseEvent event;
        do {
            event = sent.poll(20, TimeUnit.SECONDS);
        } while (event != null && !event.getEventType().equals(eventType));
        assertNotNull(eventType, event);
        return event;
    }

    /**
     * Plugins are added after init, and the test uses whatever connector is then registered for
     * the amplitude location.
     */
    private IMeldarixDSConnector initConnector() {
        MeldarixAmplitudeConnector.init(() -> amplitudeInstance);
        addPlugins();
        return client.getDSConnector(amplitude);
    }

    @Test
    public void setDataSendsIdentify() throws Exception {
        initConnector().setData("plan", "gold", null, false);
        assertEquals(Map.of("$set", Map.of("plan", "gold")), awaitSent("$identify").getUserProperties());
    }

    @Test
    public void reportEventTracksEvent() throws Exception {
        // The event properties must arrive in Amplitude unchanged.
        initConnector().reportEvent("Purchase", new HashMap<>(Map.of("item", "book")), null);
        assertEquals(Map.of("item", "book"), awaitSent("Purchase").getEventProperties());
    }

    @Test
    public void screenViewIsMirroredAsView() throws Exception {
        loadConfig();
        addPlugins();
        amplitudeInstance.track("Screen Viewed", Map.of("screen", "Home"));
        awaitSent("Screen Viewed");
        // Tracked is a record, so this compares name, data and location; location amplitude marks
        // a trackView call.
        assertEquals(List.of(new Tracked("Home", Map.of("screen", "Home"), amplitude)), client.tracked);
    }

    @Test
    public void otherEventIsMirroredAsEvent() throws Exception {
        loadConfig("name");
        addPlugins();
        amplitudeInstance.track("Purchase", Map.of("name", "checkout"));
        awaitSent("Purchase");
        // A null location marks a plain track call; "checkout" is read from the "name" key.
        assertEquals(List.of(new Tracked("checkout", Map.of("name", "checkout"), null)), client.tracked);
    }

    /**
     * Runs a fresh plugin directly and synchronously, checks it returns the same event object, and
     * gives the first mirrored call or null.
     */
    private Tracked execute(String eventType, Map<String, Object> properties) {
        BaseEvent event = new BaseEvent();
        event.setEventType(eventType);
        event.setEventProperties(properties);
        client.tracked.clear();
        assertSame(event, new MeldarixAmplitudePlugin().execute(event));
        return client.tracked.isEmpty() ? null : client.tracked.get(0);
    }

    @Test
    public void firstNonNullKeyNamesAndOnlyExactTypesAreViews() {
        // "missing" is absent and "first" holds null, so "second" gives the name "B"; "screen
        // viewed" differs in case from "Screen Viewed", so it is a plain event.
        loadConfig("missing", "first", "second");
        Map<String, Object> properties = new HashMap<>(Map.of("second", "B"));
        // A HashMap is needed because Map.of rejects null values.
        properties.put("first", null);
        assertEquals(new Tracked("B", properties, null), execute("screen viewed", properties));
        // An event with no matching name key is still mirrored, with a null name.
        assertEquals(new Tracked(null, Map.of("other", "x"), null), execute("Purchase", Map.of("other", "x")));
    }

    @Test
    public void nothingIsMirroredWithoutConfigNameOrProperties() {
        assertNull(execute("Purchase", Map.of("name", "checkout")));
        loadConfig("name");
        // Without the "screen" key, an empty screen name or properties, nothing is mirrored.
        assertNull(execute("Screen Viewed", Map.of("other", "Home")));
        assertNull(execute("Screen Viewed", Map.of("screen", "")));
        assertNull(execute("Screen Viewed", null));
        assertNull(execute("Purchase", null));
    }

    @Test
    public void connectorWithoutAmplitudeSendsNothing() throws Exception {
        // Covers a null supplier and one that returns null; the test passes if neither call
        // throws.
        for (IMeldarixAmplitude supplier : Arrays.<IMeldarixAmplitude>asList(null, () -> null)) {
            new MeldarixAmplitudeConnector(supplier).setData("plan", "gold", null, false);
            new MeldarixAmplitudeConnector(supplier).reportEvent("Purchase", new HashMap<>(), null);
        }
    }
}
