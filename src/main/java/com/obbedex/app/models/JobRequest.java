/*
 * Holds every field a job can carry in one mutable bean with no logic beyond storing values, so
 * any field not set stays null, 0.0 or false. Nearly all values are kept as the backend's text,
 * unparsed and unchecked; only coordinates and the commission fee are numbers. Nested history jobs
 * are JobRequest objects themselves and serialize with their parent, while ratings and images are
 * dropped on serialization. The nested Rating (Parcelable) and Invoice (Serializable) classes are
 * separate holders whose transport rules differ from this class.
 */
package com.obbedex.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obbedex.app.ui.adapters.GalleryAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * A job: built by the posting screens, parsed from the backend by JSONParser and posted on the
 * EventBus by the polling services. Serializable only (never also Parcelable), so it travels in
 * intents and bundles with putExtra / putSerializable. Coordinates of 0 mean unknown.
 */
public class JobRequest implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay readable after compatible field changes. Changing it
     * makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String requestId;
    private String tempId;
    /**
     * type, requestType, status, providerStatus and bidStatus are free text; nothing here
     * restricts or checks their values.
     */
    private String type;
    private String requestType;
    private String status;
    private String providerStatus;
    private String title;
    private String description;
    private String note;
    private String address;
    /**
     * Its accessors are getLatitde and setLatitde, while longitude uses getLongitude and
     * setLongitude.
     */
    private double latitude;
    private double longitude;
    private String distance;
    private String baseHours;
    private String dateTime;
    private String categoryId;
    private String categoryName;
    private String subCategoryId;
    private String subCategoryName;
    private String previewImage;
    private String picture;
    private String beforeImage;
    private String afterImage;
    /**
     * The price fields, currency and symbol are stored as received. Nothing here adds or parses
     * them, so a caller doing arithmetic must parse the text and handle malformed values itself.
     */
    private String price;
    private String pricePerHour;
    private String currency;
    private String priceType;
    private String priceTypeSymbol;
    private String taxPrice;
    private String totalPrice;
    private String totalTime;
    private String paymentType;
    /**
     * A plain double that stays 0.0 until setCommissionFee is called.
     */
    private double commissionFee;
    private String bidStatus;
    private String providerId;
    private String providerName;
    private String providerPicture;
    private String providerPhone;
    private String providerEmail;
    private String providerRating;
    private String providerSkills;
    private String providerBio;
    private String providerWhyMe;
    private String providerPromoVideo;
    /**
     * Accessed through getProviderlatitude/setProviderlatitude and
     * getProviderlongitude/setProviderlongitude, and 0.0 until set.
     */
    private double providerLatitude;
    private double providerLongitude;
    /**
     * False until set.
     */
    private boolean favoriteProvider;
    /**
     * Serialized together with this job: each element is written in full, nesting recursively. The
     * list object itself must also be Serializable, or writing fails with
     * NotSerializableException, while a null list is written as null.
     */
    private List<JobRequest> historyJobs;
    // Rating is Parcelable, not Serializable, and the gallery image need not be either: both lists
    // are left out of the serialized form.
    private transient List<Rating> ratings;
    private transient List<GalleryAdapter.GalleryImage> images;

    /**
     * Leaves every field at its default; values come only through the setters.
     */
    public JobRequest() {
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProviderStatus() {
        return providerStatus;
    }

    public void setProviderStatus(String providerStatus) {
        this.providerStatus = providerStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns 0.0 when latitude was never set.
     */
    public double getLatitde() {
        return latitude;
    }

    public void setLatitde(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBaseHours() {
        return baseHours;
    }

    public void setBaseHours(String baseHours) {
        this.baseHours = baseHours;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBeforeImage() {
        return beforeImage;
    }

    public void setBeforeImage(String beforeImage) {
        this.beforeImage = beforeImage;
    }

    public String getAfterImage() {
        return afterImage;
    }

    public void setAfterImage(String afterImage) {
        this.afterImage = afterImage;
    }

    /**
     * Returns the price text exactly as stored, or null if never set.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricePerHour() {
        return pricePerHour;
    }

    public void setPricePerHour(String pricePerHour) {
        this.pricePerHour = pricePerHour;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getPriceTypeSymbol() {
        return priceTypeSymbol;
    }

    public void setPriceTypeSymbol(String priceTypeSymbol) {
        this.priceTypeSymbol = priceTypeSymbol;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(String taxPrice) {
        this.taxPrice = taxPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public double getCommissionFee() {
        return commissionFee;
    }

    public void setCommissionFee(double commissionFee) {
        this.commissionFee = commissionFee;
    }

    public String getBidStatus() {
        return bidStatus;
    }

    public void setBidStatus(String bidStatus) {
        this.bidStatus = bidStatus;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderPicture() {
        return providerPicture;
    }

    public void setProviderPicture(String providerPicture) {
        this.providerPicture = providerPicture;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public String getProviderEmail() {
        return providerEmail;
    }

    public void setProviderEmail(String providerEmail) {
        this.providerEmail = providerEmail;
    }

    public String getProviderRating() {
        return providerRating;
    }

    public void setProviderRating(String providerRating) {
        this.providerRating = providerRating;
    }

    public String getProviderSkills() {
        return providerSkills;
    }

    public void setProviderSkills(String providerSkills) {
        this.providerSkills = providerSkills;
    }

    public String getProviderBio() {
        return providerBio;
    }

    public void setProviderBio(String providerBio) {
        this.providerBio = providerBio;
    }

    public String getProviderWhyMe() {
        return providerWhyMe;
    }

    public void setProviderWhyMe(String providerWhyMe) {
        this.providerWhyMe = providerWhyMe;
    }

    public String getProviderPromoVideo() {
        return providerPromoVideo;
    }

    public void setProviderPromoVideo(String providerPromoVideo) {
        this.providerPromoVideo = providerPromoVideo;
    }

    public double getProviderlatitude() {
        return providerLatitude;
    }

    public void setProviderlatitude(double providerLatitude) {
        this.providerLatitude = providerLatitude;
    }

    public double getProviderlongitude() {
        return providerLongitude;
    }

    public void setProviderlongitude(double providerLongitude) {
        this.providerLongitude = providerLongitude;
    }

    public boolean isFavoriteProvider() {
        return favoriteProvider;
    }

    public void setFavoriteProvider(boolean favoriteProvider) {
        this.favoriteProvider = favoriteProvider;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this job.
     */
    public List<JobRequest> getHistoryJobs() {
        return historyJobs;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show here and go into any
     * later serialization.
     */
    public void setHistoryJobs(List<JobRequest> historyJobs) {
        this.historyJobs = historyJobs;
    }

    /**
     * Null after this job has been deserialized, whatever was set before, because the field is
     * transient.
     */
    public List<Rating> getRatings() {
        return ratings;
    }

    /**
     * The list is not serialized with this job, so it reaches a receiver only when the same object
     * is passed without serialization.
     */
    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }

    /**
     * Like getRatings, null after deserialization because the field is transient.
     */
    public List<GalleryAdapter.GalleryImage> getImages() {
        return images;
    }

    public void setImages(List<GalleryAdapter.GalleryImage> images) {
        this.images = images;
    }

    /**
     * A provider's bid or review on a job, and the chat partner handed to ChatActivity under
     * "rating". Parcelable only, so putExtra stays unambiguous.
     */
    public static class Rating implements Parcelable {
        /**
         * All eleven fields are strings, and each is null until set.
         */
        private String requestId;
        private String requestMetaId;
        private String providerId;
        private String uniqueId;
        private String userName;
        private String userPicture;
        private String comment;
        /**
         * The rating is kept as text, so comparing or averaging needs parsing by the caller.
         */
        private String rating;
        private String bidStatus;
        private String bidAmount;
        private String pricePerHour;

        public Rating() {
        }

        /**
         * Reads the eleven strings in exactly the order writeToParcel writes them. Any reorder or
         * new field must change both methods, or values shift silently into the wrong fields.
         */
        protected Rating(Parcel in) {
            requestId = in.readString();
            requestMetaId = in.readString();
            providerId = in.readString();
            uniqueId = in.readString();
            userName = in.readString();
            userPicture = in.readString();
            comment = in.readString();
            rating = in.readString();
            bidStatus = in.readString();
            bidAmount = in.readString();
            pricePerHour = in.readString();
        }

        /**
         * Android looks this field up by the exact name CREATOR. Without it, reading a Rating from
         * a Parcel fails with BadParcelableException.
         */
        public static final Creator<Rating> CREATOR = new Creator<Rating>() {
            @Override
            public Rating createFromParcel(Parcel in) {
                return new Rating(in);
            }

            @Override
            public Rating[] newArray(int size) {
                // Returns an array of nulls of the requested size, which the framework fills.
                return new Rating[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because the parcel holds only strings, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString returns it as null, so unset fields survive
            // the round trip as null.
            dest.writeString(requestId);
            dest.writeString(requestMetaId);
            dest.writeString(providerId);
            dest.writeString(uniqueId);
            dest.writeString(userName);
            dest.writeString(userPicture);
            dest.writeString(comment);
            dest.writeString(rating);
            dest.writeString(bidStatus);
            dest.writeString(bidAmount);
            dest.writeString(pricePerHour);
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestMetaId() {
            return requestMetaId;
        }

        public void setRequestMetaId(String requestMetaId) {
            this.requestMetaId = requestMetaId;
        }

        public String getProviderId() {
            return providerId;
        }

        public void setProviderId(String providerId) {
            this.providerId = providerId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPicture() {
            return userPicture;
        }

        public void setUserPicture(String userPicture) {
            this.userPicture = userPicture;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getBidStatus() {
            return bidStatus;
        }

        public void setBidStatus(String bidStatus) {
            this.bidStatus = bidStatus;
        }

        public String getBidAmount() {
            return bidAmount;
        }

        public void setBidAmount(String bidAmount) {
            this.bidAmount = bidAmount;
        }

        public String getPricePerHour() {
            return pricePerHour;
        }

        public void setPricePerHour(String pricePerHour) {
            this.pricePerHour = pricePerHour;
        }
    }

    /**
     * The invoice of a job (single_request invoice[0]).
     */
    public static class Invoice implements Serializable {
        /**
         * The Invoice's own fixed serialization version, independent of JobRequest's.
         */
        private static final long serialVersionUID = 1L;

        private String totalHour;
        private String paymentMode;
        private String basePrice;
        private String timePrice;
        private String taxPrice;
        private String total;
        private String couponCode;
        private String couponAmount;
        /**
         * False until set, whatever couponCode or couponAmount hold.
         */
        private boolean couponApplied;

        public Invoice() {
        }

        /**
         * Returns the total-hour text as stored, or null if never set.
         */
        public String getTotalHour() {
            return totalHour;
        }

        public void setTotalHour(String totalHour) {
            this.totalHour = totalHour;
        }

        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

        public void setBasePrice(String basePrice) {
            this.basePrice = basePrice;
        }

        public String getTimePrice() {
            return timePrice;
        }

        public void setTimePrice(String timePrice) {
            this.timePrice = timePrice;
        }

        public String getTaxPrice() {
            return taxPrice;
        }

        public void setTaxPrice(String taxPrice) {
            this.taxPrice = taxPrice;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        /**
         * Reads only the flag; it does not check whether a coupon code is present.
         */
        public boolean isCouponApplied() {
            return couponApplied;
        }

        public void setCouponApplied(boolean couponApplied) {
            this.couponApplied = couponApplied;
        }
    }
}
