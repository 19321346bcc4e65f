/*
 * Runnable that, when run, reloads today's stored pulses into the fragment's chart through
 * initPulseView.
 */
package com.jaldano.getfit.ui.main;

class PulseFragmentInitTask implements Runnable {
    final PulseFragment fragment;

    PulseFragmentInitTask(final PulseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.initPulseView();
    }
}
