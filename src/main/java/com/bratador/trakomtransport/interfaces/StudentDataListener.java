/*
 * Delivers a fetched list of StudentDtlsPojo items, or reports that the fetch failed.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.StudentDtlsPojo;

import java.util.List;

public interface StudentDataListener {
    void onStudentDataFetchSuccess(List<StudentDtlsPojo> lstStudentDtlsPojo);

    void onStudentDataFetchFailed();
}
