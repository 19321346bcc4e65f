package com.jaldano.getfit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.getfit.R;

import java.util.List;

import org.zenvero.library.base.AbsAdapter;

/**
 * Rows of the blood pressure history; the adapter keeps the list it is given, so changes made to
 * that list show after notifyDataSetChanged.
 */
public class PressureAdapter extends AbsAdapter<Pressure> {

    public PressureAdapter(Context context, List<Pressure> list) {
        super(context);
        setDataList(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the last item's text, so all three fields are set on every
        // call.
        if (convertView == null) {
            // Inflated against parent for its layout params but not attached; the AdapterView adds
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pressure, parent, false);
        }
        Pressure pressure = listT.get(position);
        ((TextView) convertView.findViewById(R.id.txtDate)).setText(pressure.getDate());
        ((TextView) convertView.findViewById(R.id.txtSPressure)).setText(pressure.getsPressure());
        ((TextView) convertView.findViewById(R.id.txtDPressure)).setText(pressure.getdPressure());
        return convertView;
    }
}
