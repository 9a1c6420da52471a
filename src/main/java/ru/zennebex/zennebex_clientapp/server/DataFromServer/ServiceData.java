/*
 * Reads one service entry into two strings and two ints. getInt throws JSONException when "status"
 * or "code" is missing or not numeric, and getString does so for a missing key.
 */
package ru.zennebex.zennebex_clientapp.server.DataFromServer;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceData {
    String category;
    String underCategory;
    int status;
    int code;
    public ServiceData(JSONObject serviceData) throws JSONException {
        category = serviceData.getString("category");
        underCategory = serviceData.getString("underCategory");
        status = serviceData.getInt("status");
        code = serviceData.getInt("code");
    }
}
