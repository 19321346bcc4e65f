/*
 * Fills a list of scanned BLE devices, one row per device, showing its name and, on a second line,
 * its address and signal strength separated by a bar. checkedIndex marks at most one row. On that
 * row, isShowProgress chooses between a spinner and a checkmark. Both setters redraw the whole
 * list, and rows are recycled through a ViewHolder stored in each row view's tag.
 */
package com.jaldano.getfit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.getfit.R;

import org.zenvero.ble.mode.BLEDevice;
import org.zenvero.library.base.AbsAdapter;

public class ScanBLEAdapter extends AbsAdapter<BLEDevice> {

    /**
     * Position of the marked row; -1 matches no list position, so no row shows a checkmark or
     * spinner.
     */
    private int checkedIndex = -1;
    private boolean isShowProgress = false;

    public ScanBLEAdapter(Context context) {
        super(context);
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Redraws every row, so the old marked row loses its indicator and the new one gains it.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        notifyDataSetChanged();
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views, so a recycled row skips repeated findViewById lookups.
     */
    public class ViewHolder {
        public final TextView txtName;
        public final TextView txtInfo;
        public final ImageView imgChecked;
        public final ProgressBar progressBinding;
        public final View root;

        public ViewHolder(View root) {
            txtName = root.findViewById(R.id.txtName);
            txtInfo = root.findViewById(R.id.txtInfo);
            imgChecked = root.findViewById(R.id.imgChecked);
            progressBinding = root.findViewById(R.id.progressBinding);
            this.root = root;
        }
    }

    /**
     * Every branch sets both indicators, because a recycled row may still show the checkmark or
     * spinner of the row it last displayed. INVISIBLE rather than GONE keeps the indicator's
     * space, so the row's layout does not shift between states.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_scan_ble_adapter, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        BLEDevice device = listT.get(position);
        vh.txtName.setText(device.getName());
        vh.txtInfo.setText(device.getAddress() + "  |  " + device.getRssi());

        if (checkedIndex == position) {
            if (isShowProgress) {
                vh.imgChecked.setVisibility(View.INVISIBLE);
                vh.progressBinding.setVisibility(View.VISIBLE);
            } else {
                vh.progressBinding.setVisibility(View.INVISIBLE);
                vh.imgChecked.setVisibility(View.VISIBLE);
            }
        } else {
            vh.imgChecked.setVisibility(View.INVISIBLE);
            vh.progressBinding.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
