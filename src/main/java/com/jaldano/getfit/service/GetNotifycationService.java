/*
 * Accessibility service that forwards posted notifications to the wrist device. onServiceConnected
 * asks the system for every event type with a 100 ms notification timeout. onAccessibilityEvent
 * then drops everything except notification-state changes whose class is Notification. For those,
 * it joins the event text and passes non-blank results to BLEMessageCmd.
 */
package com.jaldano.getfit.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.os.Parcelable;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.jaldano.getfit.utils.BLEMessageCmd;

import java.util.List;

/**
 * @comment 通知监听服务
 */
public class GetNotifycationService extends AccessibilityService {
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WeiXin = "com.tencent.mm";

    /**
     * The text items are appended with no separator, so "Alice" and "hello" become "Alicehello". A
     * toast shows the result on the phone, then it is sent to the device as message type 3 under
     * the title "通知". The send runs on the thread that delivers accessibility events.
     */
    @SuppressLint("NewApi")
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        System.out.println("应用" + event.getPackageName());
        // 判断事件是通知消息.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            return;
        }
        // 解析Notication消息文本信息
        if (android.app.Notification.class.getName().equals(event.getClassName())) {
            // Parse notification text.
            Parcelable parcelable = event.getParcelableData();
            // The instanceof test already fails for null, so events whose parcelable data is not a
            // Notification are dropped here.
            if (parcelable != null && parcelable instanceof Notification) {
                List<CharSequence> textArray = event.getText();
                // Use a string builder to construct the accessibility text.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < textArray.size(); i++) {
                    builder.append(textArray.get(i));
                }
                final String outText = builder.toString();
                // Text that is empty or only whitespace produces neither a toast nor a device
                // message.
                if (outText.trim().length() > 0) {
                    Toast.makeText(getApplicationContext(), outText, Toast.LENGTH_LONG).show();
                    // Any exception from the device send is caught and printed, so a failed send
                    // does not propagate out of the event callback.
                    try {
                        BLEMessageCmd.get().send("通知", outText, 3);
                        Log.e("通知", "" + outText.length());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The broad event and feedback masks subscribe to everything, so the narrowing to
        // notifications is done entirely in onAccessibilityEvent.
        info.notificationTimeout = 100;
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        setServiceInfo(info);
    }


}
