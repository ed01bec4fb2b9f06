/*
 * Delivers a fetched list of SmsTemplatePojo items, or reports with no argument that fetching
 * failed.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.SmsTemplatePojo;

import java.util.List;

public interface SmsTemplateDataListener {
    void onSmsTemplateDtlsFetchSuccess(List<SmsTemplatePojo> smsTemplatePojo);

    void onSmsTemplateDtlsFetchFailed();
}
