package com.alibaba.android.volley;

/**
 * Stand-in for the IM SDK's copy of Volley's log: hands on to Volley's own VolleyLog.
 */
public class VolleyLog {

    public static void d(String format, Object... args) {
        com.android.volley.VolleyLog.d(format, args);
    }
}
