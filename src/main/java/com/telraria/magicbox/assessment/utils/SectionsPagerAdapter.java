/*
 * Supplies the three assessment tabs: due date, submitted and graded. Positions 0 to 2 map to a
 * fragment and a title string in the same order.
 */
package com.telraria.magicbox.assessment.utils;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.fragments.DueDateAssessmentFragment;
import com.telraria.magicbox.assessment.fragments.GradedAssessmentFragment;
import com.telraria.magicbox.assessment.fragments.SubmittedAssessmentFragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.ASSESSMENT_TAB_DUE_DATE_TEXT, R.string.ASSESSMENT_TAB_SUBMITTED_TEXT, R.string.ASSESSMENT_TAB_GRADED_TEXT};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        // With this behaviour only the visible fragment is moved to the resumed state; the other
        // pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position){
            case 2:
                return new GradedAssessmentFragment();
            case 1:
                return new SubmittedAssessmentFragment();
            case 0:
                return  new DueDateAssessmentFragment();
        }
        // Reached only for a position outside 0 to 2; getCount keeps the pager from asking for
        // those positions.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
