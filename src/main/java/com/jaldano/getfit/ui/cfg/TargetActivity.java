/*
 * Lets the user set daily step and sleep targets on two ruler views, seeded in bindEvent from the
 * current user or from Const defaults when there is none. Cancel only goes back; confirm writes
 * each ruler's centre value into the user, stores it through GetFit and UserDao, then goes back.
 */
package com.jaldano.getfit.ui.cfg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.db.UserDao;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.model.Const;
import com.jaldano.getfit.widget.RulerView;

import java.sql.SQLException;

import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.LogUtil;

public class TargetActivity extends AbsActivity implements View.OnClickListener {
	private TextView txtTitle, txtLeft, txtRight;
	private RulerView sportTarget, sleepTarget;

	private void assignViews() {
		// title
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtLeft = (TextView) findViewById(R.id.txtLeft);
		txtRight = (TextView) findViewById(R.id.txtRight);
		// tabcontent
		sportTarget = (RulerView) findViewById(R.id.sportTarget);
		sleepTarget = (RulerView) findViewById(R.id.sleepTarget);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target);
		assignViews();
		bindEvent();
	}

	@Override
	protected void bindEvent() {
		txtLeft.setText(R.string.cancel);
		txtRight.setText(R.string.confirm);
		txtTitle.setText(R.string.day_target);
		User user = GetFit.get().getCurrentUser();
		if(user == null){
			// Without a current user the rulers start at the Const defaults, though saveUserInfo
			// will then store nothing.
			sportTarget.setData(Const.DEFAULT_STEP);
			sleepTarget.setData(Const.DEFAULT_SLEEP);
		}else{
			LogUtil.e("->"+user.toString());
			sportTarget.setData(user.getTargetSteps());
			sleepTarget.setData(user.getTargetSleep());
		}
		
		txtLeft.setOnClickListener(this);
		txtRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == txtLeft) {
			onBackPressed();
		} else if (v == txtRight) {
			// Saving runs before the page closes; if saving fails or there is no user, the page
			// still closes.
			saveUserInfo();
			onBackPressed();
		}
	}
	private void saveUserInfo() {
		try {
			// With no user yet, as in bindEvent, there is nothing to store the targets in.
			User user = GetFit.get().getCurrentUser();
			if (user == null) {
				return;
			}
			// The value at the centre of each ruler is the chosen target.
			user.setTargetSteps(sportTarget.getCenterData());
			user.setTargetSleep(sleepTarget.getCenterData());
			// The user is saved through GetFit first and then its database row is updated; an
			// SQLException raised in this block is only printed.
			GetFit.get().saveUser();
			UserDao dao = new UserDao(this);
			dao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
