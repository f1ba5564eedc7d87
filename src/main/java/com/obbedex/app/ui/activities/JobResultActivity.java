/*
 * Shows a finished job taken from the intent's serialized JobRequest: the provider's photo,
 * rating, name and service, the price, the invoice lines, the time, and the payment card. onCreate
 * binds the views, closes JobNewPostActivity's static waiting dialog, and centres the toolbar
 * title. Only when the "job" extra is present does it create MainViewModel and fill the views in
 * three steps. The card step sets placeholder values first. For payments that are not cash on
 * delivery, it then replaces them when the view model's card list arrives and contains a card
 * marked as default.
 */
package com.obbedex.app.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.viewmodels.MainViewModel;
import com.donezoprovider.app.ui.RoundCornerImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this activity is responsible for showing the user details of the job including the provider picture name etc...
 */

public class JobResultActivity extends AppCompatActivity {


  @BindView(R.id.toolbar)
  Toolbar toolbar;

  /**
   * Read from the "job" extra. It stays null when that extra is absent, and in that case no view
   * past the toolbar is filled.
   */
  private JobRequest jobRequest;


  @BindView(R.id.jobTitle)
  TextView jobTitle;

  @BindView(R.id.providerPicture)
  RoundCornerImageView providerPicture;



  @BindView(R.id.providerName)
  TextView providerName;

  @BindView(R.id.providerService)
  TextView providerService;

  @BindView(R.id.price)
  TextView price;

  @BindView(R.id.cardtype)
  ImageView cardtype;


  @BindView(R.id.cardnumber)
  TextView cardnumber;


  //invoice views
  @BindView(R.id.base_price)
  TextView base_price;

  @BindView(R.id.tax_price)
  TextView tax_price;

  @BindView(R.id.total_price)
  TextView total_price;

  @BindView(R.id.price_to_pay)
  TextView price_to_pay;

  @BindView(R.id.toPayLayout)
  ViewGroup toPayLayout;


  @BindView(R.id.time)
  TextView time;

  @BindView(R.id.rating)
  SimpleRatingBar ratingBar;

  @BindView(R.id.et_feedback)
  EditText et_feedback;


  /**
   * Created only inside the "job" branch of onCreate. setDataOnCard depends on it being set before
   * it is called.
   */
  private MainViewModel viewModel;

