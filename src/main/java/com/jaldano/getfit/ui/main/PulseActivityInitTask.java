/*
 * Runnable that, when run, loads today's stored pulses into the activity's chart through
 * initPulseView.
 */
package com.jaldano.getfit.ui.main;

class PulseActivityInitTask implements Runnable {

    final PulseActivity activity;

    PulseActivityInitTask(final PulseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.initPulseView();
    }
}
