/*
 * Lists three ride status constants, whose ordinal() values 0, 1 and 2 follow declaration order,
 * so reordering them changes ordinal() and compareTo results.
 */
package com.bratador.trakomtransport.models;

public enum RidesStatus {
    CONNECTING,
    WAITING,
    CONFIRM,
}
