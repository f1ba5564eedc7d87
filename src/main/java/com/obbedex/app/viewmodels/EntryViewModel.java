/*
 * Holds the sign-up, login, profile and password form state, checks each field as it is set, and
 * builds the server requests. Each checking setter stores the value, posts a Response to that
 * field's LiveData so an observer can show or clear a message, and returns true when the value is
 * invalid. The request methods read the stored fields or their own arguments, put them into a
 * parameter map with a url entry, and hand the map to the Repository singleton, whose LiveData is
 * returned for the caller to observe. Fields must therefore be set before the matching request is
 * built.
 */
package com.obbedex.app.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;
import android.util.Patterns;

import com.obbedex.app.models.Response;
import com.obbedex.app.repositories.MultiPartRequest;
import com.obbedex.app.repositories.Repository;
import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.utils.Util;

import java.util.HashMap;

public class EntryViewModel extends ViewModel {
    private String email;
    private String name;
    private String loginType;
    private String socialType;
    private String socialUniqueId;
    /**
     * phone, bio, whyMe and picture start as empty strings. This lets doRegister call length on
     * picture and send empty text for the others when they were never set.
     */
    private String phone = "";
    private String bio = "";
    private String whyMe = "";
    private String picture = "";
    private String password;
    private String old_password;
    private String new_password;
    private String confirm_password;
    private String forgotEmail;
    private String birthday;
    /**
     * When true, doLogin adds a confirm_clone_account entry; the flag stays set until it is
     * changed again.
     */
    private boolean confirmCloneAccount;

    /**
     * Starts in manual mode, so doRegister and doLogin send a password unless setLoginType
     * switches the type to google or facebook.
     */
    public EntryViewModel() {
        loginType = "manual";
    }

    /**
     * Failed checks post Response(true, Error(message)) and passing checks post Response(false,
     * ""). Because postValue is used, setters can run off the main thread, and observers see only
     * the latest value.
     */
    public MutableLiveData<Response> nameError = new MutableLiveData<>();
    public MutableLiveData<Response> dobError = new MutableLiveData<>();
    public MutableLiveData<Response> passwordError = new MutableLiveData<>();
    public MutableLiveData<Response> emailError = new MutableLiveData<>();
    public MutableLiveData<Response> forgotEmailError = new MutableLiveData<>();
    public MutableLiveData<Response> phoneError = new MutableLiveData<>();
    public MutableLiveData<Response> pictureError = new MutableLiveData<>();
    public MutableLiveData<Response> old_passwordError = new MutableLiveData<>();
    public MutableLiveData<Response> new_passwordError = new MutableLiveData<>();
    public MutableLiveData<Response> confirm_passwordError = new MutableLiveData<>();


    public MutableLiveData<Response> getPasswordError() {
        return passwordError;
    }

    public MutableLiveData<Response> getEmailError() {
        return emailError;
    }

    public MutableLiveData<Response> getForgotEmailError() {
        return forgotEmailError;
    }

    public MutableLiveData<Response> getNameError() {
        return nameError;
    }

    public MutableLiveData<Response> getBirthdayError() {
        return dobError;
    }

    public MutableLiveData<Response> getPhoneError() {
        return phoneError;
    }

