package com.obbedex.app.utils;

import android.content.Context;

import com.obbedex.app.models.JobRequest;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.adapters.GalleryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns the backend's replies into models and stores the signed-in user. Job objects use the
 * single_request key names; dates arrive as "yyyy-MM-dd HH:mm:ss" and are rewritten into the
 * pattern each screen parses.
 */
public class JSONParser {

    private static final String WIRE_DATE = "yyyy-MM-dd HH:mm:ss";
    /** JobAdapter (jobs lists). */
    private static final String LIST_DATE = "dd-MM-yyyy HH:mm:ss";
    /** JobDetailActivity and JobEditPostActivity. */
    private static final String DETAIL_DATE = "dd MMM yyyy hh:mm a";

    private JSONParser() {
    }

    /**
     * The status poll of a "now" request (request_status_check_now): the job in {@code data}, of
     * type "1"; null when {@code data} holds no request.
     */
    public static JobRequest parseJobRequest(JSONObject wholeReply) throws JSONException {
        if (wholeReply == null) {
            throw new JSONException("No reply");
        }
        JSONObject data = dataObject(wholeReply);
        return data.length() == 0 ? null : parseJob(data, "1", null);
    }

    /**
     * The status poll of a later/ongoing request (request_later_details). Never null: an empty,
     * refused or unreadable reply gives a job whose request id is null, of type "2".
     */
    public static JobRequest parseJobRequestLaterOngoing(String body) {
        return parseJob(dataObject(body), "2", null);
    }

