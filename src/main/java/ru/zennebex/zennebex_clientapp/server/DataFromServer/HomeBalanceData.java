/*
 * Reads the home-screen balance from one server object. "balance" and "user_rent" are kept as
 * strings, and "history" goes through HistoryAdapter, so getHomeHistory returns reshaped entries
 * in descending "time" order. A missing key throws JSONException.
 */
package ru.zennebex.zennebex_clientapp.server.DataFromServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBalanceData {
    private String balance;
    private String userRent;
    private JSONArray homeHistory;
    public HomeBalanceData(JSONObject jsonObject) throws JSONException {
        balance = jsonObject.getString("balance");
        userRent = jsonObject.getString("user_rent");
        homeHistory = new HistoryAdapter(jsonObject.getJSONArray("history")).jsonArray;
    }

    public JSONArray getHomeHistory() {
        return homeHistory;
    }

    public String getBalance() {
        return balance;
    }

    public String getUserRent() {
        return userRent;
    }
}
