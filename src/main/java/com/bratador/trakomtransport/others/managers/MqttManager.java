package com.bratador.trakomtransport.others.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratador.trakomtransport.models.PreferenceHelper;
import com.bratador.trakomtransport.others.app.ApplicationController;
import com.bratador.trakomtransport.others.utils.Const;
import com.bratador.trakomtransport.others.utils.CustomLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URI;

/**
 * The one MQTT connection of the app, used by the bus-tracing screens. Every outcome is reported
 * to ApplicationController, always posted to the main thread:
 * mqttConnected() when connected (also when already connected), mqttSubscribed(message) for each
 * message, callForReSubscribed() when a subscribe fails and callForReConnection() when a connect
 * fails or the connection is lost.
 *
 * The broker is the system property "trakom.mqtt" (for example "tcp://127.0.0.1:1883"); without
 * it, port 1883 on the host of Const.ServiceType.HOST.
 */
public class MqttManager {

    private static final String TAG = "MqttManager";
    public static final String BROKER_PROPERTY = "trakom.mqtt";

    private static final int CONNECTED = 0;
    private static final int CONNECTION_FAILED = 1;
    private static final int SUBSCRIBED = 2;
    private static final int SUBSCRIPTION_FAILED = 3;
    private static final int MESSAGE_ARRIVED = 4;

    private static MqttManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    private boolean connecting;

    private MqttManager() {
    }

    /**
     * The context is not needed: replies go through ApplicationController.
     */
    public static synchronized MqttManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MqttManager();
        }
        return sInstance;
    }

    static String getBrokerUri() {
        String uri = System.getProperty(BROKER_PROPERTY);
        if (uri == null || uri.trim().isEmpty()) {
            uri = "tcp://" + URI.create(Const.ServiceType.HOST).getHost() + ":1883";
        }
        return uri;
    }

    /**
     * Connects unless a connection is up or already being made. When it is up, mqttConnected()
     * is reported again.
     */
    public synchronized void connectIfRequired() {
        if (client != null && client.isConnected()) {
            report(CONNECTED, null);
            return;
        }
        if (connecting) {
            return;
        }
        try {
            if (client == null) {
                client = newClient();
            }
            final MqttAsyncClient connectingClient = client;
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            connecting = true;
            connectingClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    synchronized (MqttManager.this) {
                        if (connectingClient != client) {
                            // Disconnect was called while connecting: this client is not wanted.
                            // Paho refuses a disconnect from its own callback thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    discard(connectingClient);
                                }
                            });
                            return;
                        }
                        connecting = false;
                    }
                    report(CONNECTED, null);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    synchronized (MqttManager.this) {
                        if (connectingClient != client) {
                            return;
                        }
                        connecting = false;
                    }
                    CustomLog.e(TAG, "Connect failed: " + exception);
                    report(CONNECTION_FAILED, null);
                }
            });
        } catch (MqttException e) {
            // The client cannot be used again (for example it is still disconnecting): the next
            // attempt starts with a new one.
            CustomLog.e(TAG, "Connect failed: " + e);
            connecting = false;
            client = null;
            report(CONNECTION_FAILED, null);
        }
    }

    private MqttAsyncClient newClient() throws MqttException {
        final MqttAsyncClient newClient = new MqttAsyncClient(getBrokerUri(),
                "admin_" + System.currentTimeMillis(), new MemoryPersistence());
        newClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                synchronized (MqttManager.this) {
                    if (newClient != client) {
                        return;
                    }
                }
                CustomLog.e(TAG, "Connection lost: " + cause);
                report(CONNECTION_FAILED, null);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                report(MESSAGE_ARRIVED, message);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        return newClient;
    }

    /**
     * On success the subscribed flag in PreferenceHelper is set; on failure (also when not
     * connected) callForReSubscribed() is reported.
     */
    public synchronized void subscribe(String topic, int qos) {
        if (client == null) {
            report(SUBSCRIPTION_FAILED, null);
            return;
        }
        try {
            client.subscribe(topic, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    report(SUBSCRIBED, null);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    CustomLog.e(TAG, "Subscribe failed: " + exception);
                    report(SUBSCRIPTION_FAILED, null);
                }
            });
        } catch (MqttException e) {
            CustomLog.e(TAG, "Subscribe failed: " + e);
            report(SUBSCRIPTION_FAILED, null);
        }
    }

    public synchronized void unSubscribe(String topic) {
        if (client == null || !client.isConnected()) {
            return;
        }
        try {
            client.unsubscribe(topic);
        } catch (MqttException e) {
            CustomLog.e(TAG, "Unsubscribe failed: " + e);
        }
    }

    /**
     * Drops the connection, if any. A later connectIfRequired() connects with a new client.
     */
    public synchronized void Disconnect() {
        if (client == null) {
            return;
        }
        MqttAsyncClient oldClient = client;
        client = null;
        connecting = false;
        discard(oldClient);
    }

    /**
     * Disconnects the client; one that is not connected (or still connecting) only logs.
     */
    private void discard(MqttAsyncClient oldClient) {
        try {
            oldClient.disconnect();
        } catch (MqttException e) {
            CustomLog.e(TAG, "Disconnect: " + e);
        }
    }

    private void report(final int event, final MqttMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ApplicationController applicationController = ApplicationController.getInstance();
                switch (event) {
                    case CONNECTED:
                        applicationController.mqttConnected();
                        break;
                    case CONNECTION_FAILED:
                        applicationController.callForReConnection();
                        break;
                    case SUBSCRIBED:
                        PreferenceHelper.getInstance().setSubscribed(true);
                        break;
                    case SUBSCRIPTION_FAILED:
                        applicationController.callForReSubscribed();
                        break;
                    default:
                        applicationController.mqttSubscribed(message);
                        break;
                }
            }
        });
    }
}
