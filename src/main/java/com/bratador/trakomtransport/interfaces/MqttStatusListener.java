/*
 * Reports an MQTT connection, and a subscription result carried as a TransportBusDetailsPojo.
 */
package com.bratador.trakomtransport.interfaces;

import com.bratador.trakomtransport.models.TransportBusDetailsPojo;

public interface MqttStatusListener {
    void onConnected();

    void onSubscribed(TransportBusDetailsPojo transportBusDetailsPojo);
}