  /**
   * Feedback text from the intent, shown in et_feedback. It is null if the extra is absent.
   */
  private String feedback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_job_result);
    // Must come after setContentView so the views it looks up exist.
    ButterKnife.bind(this);

    // The waiting dialog is static on JobNewPostActivity and may be absent or already closed, so it
    // is checked before dismiss.
    if (JobNewPostActivity.waitingDialog != null)
      if (JobNewPostActivity.waitingDialog.isShowing())
        JobNewPostActivity.waitingDialog.dismiss();


    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    // Centres the title: the first TextView child of the toolbar is stretched to full width, given
    // 80 pixels of right padding, and centred.
    if (getSupportActionBar() != null) {
      for (int i = 0; i < toolbar.getChildCount(); i++) {
        View view = toolbar.getChildAt(i);
        if (view instanceof TextView) {

          view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
          view.setPadding(0, 0, 80, 0);
          ((TextView) view).setGravity(Gravity.CENTER);


          // Only the first TextView is adjusted. Any others are left as they are.
          break;
        }
      }
    }

    // Without a "job" extra the activity shows only its empty layout and toolbar.
    if (getIntent().hasExtra("job")) {
      jobRequest = (JobRequest) getIntent().getSerializableExtra("job");
      feedback = getIntent().getStringExtra("feedback");
      viewModel = ViewModelProviders.of(this).get(MainViewModel.class);


      //jobtitle
      getSupportActionBar().setTitle(jobRequest.getTitle()+getResources().getString(R.string.space));

      //provider data
      et_feedback.setText(feedback);
      // These three calls only write to views, so their order matters only in that setDataOnCard
      // needs viewModel, which is created above.
      setDataOnViews(jobRequest);

      //include invoice

      setDataOnInvoiceViews(jobRequest);

      //payment data
      setDataOnCard(jobRequest);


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


  /**
   * Glide loads the provider picture centre-cropped. The user drawable is shown while it loads and
   * also if the load fails.
   */
  private void setDataOnViews(JobRequest job) {
    //set data
    Glide.with(this)
            .load(job.getProviderPicture())
            .apply(new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user))
            .into(providerPicture);


    // The rating is turned into text and parsed back into an int. For example, a value whose text
    // is "4" gives 4. String.valueOf never returns null, so the else branch sets 0 only for an
    // empty string.
    String ratingStr = String.valueOf(job.getProviderRating());
    int rating;
    if (ratingStr != null && ratingStr.length() != 0) {
      rating = Integer.valueOf(ratingStr);
    } else {
      rating = 0;
    }
    ratingBar.setRating(rating);

    jobTitle.setText(job.getTitle());
    providerService.setText(job.getSubCategoryName());
    providerName.setText(job.getProviderName());


    // The currency is put directly before the amount, with no separator. For example, a currency
    // of "USD" and a price of "20" give "USD20".
    price.setText(String.format("%s%s", job.getCurrency(), job.getPrice()));


  }


  /**
   * Each invoice line uses the same currency-then-amount format. The time gets an "hrs" suffix, so
   * a total time of 2 shows as "2hrs".
   */
  private void setDataOnInvoiceViews(JobRequest jobRequest) {
    base_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getPrice()));
    tax_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTaxPrice()));
    total_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTotalPrice()));
    time.setText(String.format("%shrs", jobRequest.getTotalTime()));
  }


  /**
   * The placeholder card text and unknown-card icon are set first. They stay on screen for cash
   * payments, when the card list fails, or when no card is marked default.
   */
  private void setDataOnCard(JobRequest jobRequest) {
    cardnumber.setText(String.format("%s", getResources().getString(R.string.padding_card)));
    cardtype.setImageResource(CARD_RESOURCE_MAP.get("Unknown".toLowerCase()));
    // The payment type is lowercased before it is compared with "cod", so "COD" also counts as
    // cash.
    if (jobRequest.getPaymentType().toLowerCase().compareTo("cod") == 0) {
      //cash pay
    } else {
      // The observer is tied to this activity's lifecycle. It runs again on each new value of the
      // card list.
      viewModel.getCards().observe(this, new Observer<Response>() {
        @Override
        public void onChanged(@Nullable Response response) {
          if (response != null) {
            if (!response.isError()) {
              //set views
              try {

                JSONObject jsonObject = new JSONObject(response.getResponseString());
                // Success is read as the string "true". A missing key gives an empty string, so it
                // counts as failure.
                if (jsonObject.optString("success").equals("true")) {
                  JSONArray cardsArr = jsonObject.optJSONArray("card");
                  if (cardsArr != null && cardsArr.length() > 0) {


                    //look for the default card
                    for (int i = 0; i < cardsArr.length(); i++) {
                      JSONObject cardObj = cardsArr.optJSONObject(i);
                      if (cardObj.optString("is_default").equals("1")) {

                        //show
                        cardnumber.setText(String.format("%s %s", getResources().getString(R.string.padding_card), cardObj.optString("last_four")));
                        // The card type is lowercased to match the map's lowercase keys. A type
                        // not among them, or an empty one, shows the unknown-card icon.
                        Integer cardIcon = CARD_RESOURCE_MAP.get(cardObj.optString("card_type").toLowerCase());
                        cardtype.setImageResource(cardIcon != null ? cardIcon : CARD_RESOURCE_MAP.get("Unknown".toLowerCase()));
                      }
                    }


                  }
                }


              } catch (JSONException e) {
                // Malformed JSON is only logged, and the placeholder card views stay as they are.
                e.printStackTrace();
              }
            }
          }
        }
      });
    }
  }


  /**
   * All keys are stored in lowercase so that lowercased card types from the response match. The
   * "unknown" entry is the fallback icon used above.
   */
  private Map<String, Integer> CARD_RESOURCE_MAP = new HashMap<String, Integer>() {
    {
      put("American Express".toLowerCase(), R.drawable.ic_amex);
      put("Diners Club".toLowerCase(), R.drawable.ic_diners);
      put("Discover".toLowerCase(), R.drawable.ic_discover);
      put("JCB".toLowerCase(), R.drawable.ic_jcb);
      put("MasterCard".toLowerCase(), R.drawable.ic_mastercard);
      put("Visa".toLowerCase(), R.drawable.ic_visa);
      put("UnionPay".toLowerCase(), R.drawable.ic_unionpay);
      put("Unknown".toLowerCase(), R.drawable.ic_unknown);
    }
  };


}
