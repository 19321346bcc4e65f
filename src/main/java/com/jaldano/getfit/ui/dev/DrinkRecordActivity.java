/*
 * Shows the stored water intake for one day and lets the user step to earlier days by swipe or
 * arrow buttons, never past today. A shared Calendar holds the viewed day, and onGuideLeft and
 * onGuideRight move it by one day. setDrinkData loads that day's record from DrinkWaterDao into
 * drinkValue, and the animation listener writes drinkValue onto the front view when the slide
 * ends. Sync sends a drink-record request over BLE and rereads the database after a delay.
 */
package com.jaldano.getfit.ui.dev;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.db.DrinkWaterDao;
import com.jaldano.getfit.db.bean.DrinkWaterRecord;
import com.jaldano.getfit.interfaces.AnimationAction;
import com.jaldano.getfit.widget.DrinkWaterView;
import com.jaldano.getfit.widget.GuideLayout;

import java.util.Calendar;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;

/**
 * 饮水记录
 *
 */
public class DrinkRecordActivity extends AbsActivity implements View.OnClickListener, GuideLayout.OnGuideListener {

	private TextView dayTextView, txtLeft, txtRight;

	private ImageView leftImage, rightImage;

	private DrinkWaterView drinkWaterView, backDrinkView;

	private DrinkWaterDao drinkWaterDao;

	/**
	 * The activity itself, used to build the DAO and show toasts.
	 */
	private Context context;

	/**
	 * 滑动屏幕变量
	 */
	private VelocityTracker velocityTracker;

	/**
	 * 处理滑动条
	 */
	private GuideLayout guideLayout;

	/**
	 * 日历控件
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * 表示当天日期
	 */
	private String maxDayString = DateUtil.getCalendarDate(calendar);

