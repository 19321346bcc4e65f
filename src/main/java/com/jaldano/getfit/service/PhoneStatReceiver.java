package com.jaldano.getfit.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaldano.getfit.utils.BLEMessageCmd;

/**
 * @comment 来电呼出状态服务
 */
public class PhoneStatReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStatReceiver";

    /**
     * Static fields are shared by every receiver instance.
     */
    private static boolean incomingFlag = false;

    private static String incoming_number = null;

    /** The telephony service that the listener is registered with. */
    private static TelephonyManager listening = null;

    @Override

    public void onReceive(Context context, Intent intent) {
        System.out.println("action" + intent.getAction());

        // Outgoing calls are only logged. Every other action registers the call-state listener.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

            System.out.println("拨出");
            //如果是去电
        } else {
            System.out.println("来电");
            //如果是来电
            try {
                TelephonyManager tm = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
                // The one listener of the process, registered once: registering it again would
                // repeat the current state, and the caller would be sent twice.
                if (tm != null && tm != listening) {
                    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                    listening = tm;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }


    }

    static PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                System.out.println("挂断");

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                System.out.println("接听");

                break;
            case TelephonyManager.CALL_STATE_RINGING:
                System.out.println("响铃:来电号码" + incomingNumber);
                // Sends the caller number to the device as message type 1, or a single space when
                // the number is empty, on its own thread since the frames are spaced by sleeps.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            System.out.println("命令fuck:+++");
                            if (TextUtils.isEmpty(incomingNumber)) {
                                BLEMessageCmd.get().send("电话", " ", 1);
                            } else {
                                BLEMessageCmd.get().send("电话", incomingNumber, 1);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            }

        }
    };

}
