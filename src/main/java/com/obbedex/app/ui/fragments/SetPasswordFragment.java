/*
 * Asks for a new password twice in a bottom sheet. When both entries are non-empty and equal, it
 * passes the password to the registered OnSetPasswordListener and dismisses; otherwise a toast
 * explains the problem and the sheet stays open.
 */
package com.obbedex.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.muddzdev.styleabletoast.StyleableToast;

public class SetPasswordFragment extends BottomSheetDialogFragment {

    public interface OnSetPasswordListener {
        void onConfirm(String password);
    }

    @BindView(R.id.password)
    EditText etPassword;

    @BindView(R.id.confirmPassword)
    EditText etConfirmPass;

    private OnSetPasswordListener listener;


    public static SetPasswordFragment newInstance() {
        return new SetPasswordFragment();
    }

    /**
     * Optional; without a listener a valid entry just dismisses the sheet.
     */
    public void setPasswordConfirmListener(OnSetPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_set_password, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Both fields are cleared whenever the sheet resumes, so earlier input does not reappear.
     */
    @Override
    public void onResume() {
        super.onResume();
        etPassword.setText("");
        etConfirmPass.setText("");
    }

    @OnClick(R.id.btnConfirm)
    public void onConfirm() {
        String pass = etPassword.getText().toString();
        String confirmPass = etConfirmPass.getText().toString();

        // Only zero length is rejected; spaces count as input.
        if (pass.length() == 0 || confirmPass.length() == 0) {
            StyleableToast.makeText(getActivity(), getString(R.string.please_input_password), R.style.AppTheme_Toast).show();
            return;
        }

        if (!pass.equals(confirmPass)) {
            StyleableToast.makeText(getActivity(), getString(R.string.password_mismatch), R.style.AppTheme_Toast).show();
            return;
        }

        if (listener != null) {
            listener.onConfirm(pass);
        }

        dismiss();
    }

}
