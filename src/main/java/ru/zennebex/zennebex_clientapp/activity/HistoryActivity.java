/*
 * Shows the user's payment history as a scrolling list. onCreate hides the action bar, hands the
 * stored token and auth key to the shared NetworkManager and requests the history. A non-empty
 * reply is converted by Jsontostring.converttojson, its "out" value is parsed as a JSONArray, and
 * recycleViewStart shows that array through a recyclerHistoryAdapter. Tapping a row shows that
 * row's raw JSON in a toast. An empty reply, or one that fails to parse, leaves the list empty.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.Jsontostring;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;
import ru.zennebex.zennebex_clientapp.appLib.recycler.history.recyclerHistoryAdapter;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;
import ru.zennebex.zennebex_clientapp.server.ServerResponceListener;

public class HistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private recyclerHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // The bar was hidden on the line above, so this colour only shows if the bar is shown
        // again.
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(Color.parseColor("#336633")));

        String token = AppDataIOController.getToken(HistoryActivity.this);
        String authKey = AppDataIOController.getAuthKey(HistoryActivity.this);
        NetworkManager.getInstance(HistoryActivity.this, token, authKey);
        NetworkManager.getInstance().getHistory(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                if (result.isEmpty()) {

                }else {
                    try {
                        JSONObject reply = Jsontostring.converttojson(result);
                        // "out" holds the array as text, so it is read with getString and parsed a
                        // second time. A missing key, or text that is not an array, throws a
                        // JSONException, which is caught below and leaves the list empty.
                        JSONArray history = new JSONArray(reply.getString("out"));
                        recycleViewStart(history);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });



    }


    /**
     * Each call makes a new layout manager and a new adapter over js, so the list that was shown
     * before is replaced, not added to.
     */
    public void recycleViewStart(JSONArray js) {
        recyclerView = findViewById(R.id.myrecyclerView);
        // Tells RecyclerView that its own size does not change with the number of history rows, so
        // it can skip relayout when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        loaddata();

        // data to populate the RecyclerView with



        adapter = new recyclerHistoryAdapter(js);
        adapter.setOnItemClickListener(new recyclerHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject obj, int position) {
                // The toast shows the row's whole JSON object as text, for example
                // {"amount":...,"date":...}.
                Toast.makeText(getApplicationContext(), ""+obj, Toast.LENGTH_LONG).show();
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void loaddata() {

    }

}
