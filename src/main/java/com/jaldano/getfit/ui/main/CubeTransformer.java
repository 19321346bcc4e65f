/*
 * Page transformer that gives a cube turn: each page within one page width of the centre rotates
 * about its vertical axis by 90 degrees times its offset, hinged on the edge it shares with its
 * neighbour.
 */
package com.jaldano.getfit.ui.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * ViewPager翻页动画：Cube
 */

public class CubeTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(final View page, float position) {
        // Offset 0 falls in this first branch and gives no rotation. Pages beyond -1 or 1 are left
        // untouched. For example, -0.5 pivots on the right edge and turns -45 degrees.
        if(position >= -1.0F && position <= 0.0F) {
            ViewHelper.setPivotX(page, (float)page.getMeasuredWidth());
            ViewHelper.setPivotY(page, (float)page.getMeasuredHeight() * 0.5F);
            ViewHelper.setRotationY(page, 90.0F * position);
        } else if(position <= 1.0F) {
            ViewHelper.setPivotX(page, 0.0F);
            ViewHelper.setPivotY(page, (float)page.getMeasuredHeight() * 0.5F);
            ViewHelper.setRotationY(page, 90.0F * position);
        }

    }
}
