/*
 * Single-choice dialog over the unit_mode string array. It reports the selected index to
 * OnChoiceListener when confirmed. Tapping an item only updates choiceItem, and cancel closes
 * without reporting.
 */
package com.jaldano.getfit.ui.cfg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jaldano.getfit.R;

import org.zenvero.library.base.AbsDialog;

public class DialogUnitCfg extends AbsDialog implements DialogInterface.OnClickListener {
    /**
     * Index preselected when the dialog is built and updated on each tap. It persists in the
     * instance, so showing the same instance again starts at the last tapped item.
     */
    private int choiceItem = 0;
    private OnChoiceListener onChoiceListener;

    public interface OnChoiceListener {
        void onChoice(int choice);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_unit_cfg);
        builder.setSingleChoiceItems(R.array.unit_mode, choiceItem, itemClick);
        builder.setNeutralButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, this);
        return builder.create();
    }

    /**
     * Takes effect only if called before onCreateDialog builds the list.
     */
    public void setChoiceItem(int choiceItem) {
        this.choiceItem = choiceItem;
    }

    DialogInterface.OnClickListener itemClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            choiceItem = which;
        }
    };

    /**
     * Reports choiceItem, which is still the preset value if no item was tapped.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (onChoiceListener != null) {
            onChoiceListener.onChoice(choiceItem);
        }
    }

    public OnChoiceListener getOnChoiceListener() {
        return onChoiceListener;
    }

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }
}
