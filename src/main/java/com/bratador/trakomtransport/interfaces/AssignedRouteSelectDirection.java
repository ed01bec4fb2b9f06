/*
 * A single callback that passes the selected route as a string.
 */
package com.bratador.trakomtransport.interfaces;

public interface AssignedRouteSelectDirection {
    void directionSelect(String route);
}
