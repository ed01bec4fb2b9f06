package com.bratador.trakomtransport.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratador.trakomtransport.R;
import com.bratador.trakomtransport.others.utils.Commonutils;

/**
 * Tab 0 of PublishNoticeTabsFragment: one multi-line field for the notice text.
 */
public class PublishNoticeFragment extends Fragment {

    private View view;
    private EditText noticeContentEdt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.publish_notice_fragment, container, false);
        generateId();
        return view;
    }

    /**
     * The text as typed, or null while the tab's view does not exist yet; the caller treats both
     * null and empty as "no content".
     */
    public String getNoticeContent() {
        if (Commonutils.isNull(noticeContentEdt)) {
            return null;
        }
        return noticeContentEdt.getText().toString();
    }

    private void generateId() {
        noticeContentEdt = (EditText) view.findViewById(R.id.noticeContentEdt);
    }
}
