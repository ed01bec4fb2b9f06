/*
 * Reports the result of fetching login details as a flag, or reports failure.
 */
package com.bratador.trakomtransport.interfaces;

public interface LoginDataListener {
    void onLoginDtlsFetchSuccess(boolean success);

    void onLoginDtlsFetchFailed();
}
