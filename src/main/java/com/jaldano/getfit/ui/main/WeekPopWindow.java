package com.jaldano.getfit.ui.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldano.getfit.R;

import java.util.Calendar;

import org.zenvero.library.utils.DateUtil;

/**
 * Date chooser under the home tab's date box: the last seven days, today last. A tap reports
 * that day (month 1 to 12) and closes the popup.
 */
public class WeekPopWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private LinearLayout llayoutWeek;
	private OnChangeDateListener onChangeDateListener;

	public WeekPopWindow(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_week, null);
		llayoutWeek = (LinearLayout) view.findViewById(R.id.llayoutWeek);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, so Back or a tap outside closes the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		// Starts in the sport colour; this also gives the popup the background it needs to close
		// on an outside touch on older Android versions.
		setTypeValue(0);
	}

	public void setOnChangeDateListener(OnChangeDateListener onChangeDateListener) {
		this.onChangeDateListener = onChangeDateListener;
	}

	/**
	 * The home page on show: 0 sport, 1 sleep; the popup takes that page's colour.
	 */
	public void setTypeValue(int type) {
		int color = context.getResources().getColor(type == 1 ? R.color.pop_sleep : R.color.pop_sport);
		setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Lists the seven days ending today, then shows the popup below anchor.
	 */
	public void showWindow(View anchor) {
		// Cleared first, so showing the popup again does not add a second week.
		llayoutWeek.removeAllViews();
		String[] weeks = context.getResources().getStringArray(R.array.weeks);
		Calendar calendar = Calendar.getInstance();
		// Six days back, so after seven one-day steps the last day is today; the steps cross month
		// and year ends, e.g. from 3 January the row starts on 28 December.
		calendar.add(Calendar.DAY_OF_YEAR, -6);
		for (int i = 0; i < 7; i++) {
			TextView txtDay = (TextView) LayoutInflater.from(context).inflate(R.layout.pop_week_day, llayoutWeek, false);
			// weeks starts on Monday, as DateUtil's week index does.
			String week = weeks[DateUtil.getWeekIndex(calendar)];
			txtDay.setText(week + "\n" + calendar.get(Calendar.DAY_OF_MONTH));
			// Calendar months count from 0, so 1 is added: January is reported as 1.
			txtDay.setTag(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH)});
			txtDay.setOnClickListener(this);
			llayoutWeek.addView(txtDay);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		// The tag set in showWindow: year, month 1 to 12, day.
		int[] date = (int[]) v.getTag();
		if (onChangeDateListener != null) {
			onChangeDateListener.onChangeDate(date[0], date[1], date[2]);
		}
		dismiss();
	}

	public interface OnChangeDateListener {
		void onChangeDate(int year, int month, int day);
	}
}
