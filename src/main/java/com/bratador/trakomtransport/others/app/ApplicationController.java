/*
 * Holds process-wide state for the app: the application instance, a lazily built Volley request
 * queue, and three single-slot MQTT callbacks. attachBaseContext records the instance, and the
 * static accessors depend on it, so they only return usable objects once the application has been
 * attached. MQTT-side code calls mqttConnected, mqttSubscribed, callForReSubscribed and
 * callForReConnection. Each one forwards to the listener registered at that moment, or does
 * nothing if the slot is null. Registering replaces the previous listener, and unregistering
 * clears the slot.
 */
package com.bratador.trakomtransport.others.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bratador.trakomtransport.interfaces.MqttConnectionFailed;
import com.bratador.trakomtransport.interfaces.MqttStatusListener;
import com.bratador.trakomtransport.interfaces.MqttSubscriprtionFailed;
import com.bratador.trakomtransport.models.TransportBusDetailsPojo;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationController extends MultiDexApplication {

    MqttStatusListener mqttStatusListener;
    MqttSubscriprtionFailed mqttSubscriprtionFailed;
    MqttConnectionFailed mqttConnectionFailed;


    /**
     * Tag given to every request added through addToRequestQueue, so all such requests share one
     * tag in the queue.
     */
    public static final String TAG = ApplicationController.class.getSimpleName();
    private static ApplicationController sInstance;
    private static RequestQueue mRequestQueue;
    private static Context mContext;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before MultiDex.install so that getInstance and getContextInstance can return this
        // object as early as possible in the process.
        sInstance=this;
        MultiDex.install(this);
    }

    public static synchronized ApplicationController getInstance() {
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Built on first use from getContextInstance and reused afterwards; if called before
     * attachBaseContext has run, the context handed to Volley is null.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getContextInstance());
        }
        return mRequestQueue;
    }

   /**
    * Caches sInstance on the first call; returns null until attachBaseContext has set it.
    */
   public static Context getContextInstance() {
        if (mContext == null) {
            mContext = sInstance;
        }
        return mContext;
    }

    public void registerMqttStatusListener(MqttStatusListener mqttStatusListener)
    {
        this.mqttStatusListener=mqttStatusListener;
    }

    public void unRegisterMqttStatusListener()
    {
        this.mqttStatusListener=null;
    }

    public void mqttConnected()
    {
        if (mqttStatusListener != null)
        {
            mqttStatusListener.onConnected();
        }
    }

    /**
     * Parses the message text as JSON and passes it on as a TransportBusDetailsPojo, but only when
     * a listener is registered. If the latitude, longitude or correspondingId key is missing,
     * getString throws a JSONException, which is caught and printed, so the listener is not
     * called. For {"latitude":"12.9","longitude":"77.6","correspondingId":"X1"} the listener
     * receives latitude "12.9", longitude "77.6" and IMEI "X1".
     */
    public void mqttSubscribed(final MqttMessage mqttMessage)
    {
        if(mqttStatusListener!=null)
        {
            try {
                JSONObject obj = new JSONObject(mqttMessage.toString());
                if (obj != null) {
                    if (obj.getString("latitude")!= null && obj.getString("longitude")!=null) {
                        String latitude=obj.getString("latitude");
                        String longitude=obj.getString("longitude");
                        String corrrespondingId=obj.getString("correspondingId");


                        TransportBusDetailsPojo transportBusDetailsPojo=new TransportBusDetailsPojo();



                    transportBusDetailsPojo.setLatitude(latitude);
                    transportBusDetailsPojo.setLongitude(longitude);
                    // The correspondingId value goes into the IMEI field.
                    transportBusDetailsPojo.setIMEI(corrrespondingId);

                        if (transportBusDetailsPojo!=null)
                        {
                                mqttStatusListener.onSubscribed(transportBusDetailsPojo);
                        }
                }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    public void registermqttSubcriptionFailed(MqttSubscriprtionFailed mqttSubcribedFailed)
    {
        this.mqttSubscriprtionFailed=mqttSubcribedFailed;
    }


    public void unregistermqttSubsciptionFailed()
    {
         mqttSubscriprtionFailed=null;
    }


    /**
     * Only signals the registered listener; any actual re-subscription is up to that listener.
     */
    public void callForReSubscribed()
    {
        if (mqttSubscriprtionFailed!=null)
        {
            mqttSubscriprtionFailed.onSubcriptionFailed();
        }
    }

    public void registermqttConnectionFailed(MqttConnectionFailed mqttConnectionFailed)
    {
        this.mqttConnectionFailed=mqttConnectionFailed;
    }

    public void unregistermqttConnectionFailed()
    {
        this.mqttConnectionFailed=null;
    }
    public void callForReConnection()
    {
        if (mqttConnectionFailed!=null)
        {
            mqttConnectionFailed.onMqttConnectionFailed();
        }
    }

}
