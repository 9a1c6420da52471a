/*
 * Sends the app's form-encoded POST requests to the backend through one shared Volley queue and
 * hands each reply, as a string, to a ServerResponceListener. A caller first picks a getInstance
 * overload, which stores the values the next request needs in static fields: token, authkey, login
 * data, tariff id, promise amount or payment data. It then calls a request method on the returned
 * instance. Because those fields are static, every instance sees them, and a value that a newer
 * overload does not set keeps whatever an earlier call left there. Each request method builds its
 * parameter map from these fields and adds the request to the queue, and the reply arrives later
 * on the listener.
 */
package ru.zennebex.zennebex_clientapp.server;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zennebex.zennebex_clientapp.appLib.ErrorView;
import ru.zennebex.zennebex_clientapp.server.FormBodyArray.PayCreate;
import ru.zennebex.zennebex_clientapp.server.FormBodyArray.PayPost3DS;

/**
 * Класс для обработки всех сетевых запросов на сервер
 */
@SuppressWarnings("SpellCheckingInspection")
public class NetworkManager {
    /**
     * One queue, made by the first instance, serves every instance after it.
     */
    private static RequestQueue requestQueue;
    /**
     * The backend's address: the system property "zennebex.server", or the provider's server.
     */
    public static final String prefixURL = System.getProperty("zennebex.server", "https://app.service.example");

    /**
     * Set only by the username/password overload and the tariff overload. checkUserData passes it
     * to ErrorView, so it stays null there until one of those two has run.
     */
    private static Context CONTEXT;

    private static final String TAG = "NetworkManager"; // Отладка
    /**
     * Each overload with arguments builds a new instance and overwrites this one, so it holds
     * whichever instance was created last.
     */
    private static NetworkManager instance; // Сам себе Создатель (singleton - один в единственном экзамплере)

    /**
     * Sent as "authkey" by every request except checkUserData and payPost3DS. The two payment
     * overloads and the username/password overload leave it unchanged, so payCreate sends the
     * value from an earlier call.
     */
    private static String AUTHKEY;
    /**
     * Set only by getInstanceForChangeTarif and sent by setTarId as "info".
     */
    private static String TAR_ID;

    /**
     * Set only by getInstanceForPromise and sent by setPayPromise. As a static int it is 0 until
     * that overload runs.
     */
    private static int AMOUNT_PROMISE;

    /**
     * Sent as "token" by every request except payPost3DS. The authkey-only overload and the two
     * payment overloads do not change it.
     */
    private static String TOKEN;
    /**
     * LOGIN and PASSWORD are set only by the username/password overload and are read only by
     * checkUserData.
     */
    private static String LOGIN;
    private static String PASSWORD;
    /**
     * Payment data for payCreate and payPost3DS. Each is set only by its own getInstance overload,
     * and the matching request method calls its getters directly, so that overload must run before
     * the request method.
     */
    private static PayCreate payCreateData;
    private static PayPost3DS payPost3DSdata;

