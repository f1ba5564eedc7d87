/*
 * Turns one notifications-reply item into a read-only chat entry. Only parse fills the private
 * fields, so an instance made with the implicit constructor keeps them all null. Each value goes
 * through Notification.text, so after parse no string getter returns null.
 */
package com.obbedex.app.models;

import org.json.JSONException;
import org.json.JSONObject;

import static com.obbedex.app.models.Notification.text;

/**
 * A chat message notification (an item of the notifications reply whose chat_id is not 0). Not a
 * {@link Notification}: the list adapter tells the two apart with instanceof.
 */
public class ChatNotification {

    private String requestId;
    private String uniqueId;
    private String providerId;
    private String providerPhoto;
    private String providerName;
    private String jobTitle;
    private String message;
    private String date;
    private String type;
    private boolean isRead;

    /**
     * Reads request_id, unique_id, provider_id, provider_picture,
     * provider_name, job_title, message, date, type ("up" = sent by the user) and is_read (0/1).
     */
    public static ChatNotification parse(JSONObject object) throws JSONException {
        // A null object fails as JSONException instead of a NullPointerException inside text, so
        // callers already catching JSONException handle it.
        if (object == null) {
            throw new JSONException("No notification object");
        }
        ChatNotification notification = new ChatNotification();
        notification.requestId = text(object, "request_id");
        notification.uniqueId = text(object, "unique_id");
        notification.providerId = text(object, "provider_id");
        notification.providerPhoto = text(object, "provider_picture");
        notification.providerName = text(object, "provider_name");
        notification.jobTitle = text(object, "job_title");
        notification.message = text(object, "message");
        notification.date = text(object, "date");
        notification.type = text(object, "type");
        // read is "" rather than null when is_read is absent, so the equals calls below cannot
        // throw.
        String read = text(object, "is_read");
        // "1", "true" and "TRUE" give true. "0", "", "yes" and a missing key give false.
        notification.isRead = read.equals("1") || read.equalsIgnoreCase("true");
        return notification;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderPhoto() {
        return providerPhoto;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    /**
     * False for any parsed item whose is_read is missing.
     */
    public boolean getIsRead() {
        return isRead;
    }
}
