/*
 * Builds an alert in which only confirm is wired to this fragment; the host sets
 * OnDeleteBLEListner before showing it and reacts in onDeleteBLE.
 */
package com.jaldano.getfit.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jaldano.getfit.R;

import org.zenvero.library.base.AbsDialog;

/**
 * Asks before the bound band is dropped; only confirm calls the listener.
 */
public class UnbindBLEFragment extends AbsDialog implements DialogInterface.OnClickListener {

    private OnDeleteBLEListner onDeleteBLEListner;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.unbind_device);
        builder.setMessage(R.string.unbind_device_hint);
        // A null listener lets cancel just close the dialog without calling onClick.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is bound to this, so which is not checked; with no listener
        // set, the tap only closes the dialog.
        if (onDeleteBLEListner != null)
            onDeleteBLEListner.onDeleteBLE();
    }

    public void setOnDeleteBLEListner(OnDeleteBLEListner onDeleteBLEListner) {
        this.onDeleteBLEListner = onDeleteBLEListner;
    }

    public interface OnDeleteBLEListner {
        void onDeleteBLE();
    }
}
