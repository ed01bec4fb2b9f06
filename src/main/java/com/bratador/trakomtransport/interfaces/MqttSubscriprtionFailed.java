/*
 * A single callback with no argument, raised when an MQTT subscription fails.
 */
package com.bratador.trakomtransport.interfaces;

public interface MqttSubscriprtionFailed {
    void onSubcriptionFailed();
}