    /**
     * Used by getInstance(context, authkey). It sets only AUTHKEY and leaves TOKEN and every other
     * static field as before.
     */
    private NetworkManager(Context context, String authkey) {
        // The queue uses the application context so it does not hold an Activity. Every
        // constructor builds it only when there is none yet, so its threads are started once.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        AUTHKEY = authkey;
    }
    /**
     * This constructor and the next one store only the payment data. TOKEN and AUTHKEY stay as
     * earlier overloads left them.
     */
    private NetworkManager(Context context, PayCreate data) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        payCreateData = data;
    }
    private NetworkManager(Context context, PayPost3DS data) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        payPost3DSdata = data;
    }
    /**
     * A null authkey becomes the string "0", so requests sent after this overload carry "0" as
     * their authkey.
     */
    private NetworkManager(Context context, String token, String authkey) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        if(authkey == null) {
            authkey = "0";
            AUTHKEY = authkey;
        } else {
            AUTHKEY = authkey;
        }
        TOKEN = token;
    }
    /**
     * Also stores the promise amount read by setPayPromise. Unlike the (context, token, authkey)
     * constructor, it stores a null authkey as null.
     */
    private NetworkManager(Context context, String token, String authkey, int amount) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        AUTHKEY = authkey;
        TOKEN = token;
        AMOUNT_PROMISE = amount;
    }
    /**
     * Stores the login data and the Context that checkUserData needs. AUTHKEY is not touched.
     */
    private NetworkManager(Context context, String token, String username, String password) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        CONTEXT = context;
        TOKEN = token;
        LOGIN = username;
        PASSWORD = password;
    }
    /**
     * The parameters come in a different order from the username/password constructor because both
     * take one Context and three Strings. With the same order the two constructors would have the
     * same signature, which Java does not allow.
     */
    private NetworkManager(String token, String authkey, String tar_id, Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        CONTEXT = context;
        TOKEN = token;
        AUTHKEY = authkey;
        TAR_ID = tar_id;
    }

    /**
     * Возвращает ранее созданный экземпляр этого класса.
     * @return instance - возращает экземпляр этого класса
     * @throws IllegalStateException - если экземпляр ещё не создан
     */
    public static synchronized NetworkManager getInstance() {
        // Throws until some overload with arguments has run at least once in this process, because
        // instance is static.
        if (instance == null) {
            throw new IllegalStateException(NetworkManager.class.getSimpleName() +
                    " is not initialized, call getInstance(...) first");
        } return instance;
    }

    /**
     * Every overload below is synchronized on the class, so two of them never write the static
     * fields at the same time. The request methods read those fields without this lock.
     */
    public static synchronized NetworkManager getInstance(Context context, PayCreate data) {
        instance = new NetworkManager(context, data);
        return instance;
    }
    public static synchronized NetworkManager getInstance(Context context, PayPost3DS data) {
        instance = new NetworkManager(context, data);
        return instance;
    }
    /**
     * Создаёт новый экземпляр этого класса с заданным authkey.
     * @return instance - возращает экземпляр этого класса
     */
    public static synchronized NetworkManager getInstance(Context context, String authkey) {
        instance = new NetworkManager(context, authkey);
        return instance;
    }
    public static synchronized NetworkManager getInstance(Context context, String token, String authkey) {
        instance = new NetworkManager(context, token, authkey);
        return instance;
    }
    public static synchronized NetworkManager getInstance(Context context, String token, String username, String password) {
        instance = new NetworkManager(context, token, username, password);
        return instance;
    }
    /**
     * Prepares setPayPromise by storing the token, the authkey and the amount.
     */
    public static synchronized NetworkManager getInstanceForPromise(Context context, String token, String authkey, int amount) {
        instance = new NetworkManager(context, token, authkey, amount);
        return instance;
    }
    /**
     * Prepares setTarId by storing the token, the authkey, the tariff id and the Context.
     */
    public static synchronized NetworkManager getInstanceForChangeTarif(Context context, String token, String authkey, String tar_id) {
        instance = new NetworkManager(token, authkey, tar_id, context);
        return instance;
    }

//////////////////
// API автомобилиста
//////////////////

public void splashScreenCheckAuth(final ServerResponceListener<String> listener) throws JSONException {
    // Asks the backend to check the stored token and authkey with menu "CheckDevice". A non-null
    // reply body reaches the listener unchanged. Any failure gives the listener the string
    // "false", so the caller also hears about failures.
    StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/get",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        listener.getResult(response);
                    }
                    Log.d("HTTP", response);
                }
            }, new Response.ErrorListener() {
        // Any failure reports "false" to the listener. A failure with no reply, such as a timeout
        // or no connection, is logged too.
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse == null) {
                Log.e("HTTP", error.toString());
            }
            listener.getResult(String.valueOf(false));
        }
    }) {
        @Override
        protected Map<String, String> getParams() {
            //Создаем карту с параметрами запроса
            Map<String, String> map = new HashMap<>();
            // Volley calls getParams when it builds the request body, so these static fields are
            // read then, not when the request method was called. A getInstance call in between
            // changes what is sent.
            map.put("token", TOKEN);
            map.put("authkey", AUTHKEY);
            map.put("action", "login");
            map.put("menu", "CheckDevice");
            // "info" carries the constant "28" here and in most requests below. checkUserData
            // sends the same value as "version_app".
            map.put("info", "28");
            return map;
        }
    };
    // Adding to the queue returns at once, and the listener is called later when Volley has a
    // result, so no reply can be read from this method's return.
    requestQueue.add(request);
}

