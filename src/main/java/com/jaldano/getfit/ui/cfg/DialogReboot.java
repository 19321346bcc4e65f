/*
 * Confirmation dialog that, on the positive button, takes the reboot command bytes from BleCmd and
 * sends them through BLEHandler. The neutral cancel button has no listener and only closes the
 * dialog.
 */
package com.jaldano.getfit.ui.cfg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsDialog;

public class DialogReboot extends AbsDialog implements DialogInterface.OnClickListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_reboot);
        builder.setNeutralButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, this);
        return builder.create();
    }
    /**
     * Only the positive button is wired to this listener, so which is not checked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        byte[] values = BleCmd.get().getRebootBLE();
        BLEHandler.get().sendCMD(values);
    }
}
