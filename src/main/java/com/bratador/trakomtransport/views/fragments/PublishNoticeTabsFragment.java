/*
 * Builds a two-tab screen for writing a notice: one tab takes the content and the other picks the
 * notice type and recipients. The tabs exist only when the fragment received arguments. The Done
 * menu item reads both tab fragments, checks them, asks for confirmation, and then passes content,
 * type and recipients to NoticeBoardPresenter. The presenter answers through the
 * NoticeBoardDatatListener callbacks below, and each callback hides the progress dialog shown at
 * publish time. A successful publish leaves the screen through the activity's back handling.
 */
package com.bratador.trakomtransport.views.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.interfaces.NoticeBoardDatatListener;
import com.bratador.trakomtransport.models.FragmentInfoPojo;
import com.bratador.trakomtransport.models.NoticeBoardPojo;
import com.bratador.trakomtransport.others.utils.Commonutils;
import com.bratador.trakomtransport.presenters.NoticeBoardPresenter;
import com.bratador.trakomtransport.views.adapters.TabsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublishNoticeTabsFragment extends Fragment implements NoticeBoardDatatListener{
    private View view;
    private Context context;
    private ViewPager noticeInfoPager;
    private TabLayout noticeInfoTabLayout;
    private TabsPagerAdapter tabsPagerAdapter;
    /**
     * Created in setTabs and read again in doneOnClick, so both tab fragments must be built before
     * Done is pressed.
     */
    private NoticeTypeSelectionFragment noticeTypeSelectionFragment;
    private PublishNoticeFragment publishNoticeFragment;
    private Bundle bundle;
    /**
     * Shown by publishBtnOnClick and hidden by whichever presenter callback arrives.
     */
    private ProgressDialog progressDialog;
    private NoticeBoardPresenter noticeBoardPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the Done item does not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.publish_notice_tabs_fragment,container,false);
        // Order matters: context and presenter come first, the views are looked up next, and only
        // then does processBundle build the pager adapter that uses both.
        initComponents(container);
        generateId();
        processBundle();
        return view;
    }

    private void processBundle() {
        bundle = getArguments();
        // With no arguments no tabs are built, and the pager stays without an adapter.
        if(!Commonutils.isNull(bundle)){
            setTabs();
        }
    }

    private void setTabs() {
        publishNoticeFragment = new PublishNoticeFragment();
        noticeTypeSelectionFragment = new NoticeTypeSelectionFragment();
        // Only the recipients tab gets this fragment's own arguments; the content tab gets none.
        noticeTypeSelectionFragment.setArguments(bundle);
        populateTabsPager();
    }

    private void populateTabsPager() {
        List<FragmentInfoPojo> lstFragmentInfoPojo = new ArrayList<>();
        // List order fixes tab positions, content at index 0 and recipients at index 1;
        // doneOnClick's setCurrentItem(1) depends on this.
        lstFragmentInfoPojo.add(new FragmentInfoPojo("Notice Content",publishNoticeFragment));
        lstFragmentInfoPojo.add(new FragmentInfoPojo("Notice Recipients",noticeTypeSelectionFragment));
        // The child fragment manager makes the tab fragments children of this fragment rather than
        // of the activity.
        tabsPagerAdapter = new TabsPagerAdapter(context,getChildFragmentManager(),lstFragmentInfoPojo);
        noticeInfoPager.setAdapter(tabsPagerAdapter);
        noticeInfoTabLayout.setupWithViewPager(noticeInfoPager);
    }

    private void generateId() {
        noticeInfoPager = (ViewPager) view.findViewById(R.id.noticeInfoPager);
        noticeInfoTabLayout = (TabLayout) view.findViewById(R.id.noticeInfoTabLayout);
    }

    private void initComponents(ViewGroup container) {
        this.context = container.getContext();
        noticeBoardPresenter = new NoticeBoardPresenter(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu,menu);
        menu.findItem(R.id.menu_done).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                doneOnClick();
                // Returning false leaves the click unconsumed, so normal menu dispatch still
                // continues after doneOnClick.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Example: content "Bus delayed" with no recipients and type "ALL" opens the dialog with an
     * empty recipient string, while the same input with any other type shows a toast and jumps to
     * the recipients tab.
     */
    private void doneOnClick() {
        String noticeContent = publishNoticeFragment.getNoticeContent();
        if(!Commonutils.isNullString(noticeContent)){
            final String noticeType = noticeTypeSelectionFragment.getNoticeType();
            final String noticeToStr = noticeTypeSelectionFragment.getNoticeRecipients();
            if(!Commonutils.isNullString(noticeToStr)){
                showConfirmationDialog(noticeContent,noticeType,noticeToStr);
            }else if(noticeType.equalsIgnoreCase("ALL")){
                showConfirmationDialog(noticeContent,noticeType,"");
            }else{
                Toast.makeText(context, "Please select the recipients for notice!", Toast.LENGTH_SHORT).show();
                noticeInfoPager.setCurrentItem(1);
            }
        }else{
            Toast.makeText(context, "Please enter content for notice!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The message names only the notice type, not the recipient list; only PUBLISH continues, and
     * CANCEL just closes the dialog.
     */
    private void showConfirmationDialog(final String noticeContent,final String noticeType,final String noticeToStr) {
        new AlertDialog.Builder(context)
                .setTitle("Publish Notice")
                .setMessage("This will publish notice for "+noticeType)
                .setPositiveButton("PUBLISH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        publishBtnOnClick(noticeContent,noticeType,noticeToStr);
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    private void publishBtnOnClick(String noticeContent, String noticeType, String noticeToStr) {
        // The dialog is created before the presenter call so that any callback can hide it.
        progressDialog = Commonutils.getProgressDialog(context,"Publishing your notice, Please wait..");
        noticeBoardPresenter.publishNoticeBoard(noticeContent,noticeType,noticeToStr);
    }

    /**
     * The two fetch callbacks belong to the listener interface and here only hide the dialog.
     */
    @Override
    public void onNoticeBoardDtlsFetchSuccess(List<NoticeBoardPojo> lstNoticeBoardPojo) {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onNoticeBoardDtlsFetchFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onNoticeBoardPublishFailed() {
        Commonutils.progressdialog_hide(progressDialog);
    }

    @Override
    public void onNoticeBoardPublishSuccess(boolean isSuccess,String msg) {
        Commonutils.progressdialog_hide(progressDialog);
        // The message is shown whether or not the publish succeeded; a null msg becomes the text
        // "null" through the string concatenation.
        Toast.makeText(context, ""+msg, Toast.LENGTH_LONG).show();

        // The screen is left only on success and only while the fragment is still attached to an
        // activity.
        if(isSuccess && !Commonutils.isNull(getActivity())){
            getActivity().onBackPressed();
        }
    }
}
