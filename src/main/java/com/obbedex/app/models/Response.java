package com.obbedex.app.models;

/**
 * One reply of the backend: the raw body on success, or an {@link Error} with its message.
 */
public class Response {

    private boolean isError;
    private String responseString;
    private Error error;

    public Response(boolean isError, String responseString) {
        this.isError = isError;
        this.responseString = responseString;
    }

    public Response(boolean isError, Error error) {
        this.isError = isError;
        this.error = error;
        this.responseString = error == null ? null : error.getErrorMessage();
    }

    public boolean isError() {
        return isError;
    }

    public String getResponseString() {
        return responseString;
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Response{isError=" + isError + ", responseString='" + responseString + "', error=" + error + "}";
    }

    /**
     * An error with its message; posted on EventBus when the server refuses the session.
     */
    public static class Error {

        private int errorCode;
        private String errorMessage;

        public Error(String message) {
            this.errorMessage = message;
        }

        public Error(int errorCode, String message) {
            this.errorCode = errorCode;
            this.errorMessage = message;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public String toString() {
            return "Error{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
        }
    }
}
