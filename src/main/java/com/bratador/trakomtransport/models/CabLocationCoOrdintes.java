package com.bratador.trakomtransport.models;

/**
 * The current position of a cab, as carried in TraceBusDtlsPojo.CurrentLocations.
 */
public class CabLocationCoOrdintes {
    private String Latitude;
    private String Longitude;
    private String LogTime;

    public CabLocationCoOrdintes() {
    }
}
