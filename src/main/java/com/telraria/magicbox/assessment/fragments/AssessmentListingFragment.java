/*
 * Shows four assessment tabs (due date, missed, submitted, graded) as hand-built headers, each a
 * clickable layout with a label and an indicator view. It places one list fragment for the
 * selected tab into R.id.fragment_container through the child fragment manager. onCreateView
 * inflates the layout, runs init to bind and style the headers, then picks the first tab from the
 * "status" argument and passes the arguments to that child. Each later tap restyles all four
 * headers, swaps in a new child fragment and asks the host activity, captured in onAttach, to
 * update its badge count.
 */
package com.telraria.magicbox.assessment.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.utils.SectionsPagerAdapter;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.products.managers.ProductManager;
import com.telraria.magicbox.reader.utils.CustomViewPager;

public class AssessmentListingFragment extends Fragment {

    private FragmentManager fragmentManager;
    private Fragment fragment;
    private FragmentTransaction transaction;
    private View view;
    private ProgressDialog loader;
    private int actionBarHeight;
    /**
     * Host activity, set in onAttach. It stays null if the fragment attaches to a non-Activity
     * context, and the tab listener calls it on every tap.
     */
    AssessmentListingInterface mCallback;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    private TabLayout mTabLayout;
    public int tab_selected=0;
    private LinearLayout DueDateTab, MissedTab, SubmittedTab,GradedTab;
    private TextView DueDateTabIndicator, MissedTabIndicator, SubmittedTabIndicator,GradedTabIndicator;
    private TextView DueDateTabTextView, MissedTabTextView, SubmittedTabTextView,GradedTabTextView;
    public static ProductManager prodAccess;



    /**
     * Host activities implement this so the fragment can ask them to refresh their badge count
     * after each tab switch.
     */
    public interface AssessmentListingInterface{
        void updateBadgeCount();
    }

