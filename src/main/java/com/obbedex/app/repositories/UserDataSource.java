/*
 * Keeps the signed-in user's session and profile values in one private SharedPreferences file,
 * behind a single instance for the whole process. initUserDataSource must run before any
 * getDataInstance call, because until then getDataInstance returns null and any caller chaining a
 * getter onto it fails. Each setter opens an editor, writes one key and applies it. Each getter
 * reads that key back with its own default, so an absent entry reads as null, an empty string, a
 * resource text or a sentinel number, depending on the value.
 */
package com.obbedex.app.repositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obbedex.app.R;

import java.util.TimeZone;

public class UserDataSource {

	/**
	 * Name of the preferences file; changing it points every getter at a different file, so values
	 * saved under the old name stop being read.
	 */
	public static final String PREF_NAME = "Gentack";

	/**
	 * Set by the first initUserDataSource call only; later calls keep the first instance and the
	 * context it was built with.
	 */
	private static UserDataSource source;
	/**
	 * Each constant below is the key one value is stored under, so renaming a key leaves data
	 * saved under the old key unread.
	 */
	private final String USER_ID = "user_id";
	private final String EMAIL = "email";
	private final String MOBILE = "mobile";
	private final String PICTURE = "picture";
	private final String CHAT_PICTURE = "chat_picture";
	private final String ABOUT = "about";
	private final String DEVICE_TOKEN ="device_token";
    private final String USER_STATUS = "user_status";
	private final String PUSH_STATUS = "push_status";
	private final String SESSION_TOKEN = "session_token";
	private final String LOGIN_BY = "login_by";
	private final String SOCIAL_ID = "social_id";
	private final String SOCIAL_TYPE = "social_type";
	private final String REQUEST_ID = "request_id";
	private final String NAME = "name";
	private final String CARDTOKEN = "cardtoken";
	private final String FIRST_TIME_LOGIN = "first_time_login";
	private final String SELCARDTYPE = "cardtype";
	private final String PROFILE_BIO = "profile_bio";
	private final String PROFILE_WHY_ME = "profile_whyMe";

	/**
	 * Kept so getEmail, getMobile and getName can resolve their fallback text from resources on
	 * each call.
	 */
	private Context context;
	private SharedPreferences preferences;

	public static final String REG_ID = "registration_id";
	public static final String APP_VERSION = "appVersion";

