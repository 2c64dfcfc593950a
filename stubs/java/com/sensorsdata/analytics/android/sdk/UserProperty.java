// Stand-in for the SensorsData analytics SDK (customised build not served): the user properties sent with login.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProperty {
    private final String schoolId;

    public UserProperty(String schoolId) {
        this.schoolId = schoolId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("schoolId", schoolId);
        } catch (JSONException ignored) {
            // A String value can't fail.
        }
        return json;
    }
}