    /**
     * The posted, confirmed and ongoing lists: {@code data[]} of jobs, dates as
     * "dd-MM-yyyy HH:mm:ss". Empty (never null) when the reply has no jobs or cannot be read.
     */
    public static List<JobRequest> parseJobDetails(String body) {
        List<JobRequest> jobs = new ArrayList<>();
        try {
            for (JSONObject item : objects(new JSONObject(body).optJSONArray("data"))) {
                jobs.add(parseJob(item, "", LIST_DATE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobs;
    }

    /**
     * One job (single_request): the job in {@code data}, date as "dd MMM yyyy hh:mm a". Never
     * null; an unreadable reply gives a job with the defaults only.
     */
    public static JobRequest parseSingleJobDetail(String body) {
        return parseJob(dataObject(body), "", DETAIL_DATE);
    }

    /**
     * The bids on a job: {@code data[]} with request_id, request_meta_id, provider_id,
     * provider_name, provider_picture, comment, rating, bid_status, bid_amount and price_per_hour
     * (the job's own price per hour when missing). Empty when there are none or on a bad reply.
     */
    public static List<JobRequest.Rating> parseProviderBidList(String pricePerHour, Context context, String body) {
        List<JobRequest.Rating> ratings = new ArrayList<>();
        try {
            for (JSONObject item : objects(new JSONObject(body).optJSONArray("data"))) {
                JobRequest.Rating rating = new JobRequest.Rating();
                rating.setRequestId(text(item, "request_id", ""));
                rating.setRequestMetaId(text(item, "request_meta_id", ""));
                rating.setProviderId(text(item, "provider_id", ""));
                rating.setUserName(text(item, "provider_name", ""));
                rating.setUserPicture(text(item, "provider_picture", ""));
                String bidAmount = text(item, "bid_amount", "");
                rating.setBidAmount(bidAmount);
                // The comment is shown on the row and also handed on as the bid amount.
                String comment = text(item, "comment", "");
                rating.setComment(comment.length() > 0 ? comment : bidAmount);
                rating.setRating(numberText(item, "rating"));
                rating.setBidStatus(text(item, "bid_status", ""));
                String price = text(item, "price_per_hour", "");
                if (price.length() == 0) {
                    price = bidAmount.length() > 0 ? bidAmount : (pricePerHour == null ? "" : pricePerHour);
                }
                rating.setPricePerHour(price);
                ratings.add(rating);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ratings;
    }

    /**
     * A provider's profile (provider/profile): the provider in {@code data} with provider_id,
     * provider_name, provider_picture, rating, skills, bio, why_me, email, phone,
     * sub_category_name, promo_video, is_fav_provider, ratings[] (request_id, provider_id,
     * user_name, user_picture, comment, rating), history[] (jobs, dates kept as
     * "yyyy-MM-dd HH:mm:ss") and gallery[] (picture, provider_gallery_id). Never null.
     */
    public static JobRequest parseProviderDetail(String body) {
        JSONObject data = dataObject(body);
        JobRequest provider = new JobRequest();
        provider.setType("");
        provider.setStatus("0");
        provider.setProviderStatus("0");
        provider.setTitle("");
        provider.setAddress("");
        provider.setNote("");
        provider.setPricePerHour("0");
        provider.setPaymentType("");
        provider.setPriceType("");
        provider.setBeforeImage("");
        provider.setAfterImage("");
        provider.setProviderId(text(data, "provider_id", ""));
        provider.setProviderName(text(data, "provider_name", ""));
        provider.setProviderPicture(text(data, "provider_picture", ""));
        provider.setProviderRating(numberText(data, "rating"));
        provider.setProviderSkills(text(data, "skills", ""));
        provider.setProviderBio(text(data, "bio", ""));
        provider.setProviderWhyMe(text(data, "why_me", ""));
        provider.setProviderEmail(text(data, "email", ""));
        provider.setProviderPhone(text(data, "phone", ""));
        provider.setSubCategoryName(text(data, "sub_category_name", ""));
        provider.setProviderPromoVideo(text(data, "promo_video", ""));
        provider.setFavoriteProvider(flag(data, "is_fav_provider"));

        List<JobRequest.Rating> ratings = new ArrayList<>();
        for (JSONObject item : objects(data.optJSONArray("ratings"))) {
            JobRequest.Rating rating = new JobRequest.Rating();
            rating.setRequestId(text(item, "request_id", ""));
            rating.setProviderId(text(item, "provider_id", ""));
            rating.setUserName(text(item, "user_name", ""));
            rating.setUserPicture(text(item, "user_picture", ""));
            rating.setComment(text(item, "comment", ""));
            rating.setRating(numberText(item, "rating"));
            ratings.add(rating);
        }
        provider.setRatings(ratings);

        List<JobRequest> history = new ArrayList<>();
        for (JSONObject item : objects(data.optJSONArray("history"))) {
            history.add(parseJob(item, "", null));
        }
        provider.setHistoryJobs(history);

        List<GalleryAdapter.GalleryImage> images = new ArrayList<>();
        for (JSONObject item : objects(data.optJSONArray("gallery"))) {
            images.add(new GalleryAdapter.GalleryImage(text(item, "picture", ""),
                    text(item, "provider_gallery_id", "")));
        }
        provider.setImages(images);
        return provider;
    }

    /**
     * Stores the user of a register, login or social-link reply ({@code data}: id, token, name,
     * email, mobile, picture, bio, whyme, login_by, social_type, social_unique_id,
     * push_notification_status). Missing texts are stored as ""; login_by falls back to "manual",
     * the push status to 1 (on). An id or token missing from the reply
     * keeps the stored one.
     */
    public static void saveUser(String body) throws JSONException {
        storeUser(body, true);
    }

    /**
     * Stores the user of an update_profile or change_password reply (same keys as
     * {@link #saveUser}). Keys missing from the reply keep their stored values; login_by is never
     * left unset ("manual").
     */
    public static void updateUser(String body) throws JSONException {
        storeUser(body, false);
    }

    /**
     * Stores the user object of a reply: {@code data}, or the reply itself when it has no
     * {@code data}. {@code all}: every key, missing ones as ""; otherwise only the keys present.
     */
    private static void storeUser(String body, boolean all) throws JSONException {
        if (body == null) {
            throw new JSONException("No reply");
        }
        JSONObject reply = new JSONObject(body);
        JSONObject data = reply.optJSONObject("data") != null ? reply.optJSONObject("data") : reply;
        UserDataSource user = UserDataSource.getDataInstance();
        if (user == null) {
            return;
        }
        String id = text(data, "id", "");
        if (id.length() > 0) {
            user.setID(id);
        }
        String token = text(data, "token", "");
        if (token.length() > 0) {
            user.setToken(token);
        }
        if (all || data.has("name")) {
            user.setName(text(data, "name", ""));
        }
        if (all || data.has("email")) {
            user.setEmail(text(data, "email", ""));
        }
        if (all || data.has("mobile")) {
            user.setMobile(text(data, "mobile", ""));
        }
        if (all || data.has("picture")) {
            user.setPicture(text(data, "picture", ""));
        }
        if (all || data.has("bio")) {
            user.setBio(text(data, "bio", ""));
        }
        if (all || data.has("whyme")) {
            user.setWhyMe(text(data, "whyme", ""));
        }
        String loginBy = text(data, "login_by", "");
        if (loginBy.length() > 0) {
            user.setLoginBy(loginBy);
        } else if (all || user.getLoginBy() == null || user.getLoginBy().length() == 0) {
            user.setLoginBy("manual");
        }
        if (all || data.has("social_type")) {
            user.setSocialType(text(data, "social_type", ""));
        }
        if (all || data.has("social_unique_id")) {
            user.putSocialId(text(data, "social_unique_id", ""));
        }
        if (all || data.has("push_notification_status")) {
            user.setPushStatus(data.optInt("push_notification_status", 1));
        }
    }

    /**
     * The job object of a reply body; an empty object when the body is not JSON.
     */
    private static JSONObject dataObject(String body) {
        try {
            return dataObject(new JSONObject(body));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * The job object of a reply: {@code data} as an object, the first item when {@code data} is an
     * array, or an empty object ("no current request").
     */
    private static JSONObject dataObject(JSONObject reply) {
        JSONObject data = reply.optJSONObject("data");
        if (data != null) {
            return data;
        }
        JSONArray array = reply.optJSONArray("data");
        if (array != null && array.optJSONObject(0) != null) {
            return array.optJSONObject(0);
        }
        return new JSONObject();
    }

    /**
     * The objects of an array, skipping other items; none for a missing array.
     */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                objects.add(array.optJSONObject(i));
            }
        }
        return objects;
    }

    /**
     * Reads one job object (single_request key names). The request id stays null when missing;
     * the texts the screens call methods on default to "" ("0" for the statuses, rating and price
     * per hour). The type is job_type, or {@code defaultType} when missing. The date is rewritten
     * into {@code datePattern} (Locale.ENGLISH), or kept as sent when null or unreadable.
     */
    private static JobRequest parseJob(JSONObject o, String defaultType, String datePattern) {
        JobRequest job = new JobRequest();
        JSONObject invoice = null;
        JSONArray invoices = o.optJSONArray("invoice");
        if (invoices != null) {
            invoice = invoices.optJSONObject(0);
        } else {
            invoice = o.optJSONObject("invoice");
        }
        if (invoice == null) {
            invoice = new JSONObject();
        }

        job.setRequestId(text(o, "request_id", null));
        job.setTempId(text(o, "temp_request_id", ""));
        job.setType(text(o, "job_type", defaultType));
        job.setRequestType(text(o, "request_type", ""));
        job.setStatus(numberText(o, "status"));
        job.setProviderStatus(numberText(o, "provider_status"));
        job.setTitle(text(o, "name", ""));
        job.setDescription(text(o, "description", ""));
        job.setNote(text(o, "note", ""));
        job.setAddress(text(o, "s_address", ""));
        job.setLatitde(number(o, "s_latitude"));
        job.setLongitude(number(o, "s_longitude"));
        job.setDistance(text(o, "distance", ""));
        job.setBaseHours(text(o, "base_hours", ""));
        job.setDateTime(reformatDate(text(o, "request_date", ""), datePattern));
        job.setCategoryId(text(o, "category_id", ""));
        job.setCategoryName(text(o, "category_name", ""));
        job.setSubCategoryId(text(o, "sub_category_id", ""));
        job.setSubCategoryName(text(o, "sub_category_name", ""));
        String picture = text(o, "service_picture", "");
        job.setPreviewImage(picture);
        job.setPicture(picture);
        job.setBeforeImage(text(o, "before_image", ""));
        job.setAfterImage(text(o, "after_image", ""));
        job.setPrice(text(invoice, "base_price", text(o, "user_price", "")));
        job.setPricePerHour(text(o, "price_per_hour", "0"));
        job.setCurrency(text(o, "currency", ""));
        job.setPriceType(text(o, "price_type", ""));
        job.setPriceTypeSymbol(text(o, "price_per_symbol", ""));
        job.setTaxPrice(text(o, "tax_price", text(invoice, "tax_price", "")));
        job.setTotalPrice(text(o, "total", text(invoice, "total", "")));
        job.setTotalTime(text(o, "total_time", text(invoice, "total_time", "")));
        job.setPaymentType(text(o, "payment_mode", text(invoice, "payment_mode", "")));
        job.setCommissionFee(number(o, "commission_fee"));
        job.setBidStatus(text(o, "bid_status", null));
        job.setProviderId(text(o, "provider_id", ""));
        job.setProviderName(text(o, "provider_name", ""));
        job.setProviderPicture(text(o, "provider_picture", ""));
        job.setProviderPhone(text(o, "provider_phone", ""));
        job.setProviderEmail(text(o, "provider_email", ""));
        job.setProviderRating(numberText(o, "provider_rating"));
        job.setProviderlatitude(number(o, "provider_latitude"));
        job.setProviderlongitude(number(o, "provider_longitude"));
        job.setFavoriteProvider(flag(o, "is_fav_provider"));
        return job;
    }

    /**
     * The value as text; {@code fallback} when missing, JSON null or "null".
     */
    private static String text(JSONObject o, String key, String fallback) {
        if (o == null || o.isNull(key)) {
            return fallback;
        }
        String value = o.optString(key, fallback);
        return value == null || value.equals("null") ? fallback : value;
    }

    /**
     * A number, 0 when missing or not numeric.
     */
    private static double number(JSONObject o, String key) {
        String value = text(o, key, "").trim();
        if (value.length() == 0) {
            return 0;
        }
        try {
            double number = Double.parseDouble(value);
            return Double.isNaN(number) || Double.isInfinite(number) ? 0 : number;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A whole number as text (for Integer.parseInt), "0" when missing or not numeric.
     */
    private static String numberText(JSONObject o, String key) {
        return String.valueOf((long) number(o, key));
    }

    /**
     * True for 1, "1" or true.
     */
    private static boolean flag(JSONObject o, String key) {
        String value = text(o, key, "");
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * Rewrites a "yyyy-MM-dd HH:mm:ss" date into {@code pattern}; returns it unchanged when the
     * pattern is null or the text does not parse.
     */
    private static String reformatDate(String value, String pattern) {
        if (pattern == null || value == null || value.length() == 0) {
            return value;
        }
        try {
            Date date = new SimpleDateFormat(WIRE_DATE, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return value;
        }
    }
}
