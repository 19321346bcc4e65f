/*
 * Shows a dialog with a three-step wheel labelled 30, 60 and 90 minutes, and on confirm passes the
 * matching number of minutes to a registered listener. The wheel itself holds indexes 0 to 2 while
 * the labels come from a string array. The index is turned back into minutes only when confirm is
 * tapped; cancel just closes the dialog.
 */
package com.jaldano.getfit.ui.dev;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ui.cfg.AbsCfgFragmentDialog;

public class TimeIntervalDialog extends AbsCfgFragmentDialog implements View.OnClickListener{

    private TextView txtCancel,txtConfirm;
    private NumberPicker numInterval;

    private OnIntervalListener onIntervalListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_interval_dialog,container,false);

        txtCancel = (TextView)rootView.findViewById(R.id.txtCancel);
        txtConfirm = (TextView)rootView.findViewById(R.id.txtConfirm);
        numInterval = (NumberPicker)rootView.findViewById(R.id.numInterval);

        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);

        // Builds one label per index as (i+1)*30 plus a unit, so index 0 shows 30MIN and index 2
        // shows 90MIN. The array length of three matches the 0 to 2 range set below.
        String[] time = new String[3];
        for(int i=0;i<3;i++){
            time[i] = ((i+1) * 30) + "MIN";
        }

        numInterval.setDisplayedValues(time);
        numInterval.setMinValue(0);
        numInterval.setMaxValue(2);
        numInterval.setValue(0);
        numInterval.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(txtConfirm == v && onIntervalListener != null){
            // Maps the index back to minutes with the same formula as the labels: index 1 gives
            // (1+1)*30 = 60.
            onIntervalListener.onInterval((numInterval.getValue() + 1) * 30);
        }
        this.dismiss();
    }


    public OnIntervalListener getOnIntervalListener() {
        return onIntervalListener;
    }

    public void setOnIntervalListener(OnIntervalListener onIntervalListener) {
        this.onIntervalListener = onIntervalListener;
    }

    public interface OnIntervalListener{
        void onInterval(int interval);
    }

}
