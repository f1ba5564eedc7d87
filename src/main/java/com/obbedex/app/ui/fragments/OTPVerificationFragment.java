/*
 * Shows a bottom sheet where the user types an SMS verification code and signs in to Firebase with
 * it. newInstance stores the verification id, and onCreate restores it from the arguments.
 * verifyOTP checks that the code has at least six characters, builds a phone credential from the
 * id and the code, and signs in. On success it passes the user to the registered listener and
 * closes the sheet. onAutoVerification lets the caller close the sheet when verification completes
 * without typed input.
 */
package com.obbedex.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.utils.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.muddzdev.styleabletoast.StyleableToast;

public class OTPVerificationFragment extends BottomSheetDialogFragment {

    @BindView(R.id.textOTP)TextInputEditText textOTP;
    private OnVerificationListener listener;
    public String verificationId;
    /**
     * Only set by newInstance and not put into the arguments, so it stays null after the platform
     * recreates the sheet.
     */
    public PhoneAuthProvider.ForceResendingToken forceResendingToken;
    public OTPVerificationFragment()
    {

    }

    /**
     * The values are set directly on the new instance; the verification id also goes into the
     * arguments Bundle, from which onCreate takes it back when the platform recreates the sheet.
     */
    public static OTPVerificationFragment newInstance(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken)
    {
        OTPVerificationFragment sheetDialogFragment = new OTPVerificationFragment();
        sheetDialogFragment.verificationId = verificationId;
        sheetDialogFragment.forceResendingToken = forceResendingToken;
        Bundle args = new Bundle();
        args.putString("verification_id", verificationId);
        sheetDialogFragment.setArguments(args);

        return sheetDialogFragment;
    }

    public void addVerificationListener(OnVerificationListener listener)
    {
        this.listener = listener;
    }

    public void onAutoVerification()
    {
        // Only a sheet that is currently shown gets the toast and is dismissed; otherwise the call
        // does nothing.
        if(isVisible())
        {
            StyleableToast.makeText(getActivity(), getString(R.string.phone_verified), R.style.AppTheme_Toast).show();
            this.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            verificationId = getArguments().getString("verification_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phone_otp_verification,container,false);
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the sheet resumes, the field is emptied, so earlier input is not kept.
        textOTP.setText("");
    }

    @OnClick(R.id.btnSubmit)
    public void verifyOTP()
    {
        // Codes shorter than six characters are rejected locally. For example, "12345" shows the
        // alert and makes no sign-in call, while longer input goes to Firebase unchanged.
        if(textOTP.length() < 6)
        {
            Util.showAlertMessage(getActivity(), null, getString(R.string.PleaseEnterValidCode));
            return;
        }

        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, textOTP.getText().toString());

        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("verifyOTP", "signInWithCredential:success");

                            FirebaseUser user = task.getResult().getUser();
                            // Sign-in still succeeds with no listener registered; the sheet just
                            // closes without notifying anyone.
                            if (listener != null)
                            {
                                listener.onSuccess(user);
                            }
                            OTPVerificationFragment.this.dismiss();
                        } else {
                            // Sign in failed, display a message and update the UI
                            Log.d("verifyOTP", "signInWithCredential:failure", task.getException());

                            // On failure the sheet stays open with the exception's message shown,
                            // so the user can correct the code and submit again.
                            Util.showAlertMessage(getActivity(), getString(R.string.error), task.getException().getLocalizedMessage());
                        }
                    }
                });
    }

    public interface OnVerificationListener
    {
        void onSuccess(FirebaseUser user);
    }
}