	/**
	 * 表示是否到今天
	 */
	private boolean ismax = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_drink_record);
		assignViews();
		bindEvent();
		// Creating the DAO after bindEvent is fine, because its first use comes in onResume or a
		// later click.
		drinkWaterDao = new DrinkWaterDao(context);
	}

	private void assignViews() {
		txtLeft = (TextView) findViewById(R.id.txtLeft);
		txtRight = (TextView) findViewById(R.id.txtRight);
		txtLeft.setText(getResources().getString(R.string.cancel));
		txtRight.setText("Sync");
		dayTextView = (TextView) findViewById(R.id.dayTextView);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		guideLayout = (GuideLayout) findViewById(R.id.guideLayout);
		guideLayout.setOnGuideListener(this);
		// Tracks a horizontal fling. A down event starts a tracker, moves feed it, and any other
		// action, such as up or cancel, computes the velocity and passes its x part to
		// triggerEvent. Returning true keeps the whole gesture coming to this layout.
		guideLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (null == velocityTracker) {
						velocityTracker = VelocityTracker.obtain();
					}
					velocityTracker.addMovement(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (null != velocityTracker) {
						velocityTracker.addMovement(event);
					}
					break;
				default:
					if (null != velocityTracker) {
						velocityTracker.addMovement(event);
						// A unit of 500 gives pixels per half second, so the 1000 threshold in
						// triggerEvent means 2000 pixels per second. A rightward 1200 per half
						// second therefore goes back one day.
						velocityTracker.computeCurrentVelocity(500);
						triggerEvent(velocityTracker.getXVelocity());
						// The tracker is recycled and cleared so the next down event obtains a
						// fresh one.
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				}
				return true;
			}
		});
		drinkWaterView = (DrinkWaterView) findViewById(R.id.drinkWaterView);
		backDrinkView = (DrinkWaterView) findViewById(R.id.backDrinkWaterView);
	}

	private void triggerEvent(float xVelocity) {
		// Slow swipes are ignored
		if (!(Math.abs(xVelocity) < 1000)) {
			// Positive x velocity is a rightward swipe, which shows the previous day; negative
			// shows the next day.
			if (xVelocity > 0) {
				onGuideLeft();
			} else {
				onGuideRight();
			}
		}
	}

	@Override
	protected void bindEvent() {
		txtLeft.setOnClickListener(this);
		txtRight.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImage:
			onGuideLeft();
			break;
		case R.id.rightImage:
			onGuideRight();
			break;
		case R.id.txtLeft:
			onBackPressed();
			break;
		case R.id.txtRight:
			syncDrink();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the viewed day each time the screen returns. With no record, the view keeps
		// whatever text it already had.
		String dateString = DateUtil.getCalendarDate(calendar);
		dayTextView.setText(dateString);
		DrinkWaterRecord dwr = drinkWaterDao.getDrinkByDay(dateString);
		if (dwr != null) {
			drinkWaterView.setShowText(dwr.getValue() + "(ML)");
		}
	}

	private void syncDrink() {
		// Builds the drink-record request with BleCmd and sends it through the shared BLE handler.
		byte[] data = BleCmd.get().getDrinkRecord();
		BLEHandler.get().sendCMD(data);

		// Shows the stored record of the viewed day after a fixed 2 second wait for the device to
		// answer. Nothing checks that the answer actually arrived.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LogUtil.e("syncDrink()");
				DrinkWaterRecord dwr = drinkWaterDao.getDrinkByDay(DateUtil.getCalendarDate(calendar));
				if (dwr != null) {
					drinkWaterView.setShowText(dwr.getValue() + "(ML)");
				}
			}
		}, 2 * 1000);

	}

	/**
	 * Amount loaded for the day being moved to, read when the slide animation ends.
	 */
	int drinkValue = 0;

	private void setDrinkData(Calendar calendar) {
		// Runs only while the viewed day is before today. It resets drinkValue to 0, so a day with
		// no record shows 0(ML). It sets ismax again once the date equals today's, so the next
		// forward step is refused.
		if (!ismax) {
			drinkValue = 0;
			String dateString = DateUtil.getCalendarDate(calendar);
			dayTextView.setText(dateString);
			if (maxDayString.equals(dateString)) {
				ismax = true;
			}
			DrinkWaterRecord dwr = drinkWaterDao.getDrinkByDay(dateString);
			if (dwr != null) {
				drinkValue = dwr.getValue();
			}
		}
	}

	@Override
	public void onGuideLeft() {
		LogUtil.e("onGuideLeft()");
		// go_ready slides the current view one width to the right while go_die brings the back
		// view in from one width to the left, both over 500 ms. The listener on go_die does the
		// final update.
		Animation go_ready = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		Animation go_die = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		go_ready.setDuration(500);
		go_die.setDuration(500);
		go_die.setAnimationListener(animationAction);
		// Steps one day back and clears ismax before loading, because setDrinkData does nothing
		// while ismax is true.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		ismax = false;
		setDrinkData(calendar);
		backDrinkView.setVisibility(View.VISIBLE);
		drinkWaterView.startAnimation(go_ready); //开始动画
		backDrinkView.startAnimation(go_die);

	}

	AnimationAction animationAction = new AnimationAction() {

		@Override
		public void onAnimationEnd(Animation animation) {
			DrinkWaterView wv = drinkWaterView;
			drinkWaterView = backDrinkView;
			drinkWaterView = wv;
			// When the slide ends, the back view is hidden again and the front view shows the
			// amount loaded for the new day.
			backDrinkView.setVisibility(View.INVISIBLE);
			drinkWaterView.setShowText(drinkValue + "(ML)");
		}
	};

	@Override
	public void onGuideRight() {
		LogUtil.e("onGuideRight()");
		// While today is shown, moving forward is refused with a short toast.
		if (ismax) {
			ToastUtil.shortShow(context, "已到最大时间");
		} else {
			// Mirror of onGuideLeft: the current view leaves to the left and the back view enters
			// from the right.
			Animation go_ready = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			Animation go_die = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			go_ready.setDuration(500);
			go_die.setDuration(500);
			go_die.setAnimationListener(animationAction);
			// ismax is not cleared here; setDrinkData sets it when this step lands on today.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			setDrinkData(calendar);
			backDrinkView.setVisibility(View.VISIBLE);
			drinkWaterView.startAnimation(go_ready); //开始动画
			backDrinkView.startAnimation(go_die);
		}

	}

}
