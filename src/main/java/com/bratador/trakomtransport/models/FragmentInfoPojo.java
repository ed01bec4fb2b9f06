package com.bratador.trakomtransport.models;

import android.support.v4.app.Fragment;

/**
 * A tab of a pager: its title and the fragment it shows.
 */
public class FragmentInfoPojo {
    private String title;
    private Fragment fragment;

    public FragmentInfoPojo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
