/*
 * Grade step of the auto-assign flow. onCreateView inflates the shared fragment_grade layout and
 * reads a MasterParentList from the arguments under "list". It tells the host AutoAssignActivity
 * that at least 1 grade must be chosen, then binds the grade list to an
 * AutoAssignFragmentsAdapter. The adapter's callback flips the tapped item's selected flag and
 * sends the same minimum to the host again. The host must be an AutoAssignActivity and the
 * arguments must contain "list", or onCreateView fails.
 */
package com.telraria.magicbox.authentication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.telraria.magicbox.R;
import com.telraria.magicbox.authentication.activities.AutoAssignActivity;
import com.telraria.magicbox.authentication.adapters.AutoAssignFragmentsAdapter;
import com.telraria.magicbox.authentication.interfaces.UpdateAutoAssignSelection;
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterParentList;
import com.telraria.magicbox.common.util.AppUtil;

public class ChooseGradeFragment extends Fragment implements View.OnClickListener {
    private View view;
    private RecyclerView recyclerView;
    public AutoAssignFragmentsAdapter autoAssignFragmentsAdapter;
    private TextView mSubTitle;
    private FlexboxLayoutManager layoutManager;
    private MasterParentList masterParentList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reads views from this inflated view, so it must come after inflation and before the
        // adapter is set.
        view = inflater.inflate(R.layout.fragment_grade, container, false);
        init();
        masterParentList = getArguments().getParcelable("list");
        // set minimum no of required selection
        ((AutoAssignActivity)getActivity()).passMinimumItemSelectedCriteria(1);
        // Each tap toggles one item: tapping a selected item at position 2 clears it, and tapping
        // it again selects it. The minimum of 1 is then sent to the host again.
        autoAssignFragmentsAdapter = new AutoAssignFragmentsAdapter(getActivity(), masterParentList.getGradeParentList(), new UpdateAutoAssignSelection() {
            @Override
            public void updateSelectionStatus(int position) {
                try {
                    if (masterParentList.getGradeParentList().get(position).isSelected())
                        masterParentList.getGradeParentList().get(position).setSelected(false);
                    else
                        masterParentList.getGradeParentList().get(position).setSelected(true);
                    ((AutoAssignActivity) getActivity()).passMinimumItemSelectedCriteria(1);
                } catch (Exception e) {
                    // A bad position throws before any flag is changed, so the selection and the
                    // host stay as they were.
                    e.printStackTrace();
                }
            }

        });
        recyclerView.setAdapter(autoAssignFragmentsAdapter);
        mSubTitle.setText(AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_GRADE_SUB_HEADER_TEXT));
        return view;
    }

    private void init() {
        recyclerView = view.findViewById(R.id.recycler_view);
        mSubTitle = view.findViewById(R.id.textView_sub_title);
        layoutManager = new FlexboxLayoutManager(getActivity());
        // Items flow in rows and wrap, with equal space around each item.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.SPACE_AROUND);
        recyclerView.setLayoutManager(layoutManager);
    }
    @Override
    public void onClick(View v) {
        v.getId();
    }
}