	private UserDataSource(Context context){
		this.context = context;
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void initUserDataSource(Context context) {
		if (source == null)
			source = new UserDataSource(context);
	}

	public static UserDataSource getDataInstance() {
		return source;
	}

	/**
	 * Returns the ID of the device's default time zone at call time; nothing is read from or
	 * written to preferences.
	 */
	public String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public void putUserId(String userId) {
		Editor editor = preferences.edit();
		editor.putString(USER_ID, userId);
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// getter called right after already sees the new value.
		editor.apply();
	}

	public void putCardToken(String cardToken) {
		Editor editor = preferences.edit();
		editor.putString(CARDTOKEN, cardToken);
		editor.apply();
	}
	public String getCARDTOKEN() {

		return preferences.getString(CARDTOKEN, null);

	}
	public String getUserId() {
		// Reads the same key as getID, so both getters return the same value; putUserId and setID
		// likewise write the same entry.
		return preferences.getString(USER_ID, null);
	}

	public void putDeviceToken(String deviceToken) {
		Editor editor = preferences.edit();
		editor.putString(DEVICE_TOKEN, deviceToken);
		editor.apply();
	}

	public String getDeviceToken() {
        // Returns an empty string rather than null when no device token has been stored.
        return preferences.getString(DEVICE_TOKEN, "");
	}

	public void putRegisterationID(String registerationID) {
		Editor editor = preferences.edit();
		editor.putString(REG_ID, registerationID);
		editor.apply();
	}

	public String getRegistrationID() {
		return preferences.getString(REG_ID, "");
	}

	public void putAppVersion(int appVersion) {
		Editor editor = preferences.edit();
		editor.putInt(APP_VERSION, appVersion);
		editor.apply();
	}

	public int getAppVersion() {
        // An absent entry reads as Integer.MIN_VALUE rather than 0.
        return preferences.getInt(APP_VERSION, Integer.MIN_VALUE);
	}

	public void putFirstTimeLogin(boolean isFirstTimeLogin) {
		Editor editor = preferences.edit();
		editor.putBoolean(FIRST_TIME_LOGIN, isFirstTimeLogin);
		editor.apply();
	}

	public boolean getFirstTimeLogin() {
		return preferences.getBoolean(FIRST_TIME_LOGIN, false);
	}

    public String getEmail() {
        // The fallback is looked up from string resources on every call and is never written back,
        // so it reflects the current resource configuration.
        return preferences.getString(EMAIL, context.getResources().getString(R.string.not_available));
    }

	public void setEmail(String email) {
		Editor editor = preferences.edit();
		editor.putString(EMAIL, email);
		editor.apply();
	}

    public String getMobile() {
        return preferences.getString(MOBILE, context.getResources().getString(R.string.not_available));
    }

	public void setCardType(String cardType) {
		Editor editor = preferences.edit();
		editor.putString(SELCARDTYPE, cardType);
		editor.apply();
	}

	public String getCardType() {
		return preferences.getString(SELCARDTYPE, "");
	}

	public void setMobile(String mobile) {
		Editor editor = preferences.edit();
		editor.putString(MOBILE, mobile);
		editor.apply();
	}

    public String getName() {
        return preferences.getString(NAME, context.getResources().getString(R.string.not_available));
    }

	public void setName(String name) {
		Editor editor = preferences.edit();
		editor.putString(NAME, name);
		editor.apply();
	}


	public String getBio() {
		return preferences.getString(PROFILE_BIO, "");
	}

	public void setBio(String profileBio) {
		Editor editor = preferences.edit();
		editor.putString(PROFILE_BIO, profileBio);
		editor.apply();
	}

	public String getWhyMe() {
		return preferences.getString(PROFILE_WHY_ME, "");
	}

	public void setWhyMe(String profileWhyMe) {
		Editor editor = preferences.edit();
		editor.putString(PROFILE_WHY_ME, profileWhyMe);
		editor.apply();
	}

	public String getID() {
		return preferences.getString(USER_ID, null);
	}

	public void setID(String id) {
		Editor editor = preferences.edit();
		editor.putString(USER_ID, id);
		editor.apply();
	}

	public String getPicture() {
		return preferences.getString(PICTURE, null);
	}

	public void setPicture(String picture) {
		Editor editor = preferences.edit();
		editor.putString(PICTURE, picture);
		editor.apply();
	}

	public String getChatPicture() {
		return preferences.getString(CHAT_PICTURE, null);
	}

	public void setChatPicture(String chatPicture) {
		Editor editor = preferences.edit();
		editor.putString(CHAT_PICTURE, chatPicture);
		editor.apply();
	}

	public int getUserStatus() {
		return preferences.getInt(USER_STATUS, -1);
	}

	public void setUserStatus(int status) {
		Editor editor = preferences.edit();
		editor.putInt(USER_STATUS, status);
		editor.apply();
	}

	public boolean getPushStatus() {
		// The value is stored as an int but read as a flag: an absent entry counts as 1 and so
		// reads as true, while a stored 0, or any other value such as 2, reads as false.
		return preferences.getInt(PUSH_STATUS, 1) == 1;
	}

	public void setPushStatus(int status) {
		Editor editor = preferences.edit();
		editor.putInt(PUSH_STATUS, status);
		// Unlike the other setters, commit writes synchronously and returns only after the disk
		// write, so this call blocks the calling thread on file I/O.
		editor.commit();
	}

	public String getLoginBy() {
		return preferences.getString(LOGIN_BY, null);
	}

	public void setLoginBy(String loginBy) {
		Editor editor = preferences.edit();
		editor.putString(LOGIN_BY, loginBy);
		editor.apply();
	}

	public String getToken() {
		return preferences.getString(SESSION_TOKEN, null);
	}

	public void setToken(String token) {
		Editor editor = preferences.edit();
		editor.remove(SESSION_TOKEN);
		// Passing null as the token removes the entry, because putString with a null value acts as
		// remove, after which getToken returns null.
		editor.putString(SESSION_TOKEN,token);
		editor.apply();
	}

	public String getUserAbout() {
		// Falls back to a fixed English text, not a resource string, when nothing has been saved.
		return preferences.getString(ABOUT, "About Yourself");
	}

	public void setUserAbout(String about) {
		Editor editor = preferences.edit();
		editor.putString(ABOUT, about);
		editor.apply();
	}

	public void putSocialId(String socialId) {
		Editor editor = preferences.edit();
		editor.putString(SOCIAL_ID, socialId);
		editor.apply();
	}

	public String getSocialId() {
		return preferences.getString(SOCIAL_ID, null);
	}

	public void setSocialType(String socialType) {
		Editor editor = preferences.edit();
		editor.putString(SOCIAL_TYPE, socialType);
		editor.apply();
	}

	public String getSocialType() {
		return preferences.getString(SOCIAL_TYPE, null);
	}

	public void putRequestId(String requestId) {
		Editor editor = preferences.edit();
		editor.putString(REQUEST_ID, requestId);
		editor.apply();
	}

	public String getRequestId() {
		return preferences.getString(REQUEST_ID, null);
	}

}
