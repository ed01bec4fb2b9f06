package com.bratador.trakomtransport.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentInteractionListener {
    /**
     * The fragment may be null (ManageRoutesFragment passes null for "Add new route").
     */
    void onFragmentMenuInteraction(String title, Fragment fragment);
}
