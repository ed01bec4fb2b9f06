/*
 * Callbacks for fetching NoticeBoardPojo items and for publishing a notice; a publish success
 * carries a flag and a message, and failures carry nothing.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.NoticeBoardPojo;

import java.util.List;

public interface NoticeBoardDatatListener {
    void onNoticeBoardDtlsFetchSuccess(List<NoticeBoardPojo> lstNoticeBoardPojo);

    void onNoticeBoardDtlsFetchFailed();

    void onNoticeBoardPublishSuccess(boolean isSuccess, String msg);

    void onNoticeBoardPublishFailed();
}
