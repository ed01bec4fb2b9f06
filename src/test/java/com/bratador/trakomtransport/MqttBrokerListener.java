package com.bratador.trakomtransport;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.net.URI;
import java.util.Properties;

/**
 * Starts an in-process MQTT broker (Moquette) on the address that the trakom.mqtt setting names,
 * before the first test runs and outside Robolectric's sandbox, and stops it after the last.
 */
public class MqttBrokerListener extends RunListener {
    private Server broker;

    @Override
    public void testRunStarted(Description description) throws Exception {
        URI uri = URI.create(System.getProperty("trakom.mqtt"));
        Properties props = new Properties();
        props.setProperty("host", uri.getHost());
        props.setProperty("port", String.valueOf(uri.getPort()));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props));
    }

    @Override
    public void testRunFinished(Result result) {
        if (broker != null) {
            broker.stopServer();
        }
    }
}
