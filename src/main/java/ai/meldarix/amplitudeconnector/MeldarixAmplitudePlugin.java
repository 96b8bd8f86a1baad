/*
 * Copies Amplitude events into the SDK from inside Amplitude's plugin pipeline. execute compares
 * each event's type with the screen-view types configured for the amplitude location. Matching
 * events go to sendScreenViewEvent, which reports a view through trackView. All other events go to
 * sendClientEvent, which reports through track. Both take a name from the event properties using a
 * configured list of keys. Without a loaded config that has params, events only pass through.
 */
package ai.meldarix.amplitudeconnector;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;
import ai.meldarix.sdk.internal.managers.LMeldarixConfig;
import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amplitude.core.Amplitude;
import com.amplitude.core.events.BaseEvent;
import com.amplitude.core.platform.Plugin;

import java.util.ArrayList;

public class MeldarixAmplitudePlugin implements Plugin {

    /**
     * Assigned by Amplitude through setAmplitude when the plugin is added, and null before that.
     */
    private Amplitude amplitudeInstance;

    @Nullable
    @Override
    public BaseEvent execute(@NonNull BaseEvent event) {

        String eventType = event.getEventType();

        // Both branches below end in the same delegation, so this plugin only mirrors events and
        // does not change what Amplitude sends.
        if(LMeldarixConfig.getMeldarixConfig() != null && LMeldarixConfig.getMeldarixConfig().getParams() != null) {

            ArrayList<String> screenViewEventTypes = LMeldarixConfig.getMeldarixConfig().getParams().getConnectorScreenViewEventType(MobileParameterLocations.amplitude);
            boolean foundScreenView = false;

            // The match is exact and case-sensitive, so a type of "Screen Viewed" matches only if
            // that exact string is configured.
            for(String screenViewType : screenViewEventTypes) {
                if(eventType.equals(screenViewType)) {
                    foundScreenView = true;
                    break;
                }
            }

            if(foundScreenView) {
                sendScreenViewEvent(event);
            } else {
                sendClientEvent(event);
            }
            return Plugin.super.execute(event);
        }
        return Plugin.super.execute(event);
    }

    @NonNull
    @Override
    public Type getType() {
        // Before plugins run ahead of the enrichment and destination stages, so the event is seen
        // before those stages handle it.
        return Type.Before;
    }

    @NonNull
    @Override
    public Amplitude getAmplitude() {
        return amplitudeInstance;
    }

    @Override
    public void setAmplitude(@NonNull Amplitude amplitude) {
        this.amplitudeInstance = amplitude;

    }

    private void sendScreenViewEvent(BaseEvent event) {

        // The connector category keys are used here as the candidate property names for the screen
        // name.
        ArrayList<String> screenNameKeys = LMeldarixConfig.getMeldarixConfig().getParams().getConnectorCategoryKeys(MobileParameterLocations.amplitude);

        if(screenNameKeys == null || screenNameKeys.isEmpty() || event.getEventProperties() == null) {
            return;
        }

        // The first configured key with a non-null property value supplies the screen name
        String currentScreenName = null;
        for(String key : screenNameKeys) {
            if(event.getEventProperties().containsKey(key)) {
                Object val = event.getEventProperties().get(key);
                if(val != null) {
                    currentScreenName = val.toString();
                    break;
                }
            }
        }

        // A missing or empty screen name means no view is reported at all.
        if(currentScreenName == null || currentScreenName.isEmpty()) {
            return;
        }

        LMeldarixClientInternal.getInstance().trackView(currentScreenName, event.getEventProperties(), MobileParameterLocations.amplitude );
    }

    private void sendClientEvent(BaseEvent event) {

        ArrayList<String> eventNameKeys = LMeldarixConfig.getMeldarixConfig().getParams().getConnectorEventNameKeys(MobileParameterLocations.amplitude);

        if(eventNameKeys == null || eventNameKeys.isEmpty() || event.getEventProperties() == null) {
            return;
        }

        String eventName = null;
        // Uses the same rule as the screen-name search: the first configured key whose value is
        // non-null wins, taken through toString.
        for(String key : eventNameKeys) {
            if(event.getEventProperties().containsKey(key)) {
                Object val = event.getEventProperties().get(key);
                if(val != null) {
                    eventName = val.toString();
                    break;
                }
            }
        }

        // When no key matched, eventName is still null at this point and is passed to track as it
        // is, whereas the screen-view path returns early.
        LMeldarixClientInternal.getInstance().track(eventName, event.getEventProperties());
    }
}