    public MutableLiveData<Response> getPictureError() {
        return pictureError;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the name even when it is empty, then returns true only for empty text. A null
     * argument throws, because length is called on it.
     */
    public boolean setName(String name) {
        this.name = name;
        if (name.length() <= 0) {
            nameError.postValue(new Response(true, new Response.Error("Name Required *")));
            return true;
        } else {
            nameError.postValue(new Response(false, ""));
            return false;
        }
    }

    public void setConfirmCloneAccount(boolean confirmCloneAccount) {
        this.confirmCloneAccount = confirmCloneAccount;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getWhyMe() {
        return whyMe;
    }

    public void setWhyMe(String whyMe) {
        this.whyMe = whyMe;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Only emptiness is checked. Any non-empty string clears dobError; the age in the message is
     * not computed here.
     */
    public boolean setBirthday(String birthday) {
        this.birthday = birthday;
        if (birthday.length() <= 0) {
            dobError.postValue(new Response(true, new Response.Error("You must be over 13 year old to use this app")));
            return true;
        } else {
            dobError.postValue(new Response(false, ""));
            return false;
        }
    }

    public MutableLiveData<Response> getConfirm_passwordError() {
        return confirm_passwordError;
    }

    /**
     * Empty text and text shorter than 6 characters each post their own error, while a 6-character
     * value such as abcdef passes. The value is not compared with password here.
     * convertSocialToManualAccount sends both to the server as password and password_confirmation.
     */
    public boolean setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
        if (confirm_password.length() <= 0) {
            confirm_passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (confirm_password.length() < 6) {
            confirm_passwordError.postValue(new Response(true, new Response.Error("Password must have more than 6 characters")));
            return true;
        } else {
            confirm_passwordError.postValue(new Response(false, ""));
            return false;
        }
    }

    public MutableLiveData<Response> getNew_passwordError() {
        return new_passwordError;
    }

    /**
     * Uses the same rules as setPassword. No request method in this class reads the stored value,
     * because doChangePassword takes its values as arguments.
     */
    public boolean setNew_password(String new_password) {
        this.new_password = new_password;
        if (new_password.length() <= 0) {
            new_passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (new_password.length() < 6) {
            new_passwordError.postValue(new Response(true, new Response.Error("Password must have more than 6 characters")));
            return true;
        } else {
            new_passwordError.postValue(new Response(false, ""));
            return false;
        }
    }

    /**
     * Checks the current password with the same empty and 6-character rules. As with new_password,
     * no request method here reads the stored value.
     */
    public boolean setOld_password(String old_password) {
        this.old_password = old_password;
        if (old_password.length() <= 0) {
            old_passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (old_password.length() < 6) {
            old_passwordError.postValue(new Response(true, new Response.Error("Password must have more than 6 characters")));
            return true;
        } else {
            old_passwordError.postValue(new Response(false, ""));
            return false;
        }
    }

    public MutableLiveData<Response> getOld_passwordError() {
        return old_passwordError;
    }

    /**
     * Empty text is reported before the pattern check, so only one message applies. Non-empty text
     * goes through isInvalidEmail, which uses the platform EMAIL_ADDRESS pattern.
     */
    public boolean setEmail(String email) {
        this.email = email;
        if (email.length() <= 0) {
            emailError.postValue(new Response(true, new Response.Error("Email Address Required *")));
            return true;
        } else if (isInvalidEmail(email)) {
            emailError.postValue(new Response(true, new Response.Error("Invalid Email Address")));
            return true;
        } else {
            emailError.postValue(new Response(false, ""));
            return false;
        }
    }

    /**
     * Profile variant: empty text is allowed and clears emailError, while non-empty text must
     * match the pattern. It shares the email field and emailError with setEmail.
     */
    public boolean setUpdateEmail(String email) {
        this.email = email;
        if (email.length() > 0 && isInvalidEmail(email)) {
            emailError.postValue(new Response(true, new Response.Error("Invalid Email Address")));
            return true;
        } else {
            emailError.postValue(new Response(false, ""));
            return false;
        }
    }

    /**
     * Runs the same checks as setEmail, but on a separate field and LiveData, so the login email
     * is left untouched. doForgotPassword sends this value.
     */
    public boolean setForgotEmail(String forgotEmail) {
        this.forgotEmail = forgotEmail;
        if (forgotEmail.length() <= 0) {
            forgotEmailError.postValue(new Response(true, new Response.Error("Email Address Required *")));
            return true;
        } else if (isInvalidEmail(forgotEmail)) {
            forgotEmailError.postValue(new Response(true, new Response.Error("Invalid Email Address")));
            return true;
        } else {
            forgotEmailError.postValue(new Response(false, ""));
            return false;
        }
    }

    /**
     * Phone is optional. Empty text passes, while 1 to 5 characters post an error: 12345 fails and
     * 123456 passes. The characters are not checked to be digits.
     */
    public boolean setPhone(String phone) {
        this.phone = phone;
        if (phone.length() > 0 && phone.length() < 6) {
            phoneError.postValue(new Response(true, new Response.Error("Invalid Mobile Number")));
            return true;
        } else {
            phoneError.postValue(new Response(false, ""));
            return false;
        }
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public void setSocialUniqueId(String socialUniqueId) {
        this.socialUniqueId = socialUniqueId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Empty text reports the required message, 1 to 5 characters report the length message, and 6
     * or more clear passwordError.
     */
    public boolean setPassword(String password) {
        this.password = password;
        if (password.length() <= 0) {
            passwordError.postValue(new Response(true, new Response.Error("Password Required *")));
            return true;
        } else if (password.length() < 6) {
            passwordError.postValue(new Response(true, new Response.Error("Password must have more than 6 characters")));
            return true;
        } else {
            passwordError.postValue(new Response(false, ""));
            return false;
        }
    }

    // Returns true when the address does NOT match the e-mail pattern
    private boolean isInvalidEmail(CharSequence email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Google or Facebook logins send the social id and login type, and a non-empty picture goes as
     * a plain string value. Any other type is sent as manual, with mobile and password. In that
     * case a non-empty picture is treated as a file path, read with Util.giveByteFromFile and
     * uploaded as a multipart JPEG part named picture.
     */
    public MutableLiveData<Response> doRegister() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/register");
        params.put("email", email);
        params.put("device_type", "android");
        params.put("name", name);
        params.put("timezone", UserDataSource.getDataInstance().getTimeZone());
        params.put("device_token", UserDataSource.getDataInstance().getDeviceToken());
        // equals is called on loginType, so a null loginType set through setLoginType throws here.
        if (loginType.equals("google") || loginType.equals("facebook")) {
            params.put("social_unique_id", socialUniqueId);
            params.put("login_by", loginType);
            if (picture.length() > 0) {
                params.put("picture", picture);
            }
        } else {
            params.put("login_by", "manual");
            params.put("mobile", phone);
            params.put("password", password);
            if (picture.length() > 0) {
                HashMap<String, MultiPartRequest.DataPart> data = new HashMap<>();
                data.put("picture", new MultiPartRequest.DataPart("picture.jpg", Util.giveByteFromFile(picture), "image/jpeg"));
                // Only the key names are logged, not the values.
                Log.e("RegisterMap", params.keySet().toString());
                return Repository.getInstance().getMultiPartResponse(Repository.POST, params, data);
            }
        }
        Log.e("RegisterMap", params.keySet().toString());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Reads the password and confirm_password fields, so setPassword and setConfirm_password must
     * run first. The id and token come from UserDataSource.
     */
    public MutableLiveData<Response> convertSocialToManualAccount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/convert_to_manual_account");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("password", password);
        params.put("password_confirmation", confirm_password);
        Log.e("UnlinkAccount", params.keySet().toString());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends every profile field each time, not only the ones that changed. Null login and social
     * values are replaced by empty strings, and a non-empty picture path switches to a multipart
     * upload of that file as picture.jpg. Unlike doRegister, this method accepts a null picture.
     */
    public MutableLiveData<Response> doUpdateProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/update_profile");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("name", name);
        params.put("email", email);
        params.put("mobile", phone);
        params.put("bio", bio);
        params.put("whyme", whyMe);
        params.put("login_by", loginType == null ? "" : loginType);
        params.put("social_type", socialType == null ? "" : socialType);
        params.put("social_unique_id", socialUniqueId == null ? "" : socialUniqueId);
        if (picture != null && picture.length() > 0) {
            HashMap<String, MultiPartRequest.DataPart> data = new HashMap<>();
            data.put("picture", new MultiPartRequest.DataPart("picture.jpg", Util.giveByteFromFile(picture), "image/jpeg"));
            Log.e("RegisterMap", params.keySet().toString());
            return Repository.getInstance().getMultiPartResponse(Repository.POST, params, data);
        }
        Log.e("RegisterMap", params.keySet().toString());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Social logins send the social id instead of a password, and every other type is sent as
     * manual with the password. The clone-account entry is added only when the flag is set, while
     * device type, timezone and device token are always attached.
     */
    public MutableLiveData<Response> doLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/login");
        params.put("email", email);
        if (loginType.equals("google") || loginType.equals("facebook")) {
            params.put("social_unique_id", socialUniqueId);
            params.put("login_by", loginType);
        } else {
            params.put("login_by", "manual");
            params.put("password", password);
        }
        if (confirmCloneAccount) {
            params.put("confirm_clone_account", "true");
        }
        params.put("device_type", "android");
        params.put("timezone", UserDataSource.getDataInstance().getTimeZone());
        params.put("device_token", UserDataSource.getDataInstance().getDeviceToken());
        Log.d("login", "map " + params.keySet());
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends forgotEmail, filled by setForgotEmail, not the login email field.
     */
    public MutableLiveData<Response> doForgotPassword() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/forgot_password");
        params.put("email", forgotEmail);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends the password passed in as an argument; the password field is neither read nor changed.
     */
    public MutableLiveData<Response> doDeleteAccount(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/delete_account");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("password", password);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }

    /**
     * Sends the arguments, not the fields filled by setOld_password, setNew_password and
     * setConfirm_password, which only drive the error LiveData. newPassword goes out under the key
     * password.
     */
    public MutableLiveData<Response> doChangePassword(String oldPassword, String newPassword, String confirmPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://service.example/api/user/change_password");
        params.put("id", UserDataSource.getDataInstance().getID());
        params.put("token", UserDataSource.getDataInstance().getToken());
        params.put("old_password", oldPassword);
        params.put("password", newPassword);
        params.put("password_confirmation", confirmPassword);
        return Repository.getInstance().getResponse(Repository.POST, params);
    }
}
