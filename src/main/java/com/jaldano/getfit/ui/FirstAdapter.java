/*
 * Supplies the six first-run pages, built once in the constructor in the order name, gender,
 * height, weight, birthday, target, so position 5 is always the target page.
 */
package com.jaldano.getfit.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaldano.getfit.ui.first.AbsPersonFragment;
import com.jaldano.getfit.ui.first.PersonBirthdayFragment;
import com.jaldano.getfit.ui.first.PersonGenderFragment;
import com.jaldano.getfit.ui.first.PersonHeightFragment;
import com.jaldano.getfit.ui.first.PersonNameFragment;
import com.jaldano.getfit.ui.first.PersonTargetFragment;
import com.jaldano.getfit.ui.first.PersonWeightFragment;

import java.util.ArrayList;
import java.util.List;

public class FirstAdapter extends FragmentPagerAdapter {

   /**
    * getItem and getCount both read this list, so valid positions are 0 to 5 and each position
    * always returns the same fragment instance.
    */
   private List<AbsPersonFragment> listFgs = new ArrayList<>();

    public FirstAdapter(FragmentManager fm) {
        super(fm);

        AbsPersonFragment nameFragment = new PersonNameFragment();
        listFgs.add(nameFragment);

        AbsPersonFragment genderFragment = new PersonGenderFragment();
        listFgs.add(genderFragment);

        AbsPersonFragment heightFragment = new PersonHeightFragment();
        listFgs.add(heightFragment);

        AbsPersonFragment weightFragment = new PersonWeightFragment();
        listFgs.add(weightFragment);

        AbsPersonFragment birthdayFragment = new PersonBirthdayFragment();
        listFgs.add(birthdayFragment);

        PersonTargetFragment targetFragment = new PersonTargetFragment();
        listFgs.add(targetFragment);
    }

    /**
     * Puts the same listener on every page so any fragment can report next-page requests to the
     * host; it has an effect only after the constructor has filled the list.
     */
    public void setOnGotoPageListener(AbsPersonFragment.OnGotoPageListener onGotoPageListener) {
        for (AbsPersonFragment fragment : listFgs) {
            fragment.setOnGotoPageListener(onGotoPageListener);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return listFgs.get(position);
    }

    @Override
    public int getCount() {
        return listFgs.size();
    }
}
