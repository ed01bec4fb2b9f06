/*
 * A single callback with no argument, raised when an MQTT connection fails.
 */
package com.bratador.trakomtransport.interfaces;

public interface MqttConnectionFailed {
    void onMqttConnectionFailed();
}
