/*
 * Acts as the single place where the main screen swaps its fragments, converts between coordinates
 * and address text, and turns user actions into server calls. Each server call builds a fresh
 * string map holding the endpoint under "url" and the form fields. Most calls also add the user id
 * and token read from the UserDataSource singleton. The map goes to the Repository singleton as a
 * GET or POST, and the LiveData it returns goes back to the caller to observe. The geocoding
 * helpers run Geocoder lookups synchronously on the calling thread. The fragment helper records
 * the last fragment shown so it can be read back later.
 */
package com.obbedex.app.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.obbedex.app.R;
import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.MultiPartRequest;
import com.obbedex.app.repositories.Repository;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.utils.Util;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds almost no state of its own, so the same instance can serve many screens; every request is
 * built from its arguments plus the session data kept in UserDataSource.
 */
public class MainViewModel extends ViewModel {
    /**
     * Static, so the tag is shared by every instance of this class and outlives any one of them.
     */
    private static String CURRENT_FRAGMENT = "FRAGMENT";
    /**
     * Set only by replaceFragmentWithAnimation and read back through getFragment.
     */
    private Fragment fragment;
    /**
     * Handed out by getPushStatus; setPushStatus returns the Repository's LiveData instead of this
     * field.
     */
    private MutableLiveData<Response> pushstatus = new MutableLiveData<>();
    private int pushStatus;

