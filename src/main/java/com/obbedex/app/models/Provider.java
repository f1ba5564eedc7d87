/*
 * Turns one JSON object into a read-only favourite-provider record: parse is the only place the
 * fields get values, since there are no setters, and the getters hand them back unchanged. parse
 * must be given a non-null object and fills every field in one pass.
 */
package com.obbedex.app.models;

import org.json.JSONException;
import org.json.JSONObject;

import static com.obbedex.app.models.Notification.text;

/**
 * A favourite provider, one item of the fav_providers reply.
 */
public class Provider {

    private String id;
    private String name;
    private String proUrl;
    private String currentJob;
    private String status;
    private int rating;
    private String userFavProviderId;

    /**
     * Reads user_fav_provider_id, provider_id, provider_name, provider_picture, current_job (null
     * when missing), status and rating (a number; decimals are dropped).
     */
    public static Provider parse(JSONObject object) throws JSONException {
        // A null item fails the same way as malformed JSON, so callers need only catch
        // JSONException.
        if (object == null) {
            throw new JSONException("No provider object");
        }
        Provider provider = new Provider();
        provider.userFavProviderId = text(object, "user_fav_provider_id");
        provider.id = text(object, "provider_id");
        provider.name = text(object, "provider_name");
        provider.proUrl = text(object, "provider_picture");
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // gives null rather than the text "null".
        provider.currentJob = object.isNull("current_job") ? null : object.optString("current_job");
        provider.status = text(object, "status");
        double rating = object.optDouble("rating", 0);
        // The cast truncates toward zero, so a rating of 4.7 becomes 4, and a missing rating takes
        // the 0 default.
        provider.rating = Double.isNaN(rating) ? 0 : (int) rating;
        return provider;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The provider's picture URL.
     */
    public String getProUrl() {
        return proUrl;
    }

    public String getCurrentJob() {
        return currentJob;
    }

    public String getStatus() {
        return status;
    }

    public int getRating() {
        return rating;
    }

    public String getUserFavProviderId() {
        return userFavProviderId;
    }
}
