/*
 * Shows one tariff from the change-tariff carousel and lets the user switch to it. newInstance
 * puts the page index in the arguments and the ServerData and Context in static fields. onCreate
 * passes both to a PageViewModel and builds the confirmation dialog; onCreateView binds the layout
 * and observes the model to fill the text views and remember the tariff id. The button shows the
 * dialog, and confirming sends the remembered id through NetworkManager, then opens
 * ChangeTarifActivityResult when a result arrives.
 */
package ru.zennebex.zennebex_clientapp.ui.changeTarif;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import ru.zennebex.zennebex_clientapp.R;
import ru.zennebex.zennebex_clientapp.activity.ChangeTarifActivityResult;
import ru.zennebex.zennebex_clientapp.appLib.database.AppDataIOController;
import ru.zennebex.zennebex_clientapp.server.NetworkManager;
import ru.zennebex.zennebex_clientapp.server.ServerData;
import ru.zennebex.zennebex_clientapp.server.ServerResponceListener;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the page index and onCreate reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private PageViewModel pageViewModel;
    TextView mTextTarifName;
    TextView mTextTarifPrice;
    TextView mTextTarifSpeed;
    TextView mTextTarifTvCountTitle;
    TextView mTextTarifTvCountValue;
    Button mButtonChangeTarifButton;
    /**
     * Latest "tar_id" delivered by the model; a confirmed change sends this value, and it stays
     * null until that observer has run.
     */
    String tarifId;
    String tarifTvServiceName;
    AlertDialog dialog;
    /**
     * Static, so all pages share one value and each newInstance call replaces the previous one.
     */
    private static ServerData serverData;
    /**
     * Used for the storage reads, the network request and starting the result activity, in place
     * of the fragment's own context.
     */
    private static Context mContext;

    /**
     * The index goes into the arguments bundle, which stays with the fragment, while ServerData
     * and Context only go into the static fields.
     */
    public static PlaceholderFragment newInstance(int index, ServerData serverDataMain, Context context) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        serverData = serverDataMain;
        mContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Falls back to 1 when the fragment has no arguments.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        // serverData comes from the static field set in newInstance, so newInstance must have run
        // before this fragment is created; ChangeTarifActivity therefore lets no page be restored.
        pageViewModel.setIndex(index, serverData);
        // Built once here rather than on each click; it needs getActivity(), so the fragment must
        // already be attached, which holds in onCreate.
        createAlertDialog();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_tarif, container, false);
        mTextTarifName = root.findViewById(R.id.text_tarif_carousel_tarif_name);
        mTextTarifPrice = root.findViewById(R.id.text_tarif_carousel_rent);
        mTextTarifSpeed = root.findViewById(R.id.text_tarif_carousel_speed_value);
        mTextTarifTvCountTitle = root.findViewById(R.id.text_tarif_carousel_tvcount_title);
        mTextTarifTvCountValue = root.findViewById(R.id.text_tarif_carousel_tvcount_value);
        mButtonChangeTarifButton = root.findViewById(R.id.button_change_tarif);
        View.OnClickListener listenerButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        };
        mButtonChangeTarifButton.setOnClickListener(listenerButton);
        // Observers are bound to the view lifecycle and removed with the view; since setIndex
        // already ran in onCreate, each receives the current value once the view starts.
        pageViewModel.getTarifId().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tarifId = s;
            }
        });
        pageViewModel.getName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mTextTarifName.setText(s);
            }
        });
        pageViewModel.getPrice().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mTextTarifPrice.setText(s);
            }
        });
        pageViewModel.getSpeed().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A speed of "100" is shown as "до 100 Мб/с"; the empty string from a failed
                // lookup gives "до  Мб/с".
                mTextTarifSpeed.setText("до "+s+" Мб/с");
            }
        });
        pageViewModel.getTvName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tarifTvServiceName = s;
            }
        });
        pageViewModel.getTvCount().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The exact text "null" hides both the TV-count title and its value; any other
                // text, including an empty string, is set as the value.
                if(Objects.equals(s, "null")){
                    mTextTarifTvCountTitle.setVisibility(View.GONE);
                    mTextTarifTvCountValue.setVisibility(View.GONE);
                }else {
                    mTextTarifTvCountValue.setText(s);
                }
            }
        });
        return root;
    }
    /**
     * Both buttons dismiss the dialog; only the positive one also calls setChangeTarifInServer.
     */
    private void createAlertDialog(){
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());

        builderDialog.setNegativeButton("НЕТ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { }
        });
        builderDialog.setPositiveButton("ДА", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setChangeTarifInServer();
            }
        });
        builderDialog.setTitle("Тариф будет сменен");
        builderDialog.setMessage("Вы уверены?");
        dialog = builderDialog.create();
        // Button colors are set on show because AlertDialog.getButton returns null until the
        // dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xFF2EB663);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xFF2EB663);
            }
        });
    };
    /**
     * Reads the stored token and auth key through the static context and passes them, with the
     * current tarifId, to getInstanceForChangeTarif. Only after that does it register the result
     * listener through NetworkManager.getInstance().
     */
    private void setChangeTarifInServer(){
        String token = AppDataIOController.getToken(mContext);
        String auth = AppDataIOController.getAuthKey(mContext);
        NetworkManager.getInstanceForChangeTarif(mContext, token, auth, tarifId);
        NetworkManager.getInstance().setTarId(new ServerResponceListener<String>() {
            @Override
            public void getResult(String result) {
                Log.d("HTTP", result);
                // The result activity is started for every result delivered here, using the shared
                // static context, also when this page is no longer attached.
                new ServerData(result);
                Intent resultActivityIntent = new Intent(mContext, ChangeTarifActivityResult.class);
                mContext.startActivity(resultActivityIntent);
            }
        });
    }
}
