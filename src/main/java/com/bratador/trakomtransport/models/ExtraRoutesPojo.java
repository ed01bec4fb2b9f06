/*
 * Holds one trip as a route id, its position in the trip order and a direction flag.
 */
package com.bratador.trakomtransport.models;

/**
 * An additional trip of a device. isUpward is 1 for upward and 0 for downward.
 */
public class ExtraRoutesPojo {
    private String routeId;
    private int sequence;
    private int isUpward;

    public ExtraRoutesPojo() {
    }

    public ExtraRoutesPojo(String routeId, int sequence, int isUpward) {
        this.routeId = routeId;
        this.sequence = sequence;
        this.isUpward = isUpward;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Sequence is the only field with a setter, so trips can be renumbered while the route and
     * direction of each stay fixed.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int isUpward() {
        return isUpward;
    }
}
