/*
 * Runs the first-launch setup as a pager of personal-info fragments supplied by FirstAdapter,
 * moved forward by the fragments' next-page callbacks. onCreate reads the stored first-run flag
 * and hands off to MainActivity when it is already cleared; otherwise it builds the views and
 * wires adapter, pager and indicator. Each selected page updates the title. When the last page
 * asks for the next one, the current user held by GetFit is saved to the database, the stored
 * flags are updated and the device-scan screen opens.
 */
package com.jaldano.getfit.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.db.UserDao;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.ui.first.AbsPersonFragment;
import com.jaldano.getfit.widget.CirclePageIndicator;
import com.jaldano.getfit.widget.NoScrollViewPager;

import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.ContextUtil;

/**
 * 第一次进入应用的Activity,完善个人信息
 */
public class FirstActivity extends AbsActivity implements ViewPager.OnPageChangeListener,
        AbsPersonFragment.OnGotoPageListener {
    private NoScrollViewPager noScrollViewPager;
    private CirclePageIndicator pageIndicator;
    private TextView txtTitle;

    /**
     * Created in bindEvent; onPageSelected and onNextPage read its page count, so they rely on
     * bindEvent having run first.
     */
    private FirstAdapter firstAdapter;

    private void assignViews() {
        noScrollViewPager = (NoScrollViewPager) findViewById(R.id.noScrollViewPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
    }


    @Override
    protected void bindEvent() {
        txtTitle.setText(R.string.title_personal_info);

        firstAdapter = new FirstAdapter(getSupportFragmentManager());
        // Set before the pager shows any page; the adapter hands this listener to each of its six
        // fragments.
        firstAdapter.setOnGotoPageListener(this);
        noScrollViewPager.setAdapter(firstAdapter);


        noScrollViewPager.addOnPageChangeListener(this);
        pageIndicator.setViewPager(noScrollViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once setup is done (initSuccess), the launcher goes straight on to the main screen.
        if (!new EnvShare(this).getGetfitFirst()) {
            ContextUtil.startActivity(this, MainActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_first);
        assignViews();
        bindEvent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // With FirstAdapter's six pages, only position 5 (the target page) shows the day-target
        // title, and positions 0 to 4 show the personal-info title.
        if (position == firstAdapter.getCount() - 1)
            txtTitle.setText(R.string.day_target);
        else
            txtTitle.setText(R.string.title_personal_info);
    }

    @Override
    public void onPrevPage() {
    }

    @Override
    public void onNextPage() {
        int currentItem = noScrollViewPager.getCurrentItem();
        int count = firstAdapter.getCount();
        // With 6 pages, calls from positions 0 to 4 advance one page with animation, while a call
        // at position 5 ends setup.
        if (currentItem < count - 1) noScrollViewPager.setCurrentItem(currentItem + 1, true);
        else {
            initSuccess();
            ContextUtil.startActivity(this, ScanBLEActivity.class);
            finish();
        }
    }

    @Override
    public void onGoto(int page) {
    }


    /**
     * Adds the current user, stores the returned id on it, then records the user name and clears
     * the first-run flag so later launches skip this screen. An exception is only printed and the
     * remaining steps in the block do not run, while onNextPage still opens the scan screen.
     */
    private void initSuccess() {
        try {
            UserDao userDao = new UserDao(this);
            int insertUserID = userDao.add(GetFit.get().getCurrentUser());
            GetFit.get().getCurrentUser().setId(insertUserID);
            EnvShare envShare = new EnvShare(this);
            envShare.setGetfitUser(GetFit.get().getCurrentUser().getUserName());
            envShare.setGetfitFirst(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
