/*
 * Settings screen hosted by MainActivity: its rows open other activities, and the
 * push-notification switch and row send the new status through the activity's view model. onAttach
 * must run before any handler, since every handler uses the cast activity. ButterKnife binds the
 * views in onCreateView, before onViewCreated copies the stored push status into the switch. The
 * reply to a push change is parsed as JSON and shown as a toast; on success it is written back
 * into UserDataSource, which also supplies the login flag for the cards row.
 */
package com.obbedex.app.ui.fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.obbedex.app.R;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.CardActivityStripe;
import com.obbedex.app.ui.activities.FavProviders;
import com.obbedex.app.ui.activities.HelpActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.PrivacyActivity;
import com.obbedex.app.ui.activities.ReferralActivity;
import com.obbedex.app.ui.activities.SignInActivity;
import com.obbedex.app.ui.activities.TermsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {
    @BindView(R.id.cards)
    LinearLayout tcards;
    @BindView(R.id.fav_providers)
    LinearLayout favProviders;

    @BindView(R.id.notifications)
    LinearLayout tnotifications;

    /**
     * Host activity captured in onAttach; its viewModel carries push status requests, and it is
     * the Context for every intent and toast here.
     */
    MainActivity activity;


    @BindView(R.id.pushswitch)
    SwitchCompat switchCompat;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not MainActivity, so this fragment can only be
        // attached to that activity.
        activity = (MainActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding here fills the @BindView fields and attaches the handlers before onViewCreated
        // touches switchCompat.
        ButterKnife.bind(this, v);
        return v;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This setChecked is not a press, so onCheckedChanged sends no request; the switch only
        // mirrors the stored status.
        switchCompat.setChecked(UserDataSource.getDataInstance().getPushStatus());
    }

    @OnClick(R.id.cards)
    public void onCardsClicked(){
        // A true flag opens the card screen; false sends the user to sign in instead.
        if (UserDataSource.getDataInstance().getFirstTimeLogin()) {
           activity.startActivity(new Intent(activity, CardActivityStripe.class));
        } else {
            activity.startActivity(new Intent(activity, SignInActivity.class));
        }
    }
    /**
     * Tapping the row flips the switch in code and sends the new value itself: 1 when turning on,
     * 0 when turning off. The programmatic setChecked does fire onCheckedChanged, but isPressed is
     * false there, so each tap sends one request.
     */
    @OnClick(R.id.notifications)
    public void onNotificationsClicked(){
        if (switchCompat.isChecked()){
            switchCompat.setChecked(false);
            updatePush(0);
        }else{
            switchCompat.setChecked(true);
            updatePush(1);
        }
    }

    private void updatePush(int status) {
        // The returned result is observed with this fragment as lifecycle owner, so replies are
        // delivered only while the fragment is active.
        activity.viewModel.setPushStatus(status).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // A null response is reported as no internet connection.
                if (response != null) {

                    if (!response.isError()) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            // optString turns both a JSON true and the string "true" into "true";
                            // a missing key gives "" and counts as failure.
                            boolean success = jsonObject.optString("success").equals("true");
                            if (success) {
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                // If the key is missing, optInt returns its default, so 0 is
                                // stored.
                                UserDataSource.getDataInstance().setPushStatus(jsonObject.optInt("push_notification_status"));

                            } else {
                                Toast.makeText(activity, jsonObject.optString("error_messages"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON leaves the stored status unchanged, so the switch
                            // goes back to it.
                            e.printStackTrace();
                            Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            switchCompat.setChecked(UserDataSource.getDataInstance().getPushStatus());
                        }


                    } else {
                        Toast.makeText(activity, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.terms)
    public void onTermsClicked(){
        startActivity(new Intent(activity, TermsActivity.class));
    }

    @OnCheckedChanged(R.id.pushswitch)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only react to user toggles, not programmatic setChecked calls
        if (buttonView.isPressed()) {
            // Maps the switch state to 1 for on and 0 for off, the same values the row handler
            // sends.
            updatePush(isChecked ? 1 : 0);
        }
    }

    @OnClick(R.id.fav_providers)
    public void favProviders(){
        startActivity(new Intent(activity, FavProviders.class));
    }
    @OnClick(R.id.privacy)
    public void onPrivacyClicked(){
        startActivity(new Intent(activity, PrivacyActivity.class));
    }

    @OnClick(R.id.help)
    public void onHelpClicked(){
        startActivity(new Intent(activity, HelpActivity.class));
    }

    @OnClick(R.id.referralLayout)
    public void onReferralClicked(){
        startActivity(new Intent(activity, ReferralActivity.class));
    }
}
