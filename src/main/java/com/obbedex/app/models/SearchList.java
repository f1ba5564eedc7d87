package com.obbedex.app.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of search results: its title and its items. SearchAdapter picks the item type from
 * the title (containing "job": JobRequest, else "subc": sub-category, else category), so the
 * objects must be an ArrayList of the matching class.
 */
public class SearchList {

    private String title;
    private List<?> objects;

    public SearchList(String title, List<?> objects) {
        this.title = title == null ? "" : title;
        this.objects = objects == null ? new ArrayList<>() : objects;
    }

    public String getTitle() {
        return title;
    }

    public List<?> getObjects() {
        return objects;
    }
}
