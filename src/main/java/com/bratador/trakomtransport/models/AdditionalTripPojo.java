/*
 * Declares an empty model class that holds no fields or methods.
 */
package com.bratador.trakomtransport.models;

public class AdditionalTripPojo {
}
