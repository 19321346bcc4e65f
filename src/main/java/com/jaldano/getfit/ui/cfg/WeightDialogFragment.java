/*
 * Shows a picker for a weight in the range 10 to 250 and, on confirm, hands the chosen value to a
 * registered listener. setWeight must be called before the view is created, since onCreateView
 * reads weight and unitCfg to choose the mode. When unitCfg is 0 the picker shows the raw numbers.
 * Otherwise it shows scaled labels over indices 0 to 240, and onClick adds the offset of 10 back,
 * so the listener gets the same range in both modes.
 */
package com.jaldano.getfit.ui.cfg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaldano.getfit.R;

public class WeightDialogFragment extends AbsCfgFragmentDialog implements View.OnClickListener {

    private TextView txtCancel,txtConfirm;
    private NumberPicker numWeight;
    private int weight;
    private int unitCfg;
    private OnWeightChooseListener onWeightChooseListener;
    /**
     * Holds one label for each whole value from 10 to 250 inclusive, 241 in all, stored at index
     * value minus 10.
     */
    String[]  displayedValues = new String[241];

    public WeightDialogFragment() {
    }
    public void setWeight(int weight,int unitCfg) {
        this.weight = weight;
        this.unitCfg = unitCfg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weight_dialog, container, false);
        txtCancel = (TextView) rootView.findViewById(R.id.txtCancel);
        txtConfirm = (TextView) rootView.findViewById(R.id.txtConfirm);
        numWeight = (NumberPicker) rootView.findViewById(R.id.numWeight);
        for(int i=10;i<251;i++){
             // Each label is the value times 2.21, rounded to two decimals: 10 gives 22.1 and 250
             // gives 552.5.
             displayedValues[i-10] =Math.round(i*2.21*100)/100.0+"";
        }
    if(unitCfg == 0) {
        numWeight.setMaxValue(250);
        numWeight.setMinValue(10);
        numWeight.setValue(weight);
    }else{
        numWeight.setDisplayedValues(displayedValues);
        numWeight.setMaxValue(240);
        numWeight.setMinValue(0);
        numWeight.setValue(weight-10);
    }
        numWeight.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止编辑时弹出软键盘
        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
        return  rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == txtConfirm) {
            if (onWeightChooseListener != null)
                if(unitCfg == 0)
                    onWeightChooseListener.onWeight(numWeight.getValue());
                else
                    onWeightChooseListener.onWeight(numWeight.getValue()+10);
        }
        // Both buttons close the dialog, and cancel reports nothing.
        dismiss();
    }


    public OnWeightChooseListener getOnWeightChooseListener() {
        return onWeightChooseListener;
    }

    public void setOnWeightChooseListener(OnWeightChooseListener onWeightChooseListener) {
        this.onWeightChooseListener = onWeightChooseListener;
    }

    public interface OnWeightChooseListener {
        void onWeight(int weight);
    }
}
