/*
 * Turns one server reply into plain values that screens read back through getters. The String
 * constructor parses the reply and reads its "service" block. When that block's status is "200",
 * it routes first on "action" and then on "menu" to a single adapter, which copies the matching
 * keys out of the reply's "data" into fields. The JSONObject constructor only keeps the object and
 * reads "STATUS". Each instance is filled once at construction, so only the chosen adapter's
 * fields hold values and the rest stay null or zero. Every parse failure is printed and swallowed,
 * and fields set before the failing key keep their values.
 */
package ru.zennebex.zennebex_clientapp.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerData {
    /**
     * Set only by the JSONObject constructor.
     */
    private JSONObject serverData;
    /**
     * Whole parsed reply from the String constructor. Every adapter reads its "data" key from
     * here, so it must be set before readResponse runs.
     */
    private JSONObject responseJSON;
    /**
     * Parsed "data" of a payment reply, set by payResponseResult.
     */
    private JSONObject dataJson;

    private String code;
    private String descr;
    /**
     * Top-level "STATUS" of a reply given as a JSONObject. It is separate from serviceStatus,
     * which comes from the "service" block.
     */
    private String status;
    private String checkDevice;
    private String dogovor;
    private String fio;
    private String address;
    private String balance;
    private JSONArray tarifsArray;
    private String tarifId;
    private String tarifName;
    /**
     * The raw integer from "speed". getTarifSpeed divides it by 1024 on each read.
     */
    private int tarifSpeed;
    private String tvName;
    private String tvChannel;
    private String userStatus;
    /**
     * Rows built by tarifCarouselAdapter, one object per tariff, read by index through
     * getTarifCarousel.
     */
    private JSONArray tarifCarousel;
    /**
     * Written by both the home adapter and the rent adapter, from the keys "user_rent" and
     * "userRent" respectively.
     */
    private String userRent;
    private JSONArray homeHistory;

    /**
     * Status, code, menu and action from the reply's "service" block. The action picks the adapter
     * group and the menu picks the adapter.
     */
    private String serviceStatus;
    private String serviceCode;
    private String menu;
    private String action;

    /**
     * Raw "Success" text, which getSuccessResponsePay turns into a boolean.
     */
    private String successResponsePay;
    private String messageResponsePay;

    /**
     * The success and fail payment readers fill overlapping sets of these fields, so which ones
     * are set depends on the branch taken.
     */
    private String amount;
    private String currency;
    private String currencyCode;
    private String invoiceId;
    private String email;
    private String description;
    private String jsonData;
    private String transactionId;
    private String accountId;
    private String createdDate;
    private String createdDateIso;
    private String authDate;
    private String authDateIso;
    private String confirmDate;
    private String confirmDateIso;
    /**
     * Also written by checkUserAdapter from "authkey", so it holds a login key or a payment auth
     * code depending on the reply.
     */
    private String authCode;
    private String testMode;
    private String ipAddress;
    private String ipCountry;
    private String ipCity;
    private String ipRegion;
    private String ipDistrict;
    private String ipLatitude;
    private String ipLongitude;
    private String cardFirstSix;
    private String cardLastFour;
    private String cardExpDate;
    private String cardType;
    private String cardTypeCode;
    private String issuer;
    private String issuerBankCountry;
    private String statusPay;
    private String statusCode;
    private String reason;
    private String reasonCode;
    private String cardHolderMessage;
    private String name;
    /**
     * Set only on the success payment branch.
     */
    private String token;
    /**
     * The three payment* fields are set only on the fail payment branch.
     */
    private String paymentAmount;
    private String paymentCurrency;
    private String paymentCurrencyCode;

    /**
     * Keeps the object and reads only "STATUS". No service routing runs, so every other field
     * stays unset.
     */
    public ServerData(JSONObject data){
        this.serverData = data;

        try {
            // A missing "STATUS" is printed and leaves status null.
            this.status = data.getString("STATUS");
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply text and then dispatches on its "service" block. If the text does not
     * parse, the error is printed and every field stays unset.
     */
    public ServerData(String data){

        // Returning here on a parse failure keeps readResponse from running while responseJSON is
        // still null.
        try {
            this.responseJSON = new JSONObject(data);
        } catch (JSONException e){
            e.printStackTrace();
            return;
        }

        readResponse();

    }

    /**
     * The four service keys are read in order, so a missing "code" leaves menu and action null
     * even though status may already hold "200".
     */
    private void readResponse(){
        try {
            JSONObject service = new JSONObject(responseJSON.getString("service"));

            this.serviceStatus = service.getString("status");
            this.serviceCode = service.getString("code");
            this.menu = service.getString("menu");
            this.action = service.getString("action");
        } catch (JSONException e){
            e.printStackTrace();
        }

        // Putting the constant first means a null status simply skips routing. Actions not listed
        // match no case and set nothing.
        if ("200".equals(serviceStatus)){
            switch (this.action){
                case "login": menuLogin(this.menu);
                    break;
                case "home": menuHome(this.menu);
                    break;
                case "tarif": menuTarif(this.menu);
                    break;
                // A "data" action is routed through the same menu names as "login".
                case "data": menuLogin(this.menu);
                    break;
                case "payments": menuPay(this.menu);
                    break;
            }
        }
    }

    /**
     * Only "pay_response" is handled. Any other menu leaves the payment fields unset.
     */
    private void menuPay(String menu){
        switch (menu){
            case "pay_response": payResponseResult();
                break;
        }
    }

    /**
     * Only "tarif_carousel2" builds the carousel. Other menus leave tarifCarousel null.
     */
    private void menuTarif(String menu){
        switch (menu){
            case "tarif_carousel2": tarifCarouselAdapter();
                break;
        }
    }

    /**
     * Only "fullHome" fills the home fields.
     */
    private void menuHome(String menu){
        switch (menu){
            case "fullHome": homeDataAdapter();
                break;
        }
    }

    /**
     * Each login menu fills just the fields of its own adapter.
     */
    private void menuLogin(String menu){
        switch (menu){
            case "CheckDevice": checkDeviceAdapter();
                break;
            case "CheckUser": checkUserAdapter();
                break;
            // Both rent menu names share one adapter.
            case "UserRent": checkUserRentAdapter();
                break;
            case "UserRent2": checkUserRentAdapter();
                break;
        }
    }

    /**
     * Reads the reply's "data". A missing "Message" or "Success" key throws before "Model" is
     * read, so no model field is filled.
     */
    public void payResponseResult(){
        try {
            // The "data" value is read as a string and parsed into its own object.
            this.dataJson = new JSONObject(responseJSON.getString("data"));
            this.messageResponsePay = dataJson.getString("Message");
            this.successResponsePay = dataJson.getString("Success");

            // Both branches parse "Model" the same way. Only the set of copied keys differs.
            if (getSuccessResponsePay()){
                setModelVariableInSuccessPayResult(new JSONObject(dataJson.getString("Model")));
            } else {
                setModelVariableInFailPayResult(new JSONObject(dataJson.getString("Model")));
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the "data" array into carousel rows. "tarId" is renamed "tar_id", and "shape" is
     * divided by 1024 using integer division, so 51200 becomes 50 and 1500 becomes 1. Rows are
     * collected in a local array that is assigned only after the loop, so one bad row leaves
     * tarifCarousel unset rather than half filled.
     */
    private void tarifCarouselAdapter(){
        try {
            // The "data" value is read as text and parsed as an array.
            JSONArray arrayData = new JSONArray(responseJSON.getString("data"));

            int arrayLength = arrayData.length();

            JSONArray tarifArray = new JSONArray();

            for (int i = 0; i < arrayLength; i++) {
                JSONObject tarifObjInner = new JSONObject();

                tarifObjInner.put("tar_id", arrayData.getJSONObject(i).getString("tarId"));
                tarifObjInner.put("descr", arrayData.getJSONObject(i).getString("descr"));
                tarifObjInner.put("rent", arrayData.getJSONObject(i).getString("rent"));
                tarifObjInner.put("shape", (arrayData.getJSONObject(i).getInt("shape")/1024));
                tarifObjInner.put("tv", arrayData.getJSONObject(i).getString("tv"));
                tarifObjInner.put("tvCount", arrayData.getJSONObject(i).getString("tvCount"));

                tarifArray.put(tarifObjInner);
            }
            this.tarifCarousel = tarifArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies user, balance and tariff values from three nested objects of "data". Keys are read in
     * order, so a missing key stops the copy there. For example, if "tarifData" is absent, tarifId
     * and the fields after it stay null while fio and balance are set.
     */
    private void homeDataAdapter(){
        try {
            JSONObject jsonObject = new JSONObject(responseJSON.getString("data"));

            this.dogovor = jsonObject.getJSONObject("userData").getString("dogovor");
            this.fio = jsonObject.getJSONObject("userData").getString("fio");
            this.address = jsonObject.getJSONObject("userData").getString("address");

            this.balance = jsonObject.getJSONObject("balanceData").getString("balance");
            this.userRent = jsonObject.getJSONObject("balanceData").getString("user_rent");

            this.tarifId = jsonObject.getJSONObject("tarifData").getString("tarifId");
            this.tarifName = jsonObject.getJSONObject("tarifData").getString("tarif");
            // Stored raw; the division by 1024 happens in getTarifSpeed.
            this.tarifSpeed = jsonObject.getJSONObject("tarifData").getInt("speed");
            this.tvName = jsonObject.getJSONObject("tarifData").getString("tvName");
            this.tvChannel = jsonObject.getJSONObject("tarifData").getString("tvCountCh");

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the success model key by key, and the first missing key stops the copy so later
     * fields stay null. "Status" goes into statusPay, not status, which belongs to the JSONObject
     * constructor.
     */
    private void setModelVariableInSuccessPayResult(JSONObject data){
        try {
            this.transactionId = data.getString("TransactionId");
            this.amount = data.getString("Amount");
            this.currency = data.getString("Currency");
            this.currencyCode = data.getString("CurrencyCode");
            this.invoiceId = data.getString("InvoiceId");
            this.email = data.getString("Email");
            this.description = data.getString("Description");
            this.jsonData = data.getString("JsonData");
            this.accountId = data.getString("AccountId");
            this.createdDate = data.getString("CreatedDate");
            this.createdDateIso = data.getString("CreatedDateIso");
            this.authDate = data.getString("AuthDate");
            this.authDateIso = data.getString("AuthDateIso");
            this.confirmDate = data.getString("ConfirmDate");
            this.confirmDateIso = data.getString("ConfirmDateIso");
            this.authCode = data.getString("AuthCode");
            this.testMode = data.getString("TestMode");
            this.ipAddress = data.getString("IpAddress");
            this.ipCountry = data.getString("IpCountry");
            this.ipCity = data.getString("IpCity");
            this.ipRegion = data.getString("IpRegion");
            this.ipDistrict = data.getString("IpDistrict");
            this.ipLatitude = data.getString("IpLatitude");
            this.ipLongitude = data.getString("IpLongitude");
            this.cardFirstSix = data.getString("CardFirstSix");
            this.cardLastFour = data.getString("CardLastFour");
            this.cardExpDate = data.getString("CardExpDate");
            this.cardType = data.getString("CardType");
            this.cardTypeCode = data.getString("CardTypeCode");
            this.issuer = data.getString("Issuer");
            this.issuerBankCountry = data.getString("IssuerBankCountry");
            this.statusPay = data.getString("Status");
            this.statusCode = data.getString("StatusCode");
            this.reason = data.getString("Reason");
            this.reasonCode = data.getString("ReasonCode");
            this.cardHolderMessage = data.getString("CardHolderMessage");
            this.name = data.getString("Name");
            this.token = data.getString("Token");
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Fail model reader. Unlike the success reader, it adds the Payment* amount and currency and
     * reads no auth, confirm or token keys, so those fields stay null after a failed payment.
     */
    private void setModelVariableInFailPayResult(JSONObject data){
        try {
            this.transactionId = data.getString("TransactionId");
            this.amount = data.getString("Amount");
            this.currency = data.getString("Currency");
            this.currencyCode = data.getString("CurrencyCode");
            this.paymentAmount = data.getString("PaymentAmount");
            this.paymentCurrency = data.getString("PaymentCurrency");
            this.paymentCurrencyCode = data.getString("PaymentCurrencyCode");
            this.invoiceId = data.getString("InvoiceId");
            this.accountId = data.getString("AccountId");
            this.email = data.getString("Email");
            this.description = data.getString("Description");
            this.jsonData = data.getString("JsonData");
            this.createdDate = data.getString("CreatedDate");
            this.createdDateIso = data.getString("CreatedDateIso");
            this.testMode = data.getString("TestMode");
            this.ipAddress = data.getString("IpAddress");
            this.ipCountry = data.getString("IpCountry");
            this.ipCity = data.getString("IpCity");
            this.ipRegion = data.getString("IpRegion");
            this.ipDistrict = data.getString("IpDistrict");
            this.ipLatitude = data.getString("IpLatitude");
            this.ipLongitude = data.getString("IpLongitude");
            this.cardFirstSix = data.getString("CardFirstSix");
            this.cardLastFour = data.getString("CardLastFour");
            this.cardExpDate = data.getString("CardExpDate");
            this.cardType = data.getString("CardType");
            this.cardTypeCode = data.getString("CardTypeCode");
            this.issuer = data.getString("Issuer");
            this.issuerBankCountry = data.getString("IssuerBankCountry");
            this.statusPay = data.getString("Status");
            this.statusCode = data.getString("StatusCode");
            this.reason = data.getString("Reason");
            this.reasonCode = data.getString("ReasonCode");
            this.cardHolderMessage = data.getString("CardHolderMessage");
            this.name = data.getString("Name");
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps "device_registered" as the raw string without converting it.
     */
    private void checkDeviceAdapter(){
        try {
            JSONObject jsonObject = new JSONObject(responseJSON.getString("data"));

            this.checkDevice = jsonObject.getString("device_registered");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores "authkey" in authCode, the same field the payment success reader fills.
     */
    private void checkUserAdapter(){
        try {
            JSONObject jsonObject = new JSONObject(responseJSON.getString("data"));

            this.authCode = jsonObject.getString("authkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "userRent" stops the read before balance is taken.
     */
    private void checkUserRentAdapter(){
        try {
            JSONObject jsonObject = new JSONObject(responseJSON.getString("data"));

            this.userRent = jsonObject.getString("userRent");
            this.balance = jsonObject.getString("balance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getServiceStatus(){
        return this.serviceStatus;
    }

    public String getServiceCode(){
        return this.serviceCode;
    }

    public String getStatus(){
        return this.status;
    }

    public String getCheckDevice(){
        return checkDevice;
    }

    public String getFio(){
        return fio;
    }

    public String getAddress(){
        return address;
    }

    public String getBalance(){
        return balance;
    }

    public String getDogovor(){
        return dogovor;
    }

    public String getTarifId(){
        return tarifId;
    }

    /**
     * Returns a fixed name for the listed tariff ids and otherwise falls back to the "tarif" text
     * from the home reply. For example, id "428" gives "Домашний 50" whatever the server sent,
     * while an unlisted id such as "500" returns tarifName. It calls equals on tarifId, so it
     * needs a reply that set it, such as fullHome; with tarifId null it throws
     * NullPointerException.
     */
    public String getTarifName(){
        if (getTarifId().equals("377") || getTarifId().equals("380") || getTarifId().equals("414") || getTarifId().equals("415")){
            return "Практичный";
        } else if (getTarifId().equals("378") || getTarifId().equals("381") || getTarifId().equals("395") || getTarifId().equals("417") || getTarifId().equals("418") || getTarifId().equals("419")){
            return "Универсальный";
        } else if (getTarifId().equals("379") || getTarifId().equals("382") || getTarifId().equals("420") || getTarifId().equals("421") || getTarifId().equals("422")){
            return "Максимальный";
        } else if (getTarifId().equals("393") || getTarifId().equals("394") || getTarifId().equals("426") || getTarifId().equals("427")){
            return "Домашний 70";
        } else if (getTarifId().equals("428") || getTarifId().equals("429")){
            return "Домашний 50";
        } else if (getTarifId().equals("430") || getTarifId().equals("431")){
            return "Домашний 30";
        } else {
            return tarifName;
        }
    }

    /**
     * Uses integer division by 1024, so 102400 gives "100" and 1000 gives "0". Before a home reply
     * the field is 0, so this returns "0".
     */
    public String getTarifSpeed(){
        return String.valueOf(tarifSpeed/1024);
    }

    public String getTvName(){
        return tvName;
    }

    public String getTvChannel(){
        return tvChannel;
    }

    public String getUserStatus(){
        return userStatus;
    }

    public String getCode(){
        return this.code;
    }

    public String getDescr(){
        return this.descr;
    }

    public JSONArray getTarifsArray(){
        return this.tarifsArray;
    }

    public String getTransactionId(){
        return transactionId;
    }

    public String getAction(){
        return action;
    }

    public String getAmount(){
        return amount;
    }

    public String getCurrency(){
        return  currency;
    }

    public String getCurrencyCode(){
        return currencyCode;
    }

    public String getInvoiceId(){
        return invoiceId;
    }

    public String getEmail(){
        return email;
    }

    public String getDescription(){
        return description;
    }

    public String getJsonData(){
        return jsonData;
    }

    public String getAccountId(){
        return accountId;
    }

    public String getCreatedDate(){
        return createdDate;
    }

    public String getCreatedDateIso(){
        return createdDateIso;
    }

    public String getAuthDate(){
        return authDate;
    }

    public String getAuthDateIso(){
        return authDateIso;
    }

    public String getConfirmDate(){
        return confirmDate;
    }

    public String getConfirmDateIso(){
        return confirmDateIso;
    }

    public String getAuthCode(){
        return authCode;
    }

    public String getTestMode(){
        return testMode;
    }

    public String getIpAddress(){
        return ipAddress;
    }

    public String getIpCountry(){
        return ipCountry;
    }

    public String getIpCity(){
        return ipCity;
    }

    public String getIpRegion(){
        return ipRegion;
    }

    public String getIpDistrict(){
        return ipDistrict;
    }

    public String getIpLatitude(){
        return ipLatitude;
    }

    public String getIpLongitude(){
        return ipLongitude;
    }

    public String getCardFirstSix(){
        return cardFirstSix;
    }

    public String getCardLastFour(){
        return cardLastFour;
    }

    public String getCardExpDate(){
        return cardExpDate;
    }

    public String getCardType(){
        return cardType;
    }

    public String getCardTypeCode(){
        return cardTypeCode;
    }

    public String getIssuer(){
        return issuer;
    }

    public String getIssuerBankCountry(){
        return issuerBankCountry;
    }

    public String getStatusPay(){
        return statusPay;
    }

    public String getStatusCode(){
        return statusCode;
    }

    public String getReason(){
        return reason;
    }

    public String getReasonCode(){
        return reasonCode;
    }

    public String getCardHolderMessage(){
        return cardHolderMessage;
    }

    public String getName(){
        return name;
    }

    public String getToken(){
        return token;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case. Null or any other text
     * gives false, which sends payResponseResult down the fail branch.
     */
    public boolean getSuccessResponsePay(){
        return Boolean.parseBoolean(successResponsePay);
    }

    public String getMessageResponsePay(){
        return messageResponsePay;
    }

    public String getPaymentAmount(){
        return paymentAmount;
    }

    public String getPaymentCurrency(){
        return paymentCurrency;
    }

    public String getPaymentCurrencyCode(){
        return paymentCurrencyCode;
    }

    /**
     * Returns null when the index is past the end or the row is not an object. tarifCarousel must
     * already be set by a carousel reply.
     */
    public JSONObject getTarifCarousel(int position){
        try {
            return tarifCarousel.getJSONObject(position);
        } catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs tarifCarousel set by a "tarif_carousel2" reply; with it null, this throws
     * NullPointerException.
     */
    public int getTarifCarouselLength(){
        return tarifCarousel.length();
    }

    public String getUserRent(){
        return userRent;
    }

    public JSONArray getHomeHistory(){
        return homeHistory;
    }
}
