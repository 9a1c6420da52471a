/*
 * Home screen that shows the user's contract details, the balance with up to two recent history
 * entries, and the current tariff. onCreate hides the action bar and binds the views and their
 * click listeners in initializationHomeElements. updateData then sends four requests through the
 * shared NetworkManager. Two of the replies are parsed into ServiceData plus HomeUserData or
 * HomeBalanceData and fill the user card and the balance card. The other two are wrapped in
 * ServerData: one decides whether the promised-payment button stays, the other fills the tariff
 * card. The buttons and the balance card open the pay, promise, history and tariff-change screens.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;
import ru.zennebex.zennebex_clientapp.server.DataFromServer.HomeBalanceData;
import ru.zennebex.zennebex_clientapp.server.DataFromServer.HomeUserData;
import ru.zennebex.zennebex_clientapp.server.DataFromServer.ServiceData;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;
import ru.zennebex.zennebex_clientapp.server.ServerData;
import ru.zennebex.zennebex_clientapp.server.ServerResponceListener;

public class HomeActivity extends AppCompatActivity {


    /**
     * The reply callbacks in updateData write straight into these views, so they must be found
     * before any request is sent.
     */
    TextView mTextViewBalance, mTextViewDogovor, mTextViewName,
            mTextViewAddress, mTextViewTarifName, mTextViewTarifSpeed, mTextViewTarifTVCount, mTextViewTarifTVCountTitle,
            mTextHomeHistoryTitle1, mTextHomeHistoryTitle2, mTextHomeHistoryData1, mTextHomeHistoryData2,
            mTextHomeHistoryAmount1, mTextHomeHistoryAmount2, fullInformationTarif;
    View balanceCard, userInfoCard, tarifCard, tarifSpeed;

    /**
     * mBtnToPromise is the only button the replies can hide, and only the rent reply does so.
     */
    Button mBtnToPay, mBtnToPromise, mBtnToTarif;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The bar is hidden here, so the background and elevation set next only matter if it is
        // shown again.
        Objects.requireNonNull(getSupportActionBar()).hide();
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9EC")));
        getSupportActionBar().setElevation(0);
        // This order matters: the views must be bound before updateData starts requests whose
        // callbacks fill them.
        initializationHomeElements();
        updateData();
    }

    private void balanceCardSetOnClickListener() {
        // Pay opens SelectPayActivity, promise opens PromiseActivity, and a tap anywhere on the
        // balance card opens the full list in HistoryActivity.
        View.OnClickListener payListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SelectPayActivity.class);
                startActivity(intent);
            }
        };
        View.OnClickListener promiseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, PromiseActivity.class);
                startActivity(intent);
            }
        };
        mBtnToPay.setOnClickListener(payListener);
        mBtnToPromise.setOnClickListener(promiseListener);
        balanceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, HistoryActivity.class));
            }
        });
    }

    private void initializationHomeElements() {
        balanceCard = findViewById(R.id.balanceCardHome);
        mTextViewBalance = findViewById(R.id.text_balance);
        mBtnToPay = findViewById(R.id.btn_to_pay);
        mBtnToPromise = findViewById(R.id.btn_to_promise_pay);

        mTextHomeHistoryTitle1 = findViewById(R.id.text_home_history_title_1);
        mTextHomeHistoryTitle2 = findViewById(R.id.text_home_history_title_2);
        mTextHomeHistoryData1 = findViewById(R.id.text_home_history_data_1);
        mTextHomeHistoryData2 = findViewById(R.id.text_home_history_data_2);
        mTextHomeHistoryAmount1 = findViewById(R.id.text_home_history_amount_1);
        mTextHomeHistoryAmount2 = findViewById(R.id.text_home_history_amount_2);
        // All six history views start hidden. setDataToBalanceCard shows only the rows the reply
        // has entries for.
        mTextHomeHistoryTitle1.setVisibility(View.GONE);
        mTextHomeHistoryTitle2.setVisibility(View.GONE);
        mTextHomeHistoryData1.setVisibility(View.GONE);
        mTextHomeHistoryData2.setVisibility(View.GONE);
        mTextHomeHistoryAmount1.setVisibility(View.GONE);
        mTextHomeHistoryAmount2.setVisibility(View.GONE);


        userInfoCard = findViewById(R.id.userInfoCardHome);
        mTextViewDogovor = findViewById(R.id.text_dogovor);
        mTextViewName = findViewById(R.id.text_fio);
        mTextViewAddress = findViewById(R.id.text_address);

        tarifCard = findViewById(R.id.tarifCardHome);
        mTextViewTarifName = findViewById(R.id.text_tarif_name);
        mTextViewTarifSpeed = findViewById(R.id.text_tarif_speed);
        mTextViewTarifTVCount = findViewById(R.id.text_tarif_tv_count);
        mTextViewTarifTVCountTitle = findViewById(R.id.text_tarif_tv_count_title);
        mBtnToTarif = findViewById(R.id.btn_to_tarif);

        // Listeners are attached last, once every button and card they use has been found.
        balanceCardSetOnClickListener();
        tarifCardSetOnClickListener();
    }

    /**
     * Starts four separate requests whose replies may come back in any order, and each reply
     * updates its own part of the screen.
     */
    private void updateData() {
        //Загрузка данных
        String token = AppDataIOController.getToken(HomeActivity.this);
        String authKey = AppDataIOController.getAuthKey(HomeActivity.this);


        // Hands the stored credentials to the shared NetworkManager; the requests below go through
        // the argument-less getInstance().
        NetworkManager.getInstance(HomeActivity.this, token, authKey);
        NetworkManager.getInstance().getHomeUserData(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                Log.d("HTTP", result);
                // The locals start as null only so they can be filled inside the try. A bad JSON
                // string or a missing "service" or "data" key logs the error and returns, so the
                // card keeps the layout's own text.
                JSONObject jObject = null;
                JSONObject temp_data = null;
                JSONObject temp_service = null;
                ServiceData service = null;
                HomeUserData data = null;
                try {
                    jObject = new JSONObject(result);
                    temp_service = jObject.getJSONObject("service");
                    // The "service" block is parsed before "data", so a broken service block stops
                    // the card from being filled even when the data block is fine.
                    service = new ServiceData(temp_service);
                    temp_data = jObject.getJSONObject("data");
                    data = new HomeUserData(temp_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                setDataToUserInfoCard(service, data);
            }
        });
        // Same reply shape as the user request, a "service" object and a "data" object, but "data"
        // is read as HomeBalanceData.
        NetworkManager.getInstance().getHomeBalance(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                Log.d("HTTP", result);
                JSONObject jObject = null;
                JSONObject temp_data = null;
                JSONObject temp_service = null;
                ServiceData service = null;
                HomeBalanceData data = null;
                try {
                    jObject = new JSONObject(result);
                    temp_service = jObject.getJSONObject("service");
                    service = new ServiceData(temp_service);
                    temp_data = jObject.getJSONObject("data");
                    data = new HomeBalanceData(temp_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                setDataToBalanceCard(service, data);
            }
        });
        // Hands the same credentials to NetworkManager again before the rent request.
        NetworkManager.getInstance(HomeActivity.this, token, authKey);
        NetworkManager.getInstance().getRentUser(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                ServerData data = new ServerData(result);
                // Rent minus balance, e.g. rent "500" and balance "700.00" give -200. A reply
                // without them leaves the button as it is.
                if (data.getUserRent() == null || data.getBalance() == null) return;
                // Both fields are parsed as doubles, so they have to be plain numbers such as
                // "500" or "700.00".
                double shortfall = Double.parseDouble(data.getUserRent()) - Double.parseDouble(data.getBalance());
                // Hide the promised payment button when the balance covers the rent
                if (shortfall < 0){
                    // Only a strictly negative shortfall hides the button. Rent 500 with balance
                    // 500 gives 0, and the button stays. Nothing here shows the button again once
                    // it is hidden.
                    mBtnToPromise.setVisibility(View.GONE);
                } else {

                }
            }
        });
        NetworkManager.getInstance().getHomeData(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                // The reply is wrapped as it is. getTarifId serves only as the null check, and the
                // card is filled from the other tariff getters.
                ServerData data = new ServerData(result);
                // A reply without the tariff leaves the card as it is.
                if (data.getTarifId() != null) setDataToTarifCard(data);
            }
        });
    }

    /**
     * Fills the user card from a ServerData reply, through the overload that reads dogovor, fio
     * and address.
     */
    private void setData(ServerData data) {
        setDataToUserInfoCard(data);
    }

    /**
     * Fills the contract, name and address views from the parsed user reply.
     */
    private void setDataToUserInfoCard(ServiceData service, HomeUserData data) {
        mTextViewDogovor.setText(data.getContract());
        mTextViewName.setText(data.getName());
        mTextViewAddress.setText(data.getAddress());
    }

    /**
     * Two or more history entries fill row 1 from entry 0 and row 2 from entry 1. Exactly one
     * entry goes into row 2, and row 1 stays hidden. With none, both rows stay hidden. A
     * JSONException while reading the rows skips the rest of them, but the balance below is still
     * set.
     */
    private void setDataToBalanceCard(ServiceData service, HomeBalanceData data) {
        JSONArray mArray = null;
        try {
            mArray = data.getHomeHistory();
            int n = mArray.length();
            if (n != 0) {
                if (n != 1) {

                    // Each entry must have "amount", "date" and "title" keys. A missing key throws
                    // a JSONException before any row is made visible.
                    mTextHomeHistoryAmount1.setText(data.getHomeHistory().getJSONObject(0).getString("amount"));
                    mTextHomeHistoryData1.setText(data.getHomeHistory().getJSONObject(0).getString("date"));
                    mTextHomeHistoryTitle1.setText(data.getHomeHistory().getJSONObject(0).getString("title"));

                    mTextHomeHistoryAmount2.setText(data.getHomeHistory().getJSONObject(1).getString("amount"));
                    mTextHomeHistoryData2.setText(data.getHomeHistory().getJSONObject(1).getString("date"));
                    mTextHomeHistoryTitle2.setText(data.getHomeHistory().getJSONObject(1).getString("title"));
                    // Visibility is switched on only after all six texts are set, so a failure
                    // partway through leaves both rows hidden instead of half-filled.
                    mTextHomeHistoryAmount1.setVisibility(View.VISIBLE);
                    mTextHomeHistoryData1.setVisibility(View.VISIBLE);
                    mTextHomeHistoryTitle1.setVisibility(View.VISIBLE);

                    mTextHomeHistoryAmount2.setVisibility(View.VISIBLE);
                    mTextHomeHistoryData2.setVisibility(View.VISIBLE);
                    mTextHomeHistoryTitle2.setVisibility(View.VISIBLE);
                } else {
                    mTextHomeHistoryAmount2.setText(data.getHomeHistory().getJSONObject(0).getString("amount"));
                    mTextHomeHistoryData2.setText(data.getHomeHistory().getJSONObject(0).getString("date"));
                    mTextHomeHistoryTitle2.setText(data.getHomeHistory().getJSONObject(0).getString("title"));
                    mTextHomeHistoryAmount2.setVisibility(View.VISIBLE);
                    mTextHomeHistoryData2.setVisibility(View.VISIBLE);
                    mTextHomeHistoryTitle2.setVisibility(View.VISIBLE);
                }

            } else {

            }

        } catch (JSONException e) {
            // A history error is only logged, and control carries on to set the balance.
            e.printStackTrace();
        }

        Log.d("http", data.getUserRent());
        Log.d("http", data.getBalance());
        // Logs the balance without its last three characters, so "700.00" becomes "700". Only the
        // log gets this; the view gets the full string.
        Log.d("http",data.getBalance().substring(0, data.getBalance().length()-3));
        // The view shows the balance string as it came, with ₽ appended, for example "700.00₽".
        mTextViewBalance.setText(data.getBalance() + "₽");
    }

    private void setDataToTarifCard(ServerData data) {
        mTextViewTarifName.setText(data.getTarifName());
        // Speed is shown with a units suffix, so speed 100 reads "100 Мб/с".
        mTextViewTarifSpeed.setText(data.getTarifSpeed() + " Мб/с");
        // Only a TV name equal to the text "null" hides the channel count and its title. Any other
        // value, Java null included, shows the channel count from getTvChannel.
        if (!"null".equals(data.getTvName())) {
            mTextViewTarifTVCount.setText(data.getTvChannel());
        } else {
            mTextViewTarifTVCount.setVisibility(View.GONE);
            mTextViewTarifTVCountTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the user card from ServerData fields instead of HomeUserData; it is reached through
     * setData.
     */
    private void setDataToUserInfoCard(ServerData data) {
        mTextViewDogovor.setText(data.getDogovor());
        mTextViewName.setText(data.getFio());
        mTextViewAddress.setText(data.getAddress());
    }

    /**
     * The tariff button opens ChangeTarifActivity, which loads the tariffs the user may switch to.
     */
    private void tarifCardSetOnClickListener() {
        mBtnToTarif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ChangeTarifActivity.class));
            }
        });
    }


}
