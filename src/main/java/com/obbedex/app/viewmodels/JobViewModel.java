/*
 * Builds the backend calls for a customer's job requests, bids, chat, payment, ratings, favourite
 * providers and logout, and passes each one to the shared Repository singleton with
 * Repository.POST. Each method creates a fresh HashMap. Its "url" entry names the endpoint and its
 * other entries are the form fields; most methods also add the current user's id and token, read
 * from the UserDataSource singleton at call time. The class keeps no per-call state, so its
 * methods need no particular call order. Each returns the MutableLiveData that
 * Repository.getResponse hands back, except saveChat, which returns nothing.
 */
package com.obbedex.app.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.obbedex.app.models.JobRequest;
import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.Repository;
import com.obbedex.app.repositories.UserDataSource;

import java.util.HashMap;

/**
 * The only field is the constant TAG, so results reach callers solely through the LiveData objects
 * the methods return.
 */
public class JobViewModel extends ViewModel {

    /**
     * Holds the class's canonical name. Only payNow logs with it; getConfirmedJobs logs under its
     * own literal tag.
     */
    private static final String TAG = JobViewModel.class.getCanonicalName();

    /**
     * Sends just the id and token pair. Callers observe the returned LiveData, which is whatever
     * Repository.getResponse produced for this map.
     */
    public MutableLiveData<Response> getPostedJobs() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/posted_requests");
        // The id and token are looked up again on every call rather than cached, so a call made
        // after the session data changes sends the new values.
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    public MutableLiveData<Response> getConfirmedJobs() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/confirmed_requests");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        // Keep the session token out of the log output
        HashMap<String, String> logged = new HashMap<>(params);
        logged.remove("token");
        Log.d("cofirm", "map " + logged);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    public MutableLiveData<Response> getOngoingJobs() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/ongoing_requests");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Adds request_id to the usual id and token pair to select one job; requestId is stored
     * exactly as passed.
     */
    public MutableLiveData<Response> getJobRequestDetail(String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/single_request");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", requestId);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * The caller's reason travels under the key "cancelled_reason", next to the request_id of the
     * job being cancelled.
     */
    public MutableLiveData<Response> cancelJobRequest(String requestId, String cancelReason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/cancel_request");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", requestId);
        params.put("cancelled_reason", cancelReason);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    public MutableLiveData<Response> getJobBidsDetail(String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/bids");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", requestId);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Unlike the other methods, this puts the user's id under "user_id" rather than "id", adds no
     * token, and drops the LiveData that getResponse returns, so the caller gets no result to
     * observe.
     */
    public void saveChat(String providerId, String type, String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example//message/update/status");
        params.put("user_id", UserDataSource.getDataInstance().getID());
        params.put("provider_id", providerId);
        params.put("type", type);
        params.put("request_id", requestId);
        Repository.getInstance().getResponse(Repository.POST, params);
    }

    public MutableLiveData<Response> getMessages(String providerId, String requestId, String uniqueId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/message/get");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("provider_id", providerId);
        // A null requestId or uniqueId becomes an empty string, so both keys are always present.
        // For example, getMessages("7", null, "abc") sends request_id "" and unique_id "abc".
        params.put("request_id", requestId == null ? "" : requestId);
        params.put("unique_id", uniqueId == null ? "" : uniqueId);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * The amount argument is sent as price_per_hour, together with request_id and request_meta_id.
     * confirmBidRequest sends the same fields plus provider_id to a different endpoint.
     */
    public MutableLiveData<Response> confirmBidAmount(String amount, String requestId,
                                                      String requestMetaId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/assign_request");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("price_per_hour", amount);
        params.put("request_id", requestId);
        params.put("request_meta_id", requestMetaId);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * The arguments map one to one onto request_id, request_meta_id, provider_id and
     * price_per_hour; none is checked or converted before it is put into the map.
     */
    public MutableLiveData<Response> confirmBidRequest(String requestId,
                                                       String requestMetaId,
                                                       String providerId,
                                                       String pricePerHour) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/confirm_bid");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", requestId);
        params.put("request_meta_id", requestMetaId);
        params.put("provider_id", providerId);
        params.put("price_per_hour", pricePerHour);

        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    public MutableLiveData<Response> getRequestDetails(String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/request_later_details");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", requestId);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * request_id and payment_mode come from jobRequest, so jobRequest must not be null. is_paid is
     * fixed at "1" for every call, and couponCode is stored as given, even when null.
     */
    public MutableLiveData<Response> payNow(JobRequest jobRequest, String couponCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/paynow");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", jobRequest.getRequestId());
        params.put("payment_mode", jobRequest.getPaymentType());
        params.put("is_paid", "1");
        params.put("coupon_code", couponCode);
        // Keep the session token out of the log output
        HashMap<String, String> logged = new HashMap<>(params);
        logged.remove("token");
        Log.d(TAG, "payNow: " + logged.toString());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * The two flags are sent as "1" or "0". For example, favorite true and abuse false give
     * is_fav_provider "1" and is_abuse "0". The rating and comment strings pass through unchanged.
     */
    public MutableLiveData<Response> giveRating(String requestId, String comment, String rating, boolean favorite, boolean abuse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/request_rating");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", requestId);
        params.put("comment", comment);
        params.put("rating", rating);
        params.put("is_abuse", abuse ? "1" : "0");
        params.put("is_fav_provider", favorite ? "1" : "0");
        return Repository.getInstance().getResponse(Repository.POST, params);
    }


    /**
     * Only the request id is taken from jobRequest, alongside the coupon code to be checked. A
     * null jobRequest throws at getRequestId before anything reaches Repository.
     */
    public MutableLiveData<Response> applyCoupon(JobRequest jobRequest, String couponCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/coupon/apply");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("request_id", jobRequest.getRequestId());
        params.put("coupon_code", couponCode);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    public MutableLiveData<Response> getFavProviders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/fav_providers");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * The providerId argument is sent under "user_fav_provider_id", so callers must pass the
     * identifier of the favourite entry that this key expects.
     */
    public MutableLiveData<Response> removeFavProvider(String providerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/fav_providers/remove");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("user_fav_provider_id", providerId);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends the current id and token to the logout endpoint. This method does not clear or change
     * UserDataSource itself.
     */
    public MutableLiveData<Response> doLogout() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://backend.example/api/user/logout");

        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }


}
