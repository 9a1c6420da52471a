/*
 * Reshapes a server history array for display. The constructor copies the entries into a list and
 * sorts them by their "time" strings in descending order. It then turns each entry into a small
 * object with "amount", "date" and "title" and appends it to the jsonArray field, so the field is
 * complete once construction returns. An element that is not an object, or an entry lacking
 * "summa", "time", "operation" or "name", makes the constructor throw JSONException.
 */
package ru.zennebex.zennebex_clientapp.server.DataFromServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zennebex.zennebex_clientapp.appLib.DateClass;

class HistoryAdapter {
    JSONArray jsonArray;
    HistoryAdapter(JSONArray jsonArray) throws JSONException {
        this.jsonArray = new JSONArray();
        List<JSONObject> jsonObjectList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObjectList.add(jsonArray.getJSONObject(i));
        }
        // Newest entries first
        Collections.sort(jsonObjectList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // If parsing or a "time" lookup fails, the caught exception leaves the values
                // empty; a failure on the first object leaves both empty, so that pair compares as
                // equal.
                String event1 = "";
                String event2 = "";
                try {
                    JSONObject jsonObject1 = new JSONObject(o1.toString());
                    JSONObject jsonObject2 = new JSONObject(o2.toString());
                    event1 = jsonObject1.getString("time");
                    event2 = jsonObject2.getString("time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return event2.compareTo(event1);
            }
        });
        // Here jsonArray is the constructor parameter, which shadows the field; its length equals
        // the size of the sorted list.
        for (int i = 0; i < jsonArray.length(); i++) {
            adaptiveJson(new JSONObject(jsonObjectList.get(i).toString()));
        }
    }

    private void adaptiveJson(JSONObject jsonObject) throws JSONException {
        JSONObject objectAdaptive = new JSONObject();
        // Drops the last four characters of "summa", so a 9-character value keeps its first 5; a
        // value shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        objectAdaptive.put("amount",jsonObject.getString("summa").substring(0,jsonObject.getString("summa").length() - 4));
        objectAdaptive.put("date",new DateClass(jsonObject.getString("time")).getDate());
        objectAdaptive.put("title",adaptiveJsonTitle(jsonObject.getString("operation"), jsonObject.getString("name")));
        jsonArray.put(objectAdaptive);
    }
    /**
     * Only an operation of exactly "+" gives "Оплата"; anything else, including "-" or an empty
     * string, keeps "Интернет".
     */
    private String adaptiveJsonTitle(String operation, String name){
        String title = "Интернет";
        if(operation.equals("+")){
            title = "Оплата";
        }
        return title;
    }
}
