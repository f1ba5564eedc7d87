/*
 * Holds one catalogue entry as a plain mutable bean: a no-argument constructor leaves every field
 * null, 0.0 or false until its setter is called. Every field except price has a setter, and
 * top-level and sub-categories share the one class, told apart by the subCategory flag.
 */
package com.obbedex.app.models;

/**
 * A category or sub-category of the catalogue. For a sub-category, getId() is the
 * sub_category_id and getCategoryId() its parent's id.
 */
public class Category {

    private String id;
    private String categoryId;
    private String title;
    private String picture;
    private String description;
    private String price;
    /**
     * Stays 0.0 until setCommissionFee is called.
     */
    private double commissionFee;
    /**
     * Stays false until set, so a Category filled without setSubCategory reads as top-level
     * through isSubCategory.
     */
    private boolean subCategory;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Never set by the catalogue replies, so null.
     */
    public String getPrice() {
        return price;
    }

    /**
     * A fraction, e.g. 0.05 for 5 %.
     */
    public double getCommissionFee() {
        return commissionFee;
    }

    public void setCommissionFee(double commissionFee) {
        this.commissionFee = commissionFee;
    }

    public boolean isSubCategory() {
        return subCategory;
    }

    public void setSubCategory(boolean subCategory) {
        this.subCategory = subCategory;
    }
}
