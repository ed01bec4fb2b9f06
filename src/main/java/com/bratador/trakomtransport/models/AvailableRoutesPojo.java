/*
 * Describes one route option by its route id, a sequence kept as text rather than a number, and a
 * Boolean direction flag.
 */
package com.bratador.trakomtransport.models;

public class AvailableRoutesPojo {
    private String routeId;
    private String sequence;
    private Boolean isUpward;

    public AvailableRoutesPojo() {
    }
    public AvailableRoutesPojo(String routeId, String sequence, Boolean isUpward) {
        this.routeId = routeId;
        this.sequence = sequence;
        this.isUpward = isUpward;
    }

    public String getRouteId() { return routeId; }

    public String getSequence() { return sequence; }

    /**
     * Returns a Boolean rather than a boolean, so a caller that unboxes it gets a
     * NullPointerException when the flag was never set.
     */
    public Boolean getUpward() { return isUpward; }


    public void setRouteId(String routeId) { this.routeId = routeId; }

    public void setSequence(String sequence) { this.sequence = sequence; }

    public void setUpward(Boolean upward) { isUpward = upward; }
}
