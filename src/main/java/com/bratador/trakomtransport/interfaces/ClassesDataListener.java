/*
 * Delivers a fetched list of ClassDtlsPojo items, or reports that fetching them failed.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.ClassDtlsPojo;

import java.util.List;

public interface ClassesDataListener {
    void onClassesDataFetchSuccess(List<ClassDtlsPojo> lstClassDtlsPojo);

    void onClassesDataFetchFailed();
}
