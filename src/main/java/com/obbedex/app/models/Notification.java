/*
 * Turns one notifications-reply item into a read-only job notification. parse is the only code
 * that fills the private fields, reading each key through text, so after parse every getter
 * returns a string that is never null. text is package-private, so other model classes in this
 * package can share its missing-to-empty rule.
 */
package com.obbedex.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job notification (an item of the notifications reply whose chat_id is 0 or missing). Not
 * android.app.Notification.
 */
public class Notification {

    private String notificationId;
    private String message;
    private String provider;
    private String providerPhoto;
    private String providerId;
    private String jobTitle;
    private String address;
    private String date;
    private String previewPhoto;
    private String requestId;
    private String jobStatus;

    /**
     * Reads notification_id, message, provider_name, provider_picture, provider_id, job_title,
     * s_address, date, service_picture, request_id and job_status; missing values become "".
     */
    public static Notification parse(JSONObject object) throws JSONException {
        // Throws JSONException for a null object, matching the failure type of the JSON reading
        // itself.
        if (object == null) {
            throw new JSONException("No notification object");
        }
        Notification notification = new Notification();
        notification.notificationId = text(object, "notification_id");
        notification.message = text(object, "message");
        // The field named provider holds provider_name.
        notification.provider = text(object, "provider_name");
        notification.providerPhoto = text(object, "provider_picture");
        notification.providerId = text(object, "provider_id");
        notification.jobTitle = text(object, "job_title");
        // The address comes from the s_address key.
        notification.address = text(object, "s_address");
        notification.date = text(object, "date");
        // previewPhoto is read from service_picture.
        notification.previewPhoto = text(object, "service_picture");
        notification.requestId = text(object, "request_id");
        notification.jobStatus = text(object, "job_status");
        return notification;
    }

    /**
     * The value as text, "" when missing or JSON null. Also read by ChatNotification and Provider.
     */
    static String text(JSONObject object, String key) {
        // isNull is true both for an absent key and for JSON null. Without it, Android's optString
        // would return the four-letter text "null" for a JSON null. Numbers come back as their
        // text, so 42 becomes "42".
        return object.isNull(key) ? "" : object.optString(key, "");
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The provider's name.
     */
    public String getProvider() {
        // Empty, not null, when provider_name is missing.
        return provider;
    }

    public String getProviderPhoto() {
        return providerPhoto;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getPreviewPhoto() {
        return previewPhoto;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getJobStatus() {
        // Returned as received, for example "" when job_status is absent.
        return jobStatus;
    }
}
