/*
 * Chooses the first screen after launch. On first run a random UUID becomes the device token, and
 * every later call here sends the stored value. When an authkey is stored, it goes with the token
 * to splashScreenCheckAuth, and a reply whose checkDevice is "true" moves on to PinActivity. The
 * sign-in button works on its own, apart from that check: it sends the token with the typed login
 * and password through checkUserData. When the reply carries an authcode, the button path replaces
 * the stored authkey and also moves on. Both paths end in toPinActivity, which closes this screen.
 */
package ru.zennebex.zennebex_clientapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

import org.json.JSONException;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;
import ru.zennebex.zennebex_clientapp.server.ServerData;
import ru.zennebex.zennebex_clientapp.server.ServerResponceListener;

/**
 * The start: keeps the device token, skips to the PIN when the stored authkey is still registered,
 * otherwise signs in with login and password.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (AppDataIOController.getToken(this) == null) {
            AppDataIOController.setToken(this, UUID.randomUUID().toString());
        }
        // The token is read back from storage instead of reusing the new UUID, so the value sent
        // is exactly what is stored. It is final because both listeners capture it.
        final String token = AppDataIOController.getToken(this);
        String authKey = AppDataIOController.getAuthKey(this);

        if (authKey != null) {
            // The returned instance is discarded; the check below goes through the argument-less
            // getInstance.
            NetworkManager.getInstance(this, token, authKey);
            try {
                NetworkManager.getInstance().splashScreenCheckAuth(new ServerResponceListener<String>() {
                    @Override
                    public void getResult(String result) {
                        // A failed request answers "false", which parses to no checkDevice.
                        if ("true".equals(new ServerData(result).getCheckDevice())) {
                            // There is no else branch, so any other answer leaves the form on
                            // screen for a manual sign-in.
                            toPinActivity();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String login = ((EditText) findViewById(R.id.edit_login)).getText().toString();
                String password = ((EditText) findViewById(R.id.edit_password)).getText().toString();
                // Login and password are read when the button is clicked, so text corrected after
                // a failed try is what gets sent.
                NetworkManager.getInstance(LoginActivity.this, token, login, password).checkUserData(new ServerResponceListener<String>() {
                    @Override
                    public void getResult(String result) {
                        // A wrong pair comes as an array, which parses to no authkey, and
                        // checkUserData shows its error.
                        String newAuthKey = new ServerData(result).getAuthCode();
                        if (newAuthKey != null) {
                            // The old authkey is removed before the new one is stored, so only the
                            // key from this sign-in remains.
                            AppDataIOController.deleteAuthKey(LoginActivity.this);
                            AppDataIOController.setAuthKey(LoginActivity.this, newAuthKey);
                            toPinActivity();
                        }
                    }
                });
            }
        });
    }

    private void toPinActivity() {
        Intent intent = new Intent(LoginActivity.this, PinActivity.class);
        // The tests start PinActivity with this same "Home" extra and expect HomeActivity after
        // the PIN is entered.
        intent.putExtra("context", "Home");
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so going back from the PIN does
        // not return here.
        finish();
    }
}