    // String resources of the tab titles, in tab order
    public static final int[] TAB_TITLES = new int[]{
            R.string.ASSESSMENT_TAB_DUE_DATE_TEXT,
            R.string.ASSESSMENT_TAB_MISSED_TEXT,
            R.string.ASSESSMENT_TAB_SUBMITTED_TEXT,
            R.string.ASSESSMENT_TAB_GRADED_TEXT
    };
    /**
     * Shared by the four tab layouts wired up in init. Only those views get it, so v's id always
     * matches a case and fragment is always assigned before the transaction. Each case sets
     * exactly one indicator to VISIBLE and one label to the selected color and resets the other
     * three, so no earlier tab styling survives.
     */
    private final View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ll_due_date:
                    //To show / hide Due Date tab indicator
                    DueDateTabIndicator.setVisibility(View.VISIBLE);
                    MissedTabIndicator.setVisibility(View.INVISIBLE);
                    SubmittedTabIndicator.setVisibility(View.INVISIBLE);
                    GradedTabIndicator.setVisibility(View.INVISIBLE);
                    //To change text color on tab
                    DueDateTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTabSelected));
                    MissedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    SubmittedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    GradedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    //Putting the fragment in transaction
                    fragment=new DueDateAssessmentFragment();
                    ((DueDateAssessmentFragment)fragment).resetData();
                    break;
                case R.id.ll_missed:
                    //To show / hide missed tab indicator
                    DueDateTabIndicator.setVisibility(View.INVISIBLE);
                    MissedTabIndicator.setVisibility(View.VISIBLE);
                    SubmittedTabIndicator.setVisibility(View.INVISIBLE);
                    GradedTabIndicator.setVisibility(View.INVISIBLE);

                    //To change text color on tab
                    DueDateTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    MissedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTabSelected));
                    SubmittedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    GradedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    //Putting the fragment in transaction
                    fragment=new MissedAssessmentFragment();
                    ((MissedAssessmentFragment)fragment).resetData();
                    break;
                case R.id.ll_submitted:
                    //To show / hide Submitted tab indicator
                    DueDateTabIndicator.setVisibility(View.INVISIBLE);
                    MissedTabIndicator.setVisibility(View.INVISIBLE);
                    SubmittedTabIndicator.setVisibility(View.VISIBLE);
                    GradedTabIndicator.setVisibility(View.INVISIBLE);

                    //To change text color on tab
                    DueDateTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    MissedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    SubmittedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTabSelected));
                    GradedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    // Each tap makes a new child instance, even when the current tab is tapped
                    // again, and calls resetData on it before it is attached. Unlike onCreateView,
                    // taps pass no arguments to the child, so it gets no status bundle.
                    fragment=new SubmittedAssessmentFragment();
                    ((SubmittedAssessmentFragment)fragment).resetData();
                    break;
                case R.id.ll_graded:
                    //To show / hide Graded tab indicator
                    DueDateTabIndicator.setVisibility(View.INVISIBLE);
                    MissedTabIndicator.setVisibility(View.INVISIBLE);
                    SubmittedTabIndicator.setVisibility(View.INVISIBLE);
                    GradedTabIndicator.setVisibility(View.VISIBLE);

                    //To change text color on tab
                    DueDateTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    MissedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    SubmittedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
                    GradedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTabSelected));
                    fragment=new GradedAssessmentFragment();
                    ((GradedAssessmentFragment)fragment).resetData();
                    break;
            }
            // replace removes whatever list fragment is in fragment_container, so only one tab's
            // list is attached at a time; commit schedules the change rather than running it at
            // once.
            transaction=getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container,fragment).commit();
            // Runs right after the commit is scheduled, before the new child has started.
            // mCallback must be non-null here, which holds when the fragment is attached to an
            // Activity implementing AssessmentListingInterface.
            mCallback.updateBadgeCount();
        }
    };

    /**
     * Sets an empty Bundle so getArguments() is non-null in onCreateView; a missing "status" key
     * then reads as null and opens the due-date tab. The context is passed to a constructor that
     * ignores it.
     */
    public static AssessmentListingFragment newInstance(Context context){
        AssessmentListingFragment fragment = new AssessmentListingFragment(context);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The fragment framework uses the public no-arg constructor to recreate the fragment, and
     * arguments set with setArguments are restored along with it.
     */
    public AssessmentListingFragment(){
        super();
    }
    /**
     * Ignores mcontext and stores nothing, so the result matches an instance from the no-arg
     * constructor.
     */
    public AssessmentListingFragment(Context mcontext){

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_assessment_listing, container, false);
        // Sets FLAG_KEEP_SCREEN_ON on the host activity's window, so it applies to the whole
        // activity and not only this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // init must run before the status checks below, because they change the tab views that
        // init looks up.
        init();
        // Requires arguments to have been set, as newInstance does; with a null bundle, the
        // getString call would throw.
        Bundle bundle = getArguments();
        String notifnStatus = bundle.getString("status");
        // Status matching ignores case, so "graded" and "GRADED" both open the graded tab. Only
        // the due-date and graded label colors change here, because init already colored the other
        // two as unselected.
        if (notifnStatus!=null && notifnStatus.equalsIgnoreCase("GRADED")){
            DueDateTabIndicator.setVisibility(View.INVISIBLE);
            MissedTabIndicator.setVisibility(View.INVISIBLE);
            SubmittedTabIndicator.setVisibility(View.INVISIBLE);
            GradedTabIndicator.setVisibility(View.VISIBLE);
            DueDateTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
            GradedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTabSelected));
            fragment=new GradedAssessmentFragment();
            fragment.setArguments(bundle);
            transaction=getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container,fragment).commit();
        }
        else if(notifnStatus !=null && (notifnStatus.equalsIgnoreCase("NEW") || notifnStatus.equalsIgnoreCase("IN_PROGRESS")))
        {
            // NEW or IN_PROGRESS opens the due-date tab. These indicator calls repeat the defaults
            // that init already set, so this branch ends up the same as the else branch.
            DueDateTabIndicator.setVisibility(View.VISIBLE);
            MissedTabIndicator.setVisibility(View.INVISIBLE);
            SubmittedTabIndicator.setVisibility(View.INVISIBLE);
            GradedTabIndicator.setVisibility(View.INVISIBLE);
            fragment=new DueDateAssessmentFragment();
            fragment.setArguments(bundle);
            transaction=getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container,fragment).commit();
        }
        else
        {
            // Any other status, or no status, also opens the due-date tab. Each branch hands the
            // same bundle, including status, to the child fragment.
            fragment=new DueDateAssessmentFragment();
            fragment.setArguments(bundle);
            transaction=getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container,fragment).commit();
        }
        return view;
    }
    private void init()
    {
        // Looks up all twelve tab views (four labels, four layouts, four indicators) from view, so
        // this must run after inflation in onCreateView.
        DueDateTabTextView=view.findViewById(R.id.textView_due_date); MissedTabTextView=view.findViewById(R.id.textView_missed);
        SubmittedTabTextView=view.findViewById(R.id.textView_submitted); GradedTabTextView=view.findViewById(R.id.textView_graded);
        DueDateTab=view.findViewById(R.id.ll_due_date);  MissedTab=view.findViewById(R.id.ll_missed);
        SubmittedTab=view.findViewById(R.id.ll_submitted); GradedTab=view.findViewById(R.id.ll_graded);
        DueDateTabIndicator=view.findViewById(R.id.separator_due_date); MissedTabIndicator=view.findViewById(R.id.separator_missed);
        SubmittedTabIndicator=view.findViewById(R.id.separator_submitted); GradedTabIndicator=view.findViewById(R.id.separator_graded);

        DueDateTabTextView.setText(AppUtil.getStringResourceByName(R.string.ASSESSMENT_TAB_DUE_DATE_TEXT));
        MissedTabTextView.setText(AppUtil.getStringResourceByName(R.string.ASSESSMENT_TAB_MISSED_TEXT));
        SubmittedTabTextView.setText(AppUtil.getStringResourceByName(R.string.ASSESSMENT_TAB_SUBMITTED_TEXT));
        GradedTabTextView.setText(AppUtil.getStringResourceByName(R.string.ASSESSMENT_TAB_GRADED_TEXT));

        //On Click Listeners to respective tabs
        DueDateTab.setOnClickListener(mListener); MissedTab.setOnClickListener(mListener);
        SubmittedTab.setOnClickListener(mListener); GradedTab.setOnClickListener(mListener);

        //Default Tab
        DueDateTabIndicator.setVisibility(View.VISIBLE); MissedTabIndicator.setVisibility(View.INVISIBLE);
        SubmittedTabIndicator.setVisibility(View.INVISIBLE); GradedTabIndicator.setVisibility(View.INVISIBLE);
        DueDateTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTabSelected));
        MissedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
        SubmittedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
        GradedTabTextView.setTextColor(getResources().getColor(R.color.colorAssessmentTab));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is checked. If the host activity does not implement
        // AssessmentListingInterface, the cast fails and the ClassCastException is rethrown with
        // the activity's toString in the message.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            try {
                mCallback = (AssessmentListingInterface) a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString() + " must implement TextClicked");
            }
        }
    }
    /**
     * Maps positions 0 to 3 to tab title text in TAB_TITLES order; any other position throws
     * ArrayIndexOutOfBoundsException. The fragment must be attached so that getActivity() is
     * non-null.
     */
    public CharSequence getPageTitle(int position) {
        return getActivity().getResources().getString(TAB_TITLES[position]);
    }

}
