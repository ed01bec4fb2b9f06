/*
 * Receives a request's reply text, or an error, each tagged with the caller's service code.
 */
package com.bratador.trakomtransport.interfaces;

public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response, int serviceCode);

    void onError(int serviceCode);
}
