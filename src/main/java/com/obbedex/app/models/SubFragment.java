package com.obbedex.app.models;

import android.support.v4.app.Fragment;

/**
 * One page of a tabbed pager: a tag, the page title and its fragment.
 */
public class SubFragment {

    private String tag;
    private String name;
    private Fragment fragment;

    public SubFragment(String tag, String name, Fragment fragment) {
        this.tag = tag;
        this.name = name;
        this.fragment = fragment;
    }

    public String getName() {
        return name;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
