/*
 * Stand-in for the CloudPayments SDK's 3-D Secure listener: the host activity of
 * ThreeDsDialogFragment receives the outcome through it.
 */
package ru.cloudpayments.sdk.three_ds;

public interface ThreeDSDialogListener {
    void onAuthorizationCompleted(String md, String paRes);

    void onAuthorizationFailed(String html);
}
