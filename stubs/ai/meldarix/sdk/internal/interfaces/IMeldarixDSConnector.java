// Stand-in for the Meldarix SDK, which no registry serves: only what this library calls.
package ai.meldarix.sdk.internal.interfaces;

import java.util.HashMap;

public interface IMeldarixDSConnector {
    Object getData(String key, String dataType, String meldarixVar, Boolean useSharedPref) throws Exception;

    void setData(String key, Object value, String meldarixVar, Boolean useSharedPref) throws Exception;

    void reportEvent(String eventName, HashMap<String, Object> data, String meldarixVar) throws Exception;
}
