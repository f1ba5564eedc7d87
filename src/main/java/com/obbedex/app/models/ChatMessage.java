package com.obbedex.app.models;

/**
 * One chat line. The type is "sent" for the user's own messages and "receive" otherwise.
 */
public class ChatMessage {

    private String message;
    private String type = "receive";
    private String userId;
    private String requestId;
    private String providerId;

    public ChatMessage() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Never null: "receive" until set.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "receive" : type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