    /**
     * Replaces whatever sits in R.id.container with the given fragment, optionally so that Back
     * can undo it, and records both the tag and the fragment first.
     */
    public void replaceFragmentWithAnimation(FragmentManager fragmentManager, Fragment fragment, String tag, boolean isBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Written before the transaction is committed, so the tag changes even if the commit never
        // takes effect.
        CURRENT_FRAGMENT = tag;
        this.fragment = fragment;
        // When false, no back stack entry is made, so pressing Back will not return to the
        // fragment being replaced.
        if (isBackStack)
            transaction.addToBackStack(tag);
        transaction.replace(R.id.container, fragment);
        // Unlike commit(), this does not throw if the activity has already saved its state; the
        // cost is that the change can be lost if the activity is later restored from that saved
        // state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the fragment most recently passed to replaceFragmentWithAnimation, or null if none
     * has been.
     */
    public Fragment getFragment() {
        return fragment;
    }


    /**
     * Turns a coordinate pair into one line of address text, using only the first geocoder match.
     * Any failure, including a network error, out-of-range coordinates or an empty result list, is
     * logged and yields an empty string.
     */
    public String getCompleteAddressString(double LATITUDE, double LONGITUDE, Context c) {
        String strAdd = "";
        // Locale.getDefault() makes the address lines come back in the device's language where the
        // geocoder supports it.
        Geocoder geocoder = new Geocoder(c, Locale.getDefault());
        try {
            // Asks for up to 5 matches, but only index 0 is ever read.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 5);
            if (addresses != null) {
                // On an empty list this get throws, and the outer catch then returns the empty
                // string set above.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                if (returnedAddress.getMaxAddressLineIndex() > 0) {
                    // getMaxAddressLineIndex() is the index of the last line, so include it
                    for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                    }
                    strAdd = strReturnedAddress.toString();
                } else {
                    try {
                        strReturnedAddress.append(returnedAddress.getAddressLine(0));
                        strAdd = strReturnedAddress.toString();
                    } catch (Exception e) {
                        strAdd = "";
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached only when the geocoder returns null rather than an empty list, and gives
                // a localized message instead of an empty string.
                strAdd = c.getString(R.string.no_address_found);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is either address text, the localized not-found message, or an empty string
        // after any exception.
        return strAdd;
    }

    /**
     * Looks up a place by name and returns the coordinates of the first match. It returns null
     * when the geocoder gives null, finds nothing, or throws IOException.
     */
    public LatLng getLatLngFromAddress(String strAddress, Context context) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng latLng = null;
        try {
            // Asks for at most 3 candidates; the order the geocoder returns them in decides which
            // one wins.
            address = coder.getFromLocationName(strAddress, 3);
            if (address == null) {
                return null;
            }
            // An empty list leaves latLng null, so callers must check for null in every failure
            // case.
            if (address.size() > 0) {
                Address location = address.get(0);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return latLng;
    }

    /**
     * Exposes the LiveData field kept by this instance.
     */
    public MutableLiveData<Response> getPushStatus() {
        return pushstatus;
    }

    /**
     * Saves the new push setting locally, then sends it to the server, and returns the
     * Repository's LiveData for the server reply.
     */
    public MutableLiveData<Response> setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
        // Both local copies are updated before the request is sent, so they hold the new value
        // whatever the server later answers.
        UserDataSource.getDataInstance().setPushStatus(pushStatus);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/settings");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        // The int is sent as its decimal text, for example 1 becomes "1".
        map.put("status", String.valueOf(pushStatus));
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Sends the current id and token to end the session on the server; nothing local is cleared
     * here.
     */
    public MutableLiveData<Response> doLogout() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/logout");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }


    /**
     * Fetches the category list for the signed-in user; the only fields sent are the session
     * fields.
     */
    public MutableLiveData<Response> getCategories() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/categories");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches the sub-categories that belong to one category id.
     */
    public MutableLiveData<Response> getSubCategories(String categoryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/sub_categories");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        // categoryId is already a String, so String.valueOf only changes a null, which becomes the
        // four-letter text "null".
        map.put("category_id", String.valueOf(categoryId));
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Looks up address suggestions for the typed text with a GET and no session fields, using the
     * URL that Repository builds from the input.
     */
    public MutableLiveData<Response> getAddress(String s) {

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Repository.getPlaceAutoCompleteUrl(s));
        return Repository.getInstance().getResponse(Repository.GET, map);
    }

    /**
     * Saves the job request being built as a draft on the server, which lets the flow go on before
     * the real request is created. Every nullable field except sub_category_id is replaced by ""
     * so the server gets an empty value rather than a missing one.
     */
    public MutableLiveData<Response> getTempRequest(String jobType, JobRequest request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/request_draft");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("job_type", jobType);
        map.put("request_type", request.getRequestType() != null ? request.getRequestType() : "");
        map.put("sub_category_id", request.getSubCategoryId());
        map.put("category_id", request.getCategoryId() != null ? request.getCategoryId() : "");
        map.put("s_address", request.getAddress() != null ? request.getAddress() : "");
        // String.valueOf turns the getter's value into text whatever its type, so these two fields
        // are never replaced by "".
        map.put("s_latitude", String.valueOf(request.getLatitde()));
        map.put("s_longitude", String.valueOf(request.getLongitude()));
        map.put("name", request.getTitle() != null ? request.getTitle() : "");
        map.put("description", request.getDescription() != null ? request.getDescription() : "");
        map.put("note", request.getNote() != null ? request.getNote() : "");
        map.put("user_price", request.getPrice() != null ? request.getPrice() : "");
        map.put("base_hours", request.getBaseHours() != null ? request.getBaseHours() : "");
        map.put("temp_request_id", request.getTempId() != null ? request.getTempId() : "");
        map.put("provider_id", request.getProviderId() != null ? request.getProviderId() : "");
        map.put("request_date", request.getDateTime() != null ? request.getDateTime() : "");
        map.put("price_type", request.getPriceType() != null ? request.getPriceType() : "");
        // Logs only the key names, so none of the field values or the token reach the log.
        Log.i("Request Info", map.keySet().toString());

        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches the payment methods saved for the signed-in user.
     */
    public MutableLiveData<Response> getCards() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/payment_modes");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Asks the server for a client token that the payment UI needs before it can produce a nonce
     * for postNonceData.
     */
    public MutableLiveData<Response> getBrainTreeClientToken() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/getbraintreetoken");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Registers a card by sending the payment method nonce produced on the client. It uses the
     * same endpoint as addCard, but sends payment_method_nonce instead of a card token.
     */
    public MutableLiveData<Response> postNonceData(String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/card_add");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("payment_method_nonce", token);
        return Repository.getInstance().getResponse(Repository.POST, map);

    }

    /**
     * Marks one saved card as the default; the parameter is sent as card_id.
     */
    public MutableLiveData<Response> postDefaultCard(String selectedToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/card_default");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("card_id", selectedToken);
        Log.d("default", "map " + map.keySet());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Adds a card by its token and the last digits shown to the user. It uses the same endpoint as
     * postNonceData but with different field names.
     */
    public MutableLiveData<Response> addCard(String selectedToken, String cardNumber) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/card_add");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("card_token", selectedToken);
        map.put("last_four", cardNumber);
        Log.d("default", "map " + map.keySet());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches the user's gallery images; only the session fields are sent.
     */
    public MutableLiveData<Response> getGalleryImages() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/gallery");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Deletes one saved card by id.
     */
    public MutableLiveData<Response> deleteCard(String cardId) {
        HashMap<String, String> map = new HashMap<>();

        map.put("url", "https://app.example/api/user/card_delete");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("card_id", cardId);
        return Repository.getInstance().getResponse(Repository.POST, map);

    }

    /**
     * Changes the payment mode on the server and discards the returned LiveData, so callers cannot
     * observe the reply.
     */
    public void updatePaymentMode(String paymentMode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/payment_mode_update");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        // toLowerCase() uses the device's default locale, and a null argument throws a
        // NullPointerException before any request is made.
        map.put("payment_mode", paymentMode.toLowerCase());
        Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Creates an immediate job from the draft values in the request. If a preview image path is
     * set, the image is sent as a multipart upload, and otherwise as a plain POST.
     */
    public MutableLiveData<Response> createJobRequestNow(JobRequest request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/request_now");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        // Unlike getTempRequest, address, title, description, temp id and payment mode are not
        // null-guarded here.
        map.put("s_address", request.getAddress());
        map.put("s_latitude", String.valueOf(request.getLatitde()));
        map.put("s_longitude", String.valueOf(request.getLongitude()));
        map.put("name", request.getTitle());
        map.put("description", request.getDescription());
        map.put("note", request.getNote() != null ? request.getNote() : "");
        map.put("user_price", request.getPrice() != null ? request.getPrice() : "");
        map.put("temp_request_id", request.getTempId());
        map.put("distance", request.getDistance() != null ? request.getDistance() : "");
        // The job type is fixed to "1" here, while createJobRequestLater takes it from the
        // request.
        map.put("job_type", "1");
        map.put("base_hours", request.getBaseHours() != null ? request.getBaseHours() : "");
        map.put("payment_mode", request.getPaymentType());

        String image_url = request.getPreviewImage();
        // A null or empty path both choose the plain request; any other path is read from disk as
        // bytes.
        if (image_url != null && image_url.length() > 0) {
            HashMap<String, MultiPartRequest.DataPart> pictureMap = new HashMap<>();
            // The file is sent under part name "picture" as "picture.jpg" with a JPEG content
            // type, whatever the actual file format.
            MultiPartRequest.DataPart pictureImage = new MultiPartRequest.DataPart("picture.jpg", Util.giveByteFromFile(image_url), "image/jpeg");
            pictureMap.put("picture", pictureImage);
            Log.e("RegisterMap", map.keySet().toString());
            return Repository.getInstance().getMultiPartResponse(Repository.POST, map, pictureMap);
        } else
            Log.i("JOB REQUEST NOW", map.keySet().toString());
        // The else above covers only the log call, so this line runs only when there is no image,
        // because the image branch has already returned.
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Creates a scheduled job. It sends the same fields as createJobRequestNow, plus request_date,
     * provider_id, price_type and request_type, and takes job_type from the request.
     */
    public MutableLiveData<Response> createJobRequestLater(JobRequest request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/request_later");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("s_address", request.getAddress());
        map.put("s_latitude", String.valueOf(request.getLatitde()));
        map.put("s_longitude", String.valueOf(request.getLongitude()));
        map.put("name", request.getTitle());
        map.put("description", request.getDescription());
        map.put("note", request.getNote() != null ? request.getNote() : "");
        map.put("user_price", request.getPrice() != null ? request.getPrice() : "");
        map.put("temp_request_id", request.getTempId());
        map.put("request_date", request.getDateTime());
        map.put("provider_id", request.getProviderId() != null ? request.getProviderId() : "");
        map.put("price_type", request.getPriceType() != null ? request.getPriceType() : "");
        map.put("distance", request.getDistance() != null ? request.getDistance() : "");
        map.put("base_hours", request.getBaseHours() != null ? request.getBaseHours() : "");
        map.put("payment_mode", request.getPaymentType());
        map.put("job_type", request.getType());
        map.put("request_type", request.getRequestType());
        String image_url = request.getPreviewImage();
        // Same choice as createJobRequestNow: a non-empty preview path gives a multipart upload
        // with the file bytes, and anything else gives a plain POST.
        if (image_url != null && image_url.length() > 0) {
            HashMap<String, MultiPartRequest.DataPart> pictureMap = new HashMap<>();
            MultiPartRequest.DataPart pictureImage = new MultiPartRequest.DataPart("picture.jpg", Util.giveByteFromFile(image_url), "image/jpeg");
            pictureMap.put("picture", pictureImage);
            return Repository.getInstance().getMultiPartResponse(Repository.POST, map, pictureMap);
        } else
            Log.i("JOB REQUEST LATER", map.keySet().toString());
        // Reached only on the no-image path, since the multipart branch returns first.
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Edits an existing job identified by request_id. The picture path is a separate argument
     * rather than the request's preview image.
     */
    public MutableLiveData<Response> updateJobRequest(JobRequest request, String pictureUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/request_update");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("request_id", request.getRequestId());
        map.put("s_address", request.getAddress());
        map.put("s_latitude", String.valueOf(request.getLatitde()));
        map.put("s_longitude", String.valueOf(request.getLongitude()));
        map.put("name", request.getTitle());
        map.put("description", request.getDescription());
        map.put("note", request.getNote() != null ? request.getNote() : "");
        map.put("request_date", request.getDateTime());
        // A null or empty pictureUrl sends the update without an image part, so only the text
        // fields change.
        if (pictureUrl != null && pictureUrl.length() > 0) {
            HashMap<String, MultiPartRequest.DataPart> pictureMap = new HashMap<>();
            MultiPartRequest.DataPart pictureImage = new MultiPartRequest.DataPart("picture.jpg", Util.giveByteFromFile(pictureUrl), "image/jpeg");
            pictureMap.put("picture", pictureImage);
            return Repository.getInstance().getMultiPartResponse(Repository.POST, map, pictureMap);
        }
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Cancels the user's waiting request; no request id is sent, so the server must pick it from
     * the session.
     */
    public MutableLiveData<Response> cancelWaitingRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/waiting_request_cancel");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Tells the server to change the notification status for the user, for example after the list
     * is viewed.
     */
    public MutableLiveData<Response> clearNotificationStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/change_status_notifications");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches how many new notifications the user has.
     */
    public MutableLiveData<Response> getNotificationCounter() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/count_new_notifications");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Lists the providers for a draft request; a null draft id is sent as an empty string.
     */
    public MutableLiveData<Response> getAllProviders(String tempRequestId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/request_providers");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("temp_request_id", tempRequestId == null ? "" : tempRequestId);
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches one provider's profile along with job history. Null request and draft ids become
     * empty strings so both keys are always present.
     */
    public MutableLiveData<Response> getProviderDetails(String providerID, String requestId, String tempRequestId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/provider/profile");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("temp_request_id", tempRequestId == null ? "" : tempRequestId);
        map.put("request_id", requestId == null ? "" : requestId);
        map.put("provider_id", providerID);
        // Always asks for the job history, as the constant "1".
        map.put("with_job_history", "1");
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches the user's notification list.
     */
    public MutableLiveData<Response> getNotifications() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/notifications");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Deletes one notification by its id.
     */
    public MutableLiveData<Response> removeNotification(String notificationId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/notifications/delete");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("notification_id", notificationId);
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches the full details of one job by its request id.
     */
    public MutableLiveData<Response> getJobInfo(String requestId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/single_request");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("request_id", requestId);
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches the user's past jobs.
     */
    public MutableLiveData<Response> getHistoryList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/history");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Sends the search text under "key" and returns the matches the server finds.
     */
    public MutableLiveData<Response> getSearchResults(String searchKey) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/search");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("key", searchKey);
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Loads the help page with a GET and no session fields; getPrivacy and getTerms below follow
     * the same pattern.
     */
    public MutableLiveData<Response> getHelp() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/static/help");
        return Repository.getInstance().getResponse(Repository.GET, map);
    }

    public MutableLiveData<Response> getPrivacy() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/static/privacy");
        return Repository.getInstance().getResponse(Repository.GET, map);
    }

    public MutableLiveData<Response> getTerms() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/static/terms");
        return Repository.getInstance().getResponse(Repository.GET, map);
    }

    /**
     * Fetches the app configuration and sends a fixed user_type along with the session fields.
     */
    public MutableLiveData<Response> getAppConfigs() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/project/configuration");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        map.put("user_type", "obbedex");
        return Repository.getInstance().getResponse(Repository.POST, map);
    }

    /**
     * Fetches the user's referral data.
     */
    public MutableLiveData<Response> getRefferals() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://app.example/api/user/referrals");
        map.put("id", UserDataSource.getDataInstance().getID());
        map.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, map);
    }
}
