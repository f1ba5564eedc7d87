/*
 * Plain holder for one referral, filled field by field through setters after the empty
 * constructor; any field that is never set stays null.
 */
package com.obbedex.app.models;

/**
 * One referred user of the referrals reply.
 */
public class ReferralModel {

    /**
     * referral_id can be set but has no getter, so nothing here reads it back.
     */
    private String referral_id;
    private String referral_code;
    private String picture;
    private String username;

    public ReferralModel() {
    }

    public void setReferral_id(String referral_id) {
        this.referral_id = referral_id;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
