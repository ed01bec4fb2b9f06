/*
 * Hosts the main screen: a toolbar plus a frame into which fragments are swapped, starting with
 * the menu fragment. onCreate binds the views, installs the toolbar as the action bar, and shows
 * the menu titled with the stored transporter company name. It then starts an update check.
 * Fragments report back through FragmentInteractionListener, and onFragmentMenuInteraction
 * retitles the toolbar and replaces the frame's content. Each replacement is pushed on the back
 * stack, so Back returns to the previous fragment.
 */
package com.bratador.trakomtransport.views.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.rampo.updatechecker.UpdateChecker;
import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.FragmentInteractionListener;
import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.views.fragments.MenuFragment;

public class BaseActivity extends AppCompatActivity implements FragmentInteractionListener {

    public Toolbar toolbar;
    private FrameLayout containerFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        generateId();
        setUpActionBar();
        goToMenuFragment();
        checkForUpdate();
    }

    /**
     * The static start() is called only after an UpdateChecker has been constructed with this
     * activity.
     */
    private void checkForUpdate() {
        new UpdateChecker(this);
        UpdateChecker.start();
    }

    private void setUpActionBar() {
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_launcher);
    }

    /**
     * Public, so the menu can be shown again from elsewhere. The title is set before the try, so
     * it changes even if the transaction throws; any exception is printed and swallowed. This
     * transaction is not added to the back stack, so the menu is the root that Back unwinds to.
     */
    public void goToMenuFragment() {
        toolbar.setTitle(PreferenceHelper.getInstance().getTransporterCompanyName());
        MenuFragment menuFragment = new MenuFragment();
        FragmentManager fragmentManger = getSupportFragmentManager();
        try {
            containerFrame.removeAllViews();
            fragmentManger.beginTransaction().replace(R.id.containerFrame, menuFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and fragment are handled independently. A null or empty title leaves the toolbar title
     * unchanged, and a null fragment only retitles. The title also names the back-stack entry.
     */
    @Override
    public void onFragmentMenuInteraction(String title, Fragment fragment) {
        if (!Commonutils.isNullString(title)) {
            toolbar.setTitle(title);
        }
        if (!Commonutils.isNull(fragment)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.containerFrame, fragment).addToBackStack(title).commit();
        }
    }

    /**
     * Must run after setContentView; setUpActionBar and goToMenuFragment both use these fields.
     */
    private void generateId() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        containerFrame = (FrameLayout) findViewById(R.id.containerFrame);
    }
}
