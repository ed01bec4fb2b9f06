/*
 * Passes the list position of a tapped info image to the listener.
 */
package com.bratador.trakomtransport.interfaces;

public interface NoticeBoardAdapterListener {
    void infoImageViewOnClick(int pos);
}
