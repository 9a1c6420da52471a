/*
 * Holds the user's name, address and contract, read once from a server object; a missing key makes
 * the constructor throw JSONException.
 */
package ru.zennebex.zennebex_clientapp.server.DataFromServer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeUserData {
    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    String name;
    String address;
    String contract;

    public HomeUserData(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("name");
        address = jsonObject.getString("address");
        contract = jsonObject.getString("contract");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContract() {
        return contract;
    }
}
