/*
 * Stand-in for the CloudPayments SDK's 3-D Secure dialog, a billing service that is not rebuilt
 * here: instead of the bank's page it names the ACS address and lets the user confirm or cancel.
 * Confirming answers the host activity with the MD and the PaReq as PaRes.
 */
package ru.cloudpayments.sdk.three_ds;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ThreeDsDialogFragment extends DialogFragment {
    private static final String ACS_URL = "acs_url", MD = "md", PA_REQ = "pa_req";

    public static ThreeDsDialogFragment newInstance(String acsUrl, String md, String paReq) {
        ThreeDsDialogFragment fragment = new ThreeDsDialogFragment();
        Bundle args = new Bundle();
        args.putString(ACS_URL, acsUrl);
        args.putString(MD, md);
        args.putString(PA_REQ, paReq);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final ThreeDSDialogListener listener = (ThreeDSDialogListener) requireActivity();
        return new AlertDialog.Builder(requireContext())
                .setTitle("3-D Secure")
                .setMessage("Подтвердите оплату в банке: " + args.getString(ACS_URL))
                .setPositiveButton("Подтвердить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAuthorizationCompleted(args.getString(MD), args.getString(PA_REQ));
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAuthorizationFailed("cancelled");
                    }
                })
                .create();
    }
}