/**
 * ######################
 *
 *         Home
 *
 * ######################
 */
    public void checkUserData(final ServerResponceListener<String> listener) {
        // Sends the stored login and password with the token, using menu "CheckUser". Unlike the
        // other requests, it also inspects a successful reply and handles failures that have no
        // reply. Both cases show an error through ErrorView with CONTEXT.
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/Reg",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // The listener gets the raw body first. The status check below runs
                            // afterwards and does not affect what the listener received.
                            listener.getResult(response);
                        }
                        try {
                            // Expects a JSON array whose first object has "status" and "code". For
                            // example, [{"status":"400","code":"X"}] shows the server error for
                            // "X". A body that is not an array, an empty array or a missing key
                            // throws JSONException, which is only printed.
                            JSONArray json = new JSONArray(response);
                            JSONObject jo = json.getJSONObject(0);
                            if("400".equals(jo.getString("status"))){
                                ErrorView.showServerError(CONTEXT, jo.getString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no reply the user sees the "404" server error. With a reply, the listener
                // gets its body.
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
                else {
                    ErrorView.showServerError(CONTEXT, "404");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Создаем карту с параметрами запроса
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("action", "login");
                map.put("menu", "CheckUser");
                map.put("login", LOGIN);
                map.put("password", PASSWORD);
                map.put("version_app", "28");
                return map;
            }
        };
        requestQueue.add(request);
    }
    /**
     * Fetches the home screen data with action "home" and menu "fullHome". Like every request
     * method after it, it passes a non-null reply body to the listener and passes the body of an
     * error reply too. It does nothing when a failure has no reply, so the listener is not called
     * in that case.
     */
    public void getHomeData(final ServerResponceListener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/get",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    // An error reply's body goes to the same getResult as a success, so the
                    // listener gets both through one callback and has to tell them apart from the
                    // content.
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                map.put("action", "home");
                map.put("menu", "fullHome");
                map.put("info", "28");
                return map;
            }
        };
        requestQueue.add(request);
    }
    /**
     * ######################
     *
     *         Rent
     *
     * ######################
     */
    public void getRentUser(final ServerResponceListener<String> listener) {
        // Fetches the user's rents with menu "UserRent2", using the stored token and authkey.
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/get",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                map.put("action", "login");
                map.put("menu", "UserRent2");
                map.put("info", "28");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sends the amount stored by getInstanceForPromise with menu "SetPromise". It is one of two
     * requests whose "info" is not the constant "28"; setTarId is the other.
     */
    public void setPayPromise(final ServerResponceListener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/get",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                map.put("action", "set");
                map.put("menu", "SetPromise");
                // String.valueOf turns the int into its decimal text. For example, 1500 is sent as
                // "1500", and an amount never set is sent as "0".
                map.put("info", String.valueOf(AMOUNT_PROMISE));
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * ######################
     *
     *         Tariff
     *
     * ######################
     */
    public void setTarId(final ServerResponceListener<String> listener) {
        // Sends the tariff id stored by getInstanceForChangeTarif as "info", with menu "SetTarif".
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/get",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                map.put("action", "set");
                map.put("menu", "SetTarif");
                map.put("info", TAR_ID);
                return map;
            }
        };
        requestQueue.add(request);
    }
    /**
     * ######################
     *
     *         History
     *
     * ######################
     */
    public void getHistory(final ServerResponceListener<String> listener) {
        // Fetches the user's history with action "get" and menu "HistoryUser".
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/get",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                map.put("action", "get");
                map.put("menu", "HistoryUser");
                map.put("info", "28");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fetches the list of tariffs with action "tarif" and menu "tarif_carousel2". On an error
     * reply it also logs the body before passing it on.
     */
    public void getListPossibleTariffs(final ServerResponceListener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/get",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    try {
                        // The error body is decoded as UTF-8 for the log; the listener gets it too.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        Log.d(TAG + ": ", "Error Response code: " +responseBody);
                        listener.getResult(responseBody);
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform supports UTF-8. This catch is needed only because
                        // the String constructor that takes a charset name declares this checked
                        // exception.
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                map.put("action", "tarif");
                map.put("menu", "tarif_carousel2");
                map.put("info", "28");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * ######################
     *
     *         Payment
     *
     * ######################
     */
    public void payCreate(final ServerResponceListener<String> listener) {
        // Posts a card payment to "/pay_auth" with the stored PayCreate data plus TOKEN and
        // AUTHKEY. getInstance(context, PayCreate) sets neither of the last two, so they come from
        // whichever overload set them before.
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/pay_auth",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Amount, name and time are logged. The card cryptogram packet is sent but not
                // logged.
                Log.d(TAG, payCreateData.getAmount());
                Log.d(TAG, payCreateData.getName());
                Log.d(TAG, payCreateData.getTime());
                //Создаем карту с параметрами запроса
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                map.put("amount", payCreateData.getAmount());
                map.put("Name", payCreateData.getName());
                map.put("CardCryptogramPacket", payCreateData.getCardCryptogramPacket());
                map.put("time", payCreateData.getTime());
                return map;
            }
        };
        requestQueue.add(request);
    }

    public void payPost3DS(final ServerResponceListener<String> listener) {
        // Posts the 3-D Secure result to "/pay_post3ds". It sends only the MD and PaRes values
        // from the stored PayPost3DS, with no token or authkey.
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/pay_post3ds",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Создаем карту с параметрами запроса
                Map<String, String> map = new HashMap<>();
                map.put("MD", payPost3DSdata.getMd());
                map.put("PaRes", payPost3DSdata.getPaRes());
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     *         <h1>Home</h1>
     */
    public void getHomeUserData(final ServerResponceListener<String> listener) {
        // Posts only the token and authkey to "/api/home/userData". Unlike the "/get" requests it
        // sends no action, menu or info, so the path alone selects the data.
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/api/home/userData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                return map;
            }
        };
        requestQueue.add(request);
    }
    public void getHomeBalance(final ServerResponceListener<String> listener) {
        // Works like getHomeUserData but for "/api/home/balance". The reply body goes to the
        // listener as unparsed text.
        StringRequest request = new StringRequest(Request.Method.POST, prefixURL + "/api/home/balance",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            listener.getResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    listener.getResult(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", TOKEN);
                map.put("authkey", AUTHKEY);
                return map;
            }
        };
        requestQueue.add(request);
    }
}
