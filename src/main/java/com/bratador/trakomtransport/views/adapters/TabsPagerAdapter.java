/*
 * Supplies a view pager with fragments and tab titles taken from a list of FragmentInfoPojo, one
 * page per entry. getCount and getPageTitle guard against a null list, and getItem hands back the
 * fragment stored in the entry.
 */
package com.bratador.trakomtransport.views.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.bratador.trakomtransport.models.FragmentInfoPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.util.List;

/**
 * Pager adapter supplying the tab fragments and their titles
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private View view;
    private Context context;
    private List<FragmentInfoPojo> lstFragmentInfoPojo;

    public TabsPagerAdapter(Context context, FragmentManager fragmentManager, List<FragmentInfoPojo> lstFragmentInfoPojo) {
        super(fragmentManager);
        this.context = context;
        this.lstFragmentInfoPojo = lstFragmentInfoPojo;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list gives an empty title, matching the zero count below.
        return !Commonutils.isNull(lstFragmentInfoPojo) ? lstFragmentInfoPojo.get(position).getTitle() : "";
    }
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, or null when the entry holds no fragment.
        return !Commonutils.isNull(lstFragmentInfoPojo.get(position).getFragment()) ? lstFragmentInfoPojo.get(position).getFragment() : null;
    }

    @Override
    public int getCount() {
        return !Commonutils.isNull(lstFragmentInfoPojo) ? lstFragmentInfoPojo.size() : 0;
    }

}
