/*
 * Shows the user's saved payment cards and lets them add one, delete one or make one the default.
 * On start it loads the card list and separately asks for a Stripe publishable key; both replies
 * replace the Stripe client, so whichever arrives last is used. Adding runs from a dialog with
 * typing masks, through local validation, to a Stripe token, then posts that token with the last
 * four digits and reloads the list. Delete and default requests go through MainViewModel's
 * LiveData, and a list reply carrying one of several error codes clears the login type and returns
 * to sign-in.
 */
package com.obbedex.app.ui.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obbedex.app.App;
import com.obbedex.app.R;
import com.obbedex.app.models.Card;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.adapters.CardAdapterStripe;
import com.obbedex.app.utils.PostHelper;
import com.obbedex.app.utils.SharedPref;
import com.obbedex.app.viewmodels.MainViewModel;
import com.muddzdev.styleabletoast.StyleableToast;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The adapter calls back through CardManageListener for delete and make-default, and the swipe
 * layout calls onRefresh.
 */
public class CardActivityStripe extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener ,CardAdapterStripe.CardManageListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<Card> cards;
    private CardAdapterStripe adapter;
    private RecyclerView cardsView;
    private Button fab;
    private RelativeLayout errorLayout;
    private SwipeRefreshLayout swipe;
    private ProgressBar progress;
    private ImageView btn_back;
    MainViewModel viewModel;
    /**
     * Last character of a masked field before its latest edit; both watchers in setInputMask share
     * this one field.
     */
    String lastChar = " ";
    private Dialog dialog;
    /**
     * Whether the dialog's save-card tick is set; adding is refused while false, and each new
     * dialog starts it at false.
     */
    boolean addcardFlag = false;
    /**
     * Null until one of the key replies arrives; addStripeCard checks for that before tokenizing.
     */
    private Stripe stripe;
    /**
     * Token from the latest successful tokenization, read by addCard's background task.
     */
    private Token tokenSync;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_stripe);
        ButterKnife.bind(this);
        cardsView = findViewById(R.id.cards);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.cards) + "  ");
            // Takes the first TextView child as the title, stretches it to full width and centres
            // it; the 80-pixel right padding shifts the centred text left.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView) {
                    view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setPadding(0, 0, 80, 0);
                    ((TextView) view).setGravity(Gravity.CENTER);
                    break;
                }
            }
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fab = findViewById(R.id.fab);
        errorLayout = findViewById(R.id.error_layout);
        progress = findViewById(R.id.progress_bar);

        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        // Posting delays the first load until after onCreate returns, by which time cards and
        // adapter, created further down, exist.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                getCardDetails();
            }
        });

        cardsView.setHasFixedSize(true);
        cardsView.setLayoutManager(new LinearLayoutManager(this));
        cardsView.setItemAnimator(new DefaultItemAnimator());

        cards = new ArrayList<>();
        adapter = new CardAdapterStripe(this, cards, CardAdapterStripe.NORMAL);
        cardsView.setAdapter(adapter);
        Log.i("start===", "1111");
        getPublicStripeKey();

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCardDialog();
            }
        });
    }

    private void getPublicStripeKey(){
        // The key request is a form POST whose body comes from getParams below, added to the
        // app-wide Volley queue.
        StringRequest _request = new StringRequest( Request.Method.POST,
                "https://app.example/api/user/get_public_stripe_key",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply falls back to the key stored in resources; a reply that
                        // is not JSON leaves stripe as it was.
                        if (response!=null && response.length()>0) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String _pkKey = jsonObject.optString("stripe_public_key");

                                // Replaces any client set earlier, including one set by
                                // getCardDetails.
                                stripe = new Stripe(CardActivityStripe.this,_pkKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else{
                            String _pkKey = getResources().getString(R.string.stripepk);
                            stripe = new Stripe(CardActivityStripe.this,_pkKey);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("id", UserDataSource.getDataInstance().getID());
                params.put("token", UserDataSource.getDataInstance().getToken());

                return params;
            }
        };

        App.getInstance().addToRequestQueue(_request);
    }

    /**
     * Returns null on any failure: a month or year that is not an integer throws
     * NumberFormatException, caught below, and a number, expiry or CVC that fails Stripe's checks
     * returns early.
     */
    private com.stripe.android.model.Card getValidatedCard(String cardNumber,String month,String year,String cvv) {
        com.stripe.android.model.Card card;
        try {
            // Strips the spaces the input mask inserted, so "4242 4242 4242 4242" is checked as
            // "4242424242424242".
            cardNumber = cardNumber.replaceAll(" ", "");
            card = new com.stripe.android.model.Card(cardNumber, Integer.parseInt(month), Integer.parseInt(year), cvv);
            if (!card.validateNumber()) {
                return null;
            } else if (!card.validateExpiryDate()) {
                return null;
            } else  if (!card.validateCVC()) {
               return null;
            }
        } catch (Exception e) {
           return null;
        }
        return card;
    }
    private void setInputMask()
    {
        // Inserts spaces into the card number and a slash into the expiry date while typing
        TextInputEditText et_cardNumber = dialog.findViewById(R.id.cardnumber);
        TextInputEditText et_date = dialog.findViewById(R.id.et_date);

        et_cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remembers the last character only when the field holds at least two; with zero
                // or one, lastChar keeps its earlier value.
                int len = et_cardNumber.getText().toString().length();
                if(len>1)
                {
                    lastChar = et_cardNumber.getText().toString().substring(len-1);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = et_cardNumber.getText().toString().length();
                // Adds a space at lengths 4, 9 and 14 unless the character before the edit was a
                // space. Typing "1234" appends one, giving "1234 "; pressing backspace from "1234
                // " records " " and leaves length 4, so the space is not re-added and can be
                // deleted.
                if(!lastChar.equals(" ")) {
                    if(len == 4 ||len == 9 || len == 14)
                    {
                        et_cardNumber.append(" ");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts each dialog with no remembered character, since lastChar survives from any
        // earlier dialog.
        lastChar = " ";


        et_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int len = et_date.getText().toString().length();
                if(len>1)
                {
                    lastChar = et_date.getText().toString().substring(len-1);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = et_date.getText().toString().length();
                // Same rule for the expiry: typing two digits, as "12", appends a slash to give
                // "12/", while a backspace from "12/" records "/" so the slash is not put back.
                if(!lastChar.equals("/")) {
                    if(len == 2)
                    {
                        et_date.append("/");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView btnCheck = dialog.findViewById(R.id.imgCheck);

        // Toggles the save flag and swaps the icon to match its new state.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addcardFlag = !addcardFlag;
                if(addcardFlag) {
                    btnCheck.setImageResource(R.drawable.checkmark);
                }else {
                    btnCheck.setImageResource(R.drawable.ic_dcheck);
                }
            }
        });

    }
    private void showAddCardDialog() {
        // A fresh dialog each time; setInputMask and the add handler read it through the dialog
        // field, so it must be assigned before setInputMask runs.
        dialog = new Dialog(CardActivityStripe.this,R.style.AppTheme_NoTitleBar_Sign);
        addcardFlag = false;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_card);

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(d);
        setInputMask();
        Button addCard = dialog.findViewById(R.id.addCard);
        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView this_cardNumber = dialog.findViewById(R.id.cardnumber);
                String cardNumber = this_cardNumber.getText().toString();

                TextView this_cvv = dialog.findViewById(R.id.et_cvc);
                String cvv = this_cvv.getText().toString();
                TextView this_cardHolder = dialog.findViewById(R.id.et_chname);
                String nameOnCard = this_cardHolder.getText().toString();

                TextView this_expDate = dialog.findViewById(R.id.et_date);
                String cardExpDate = this_expDate.getText().toString();

                // Splits the text at the slash and puts "20" before the second part, so a
                // two-digit year becomes four digits. With no slash both parts stay empty, fail to
                // parse in getValidatedCard, and the card is rejected.
                String[] strAryExpDate = cardExpDate.split("/");
                String expiremonth = "";
                String exppiredyear = "";
                if(strAryExpDate.length>1)
                {
                    expiremonth = strAryExpDate[0];
                    exppiredyear = "20" +strAryExpDate[1];
                }
                Log.i("Expiremonth=",expiremonth);
                Log.i("Exppiredyear=",exppiredyear);
                // Without the tick nothing is validated or sent, and the dialog stays open.
                if(addcardFlag)
                {
                    com.stripe.android.model.Card myCard = getValidatedCard(cardNumber,expiremonth,exppiredyear,cvv);
                    if (myCard == null) {
                        // The dialog closes on both outcomes, so rejected data must be typed again
                        // in a new dialog.
                        dialog.cancel();
                        StyleableToast.makeText(CardActivityStripe.this, "Invalid Card Data", R.style.AppTheme_Toast).show();
                    } else {
                        dialog.cancel();
                        progress.setVisibility(View.VISIBLE);
                        // The progress bar shown here is hidden in addCard's onPostExecute, or in
                        // addStripeCard when no token can be had.
                        addStripeCard(myCard);
                    }

                }else {
                    Toast.makeText(CardActivityStripe.this,"You have to check Save Card for later use",Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
    /**
     * On success the token is stored in tokenSync and addCard sends it to the server. A token
     * error hides the progress bar and shows Stripe's message.
     */
    private void addStripeCard(com.stripe.android.model.Card card){

        // No client yet means no token callback will run, so the progress bar is hidden here
        // instead.
        if (stripe == null){
            Toast.makeText(this,"Some Network error. Apologies!",Toast.LENGTH_SHORT).show();
            progress.setVisibility(View.GONE);
        }else {
            stripe.createToken(card, new TokenCallback() {
                @Override
                public void onError(Exception error) {
                    Log.d("token", "error  " + error);
                    progress.setVisibility(View.GONE);
                    Toast.makeText(CardActivityStripe.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Token token) {


                    tokenSync = token;
                    Log.d("token", "token " + String.valueOf(tokenSync));
                    // addCard reads the token from tokenSync, not from a parameter, so it must be
                    // stored first.
                    addCard(card);
                }
            });
        }
    }
    @Override
    public void onDeleteCard(int position) {
        // position is the adapter index at click time. The row is removed only after the server
        // reports success, at the card's index then (none if the list was reloaded meanwhile).
        // notifyItemRangeChanged rebinds the following rows so their positions stay current.
        final Card card = cards.get(position);
        viewModel.deleteCard(card.getId()).observe(this, new Observer<com.obbedex.app.models.Response>() {
            @Override
            public void onChanged(@Nullable com.obbedex.app.models.Response response) {
                if (response != null && !response.isError()) {
                    try {
                        JSONObject object = new JSONObject(response.getResponseString());
                        if (object.optString("success").equals("true")) {
                            StyleableToast.makeText(CardActivityStripe.this, getString(R.string.card_delete_success), R.style.AppTheme_Toast).show();
                            int index = cards.indexOf(card);
                            if (index >= 0) {
                                cards.remove(index);
                                adapter.notifyItemRemoved(index);
                                adapter.notifyItemRangeChanged(index, cards.size());
                            }
                        } else {
                            // Shows the server's own error text when the delete is refused.
                            StyleableToast.makeText(CardActivityStripe.this, object.optString("error"), R.style.AppTheme_Toast).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onMakeDefaultCard(int position, String cardId) {
        // On success the whole list is reloaded, so the server decides which card is marked
        // default; position is not used.
        viewModel.postDefaultCard(cardId).observe(this, new Observer<com.obbedex.app.models.Response>() {
            @Override
            public void onChanged(@Nullable com.obbedex.app.models.Response response) {
                if (response != null && !response.isError()) {
                    try {
                        JSONObject object = new JSONObject(response.getResponseString());
                        if (object.optString("success").equals("true")) {
                            getCardDetails();
                            Toast.makeText(CardActivityStripe.this, "Default card changed succesfully!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Picks the font context wrapper by API level: ViewPump from Android 10 (Q) up,
        // Calligraphy below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addCard(final com.stripe.android.model.Card card){
        // Posts the card off the main thread, as PostHelper.Post blocks; a JSON or IO failure
        // returns null, after which only the progress bar is hidden.
        AsyncTask<JSONObject, JSONObject, JSONObject> postCard = new AsyncTask<JSONObject, JSONObject, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... jsonObjects) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", UserDataSource.getDataInstance().getID());
                    jsonObject.put("token", UserDataSource.getDataInstance().getToken());
                    jsonObject.put("card_token", tokenSync.getId());
                    // Last four characters of the number given to the Stripe card, for example
                    // "4242424242424242" gives "4242".
                    jsonObject.put("last_four",card.getNumber().substring(card.getNumber().length() - 4));
                    PostHelper postHelper = new PostHelper(CardActivityStripe.this);

                    return postHelper.Post("https://app.example/api/user/card_add", jsonObject.toString());
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);
                // onPostExecute already runs on the main thread, so this hides the progress bar
                // immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
                if (object != null) {
                    Log.e("Response", object.toString());

                    // On success the list is reloaded from the server; any other reply leaves the
                    // list as it was.
                    if (object.optString("success").equals("true")) {
                        StyleableToast.makeText(CardActivityStripe.this, object.optString("message"), R.style.AppTheme_Toast).show();
                        getCardDetails();
                    }


                    // Runs for any non-null reply, including a refusal; the reload started above
                    // refills the list later.
                    adapter.notifyDataSetChanged();
                    if (cards.size() > 0) {
                        errorLayout.setVisibility(View.GONE);
                    }

                }
            }
        };
        postCard.execute();
    }


    private void getCardDetails() {
        // Empties the shared list and hides it, so only the progress bar shows until the reply
        // arrives.
        cards.clear();
        progress.setVisibility(View.VISIBLE);
        cardsView.setVisibility(View.GONE);
        AsyncTask<JSONObject, JSONObject, JSONObject> getCards = new AsyncTask<JSONObject, JSONObject, JSONObject>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected JSONObject doInBackground(JSONObject... jsonObjects) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", UserDataSource.getDataInstance().getID());
                    jsonObject.put("token", UserDataSource.getDataInstance().getToken());
                    PostHelper postHelper = new PostHelper(CardActivityStripe.this);
                    return postHelper.Post("https://app.example/api/user/payment_modes", jsonObject.toString());
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject object) {
                super.onPostExecute(object);
                // Stops the pull-to-refresh spinner when this load came from onRefresh.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                progress.setVisibility(View.GONE);
                if (object != null) {
                    Log.e("Response", object.toString());
                    String publishableKey = "";
                    try {
                        // Each list reply also carries a publishable key at
                        // data.configurations.stripe_publishable_key, which replaces the client;
                        // if that path is missing, only a toast is shown and the cards are still
                        // read.
                        publishableKey =object.getJSONObject("data").getJSONObject("configurations").getString("stripe_publishable_key");
                        stripe = new Stripe(CardActivityStripe.this,publishableKey);
                        Log.d("SECRET", publishableKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CardActivityStripe.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                    }
                    if (object != null) {
                        if (object.optString("success").equals("true")) {
                            JSONArray array = object.optJSONArray("card");
                            // A successful reply with no cards shows the error layout instead of
                            // the list.
                            if (array != null && array.length() > 0) {
                                cardsView.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject cardObject = array.optJSONObject(i);
                                    Card card;
                                    // An is_default of 1 marks the default card; any other value,
                                    // or a missing field, gives false.
                                    if (cardObject.optInt("is_default") == 1) {
                                        card = new Card(cardObject.optString("id"), cardObject.optString("last_four"), true, cardObject.optString("card_type"));
                                    } else {
                                        card = new Card(cardObject.optString("id"), cardObject.optString("last_four"), false, cardObject.optString("card_type"));
                                    }
                                    cards.add(card);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                cardsView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            cardsView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            // Any of these codes blanks login_type and opens sign-in in a new
                            // task, clearing this task's activities, then finishes this screen.
                            if (object.optInt("error_code") == 3000 || object.optInt("error_code") == 133 || object.optInt("error_code") == 103 || object.optInt("error_code") == 104 || object.optInt("error_code") == 905 || object.optInt("error_code") == 111) {
                                Intent intent = new Intent(CardActivityStripe.this, SignInActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                SharedPref.putKey(CardActivityStripe.this, "login_type", "");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        };
        getCards.execute();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from the server; the list is emptied before the request is
        // sent.
        if (cards != null && cards.size() > 0) {
            cards.clear();
        }
        getCardDetails();
    }
}
