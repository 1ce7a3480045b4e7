/*
 * Builds one selectable list each for grades, subjects and languages from the MasterData in the
 * "list" extra, then shows them one step at a time in a fragment. The shown fragment reports taps
 * through passMinimumItemSelectedCriteria, which records its list in currentList and dims Next
 * until an item is selected. Next checks that list again before advancing. On the last step,
 * selection() gathers the selected IDs of all three lists into the result.
 */
package com.telraria.magicbox.authentication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telraria.magicbox.R;
import com.telraria.magicbox.authentication.fragments.ChooseGradeFragment;
import com.telraria.magicbox.authentication.fragments.ChooseLanguageFragment;
import com.telraria.magicbox.authentication.fragments.ChooseSubjectFragment;
import com.telraria.magicbox.authentication.model.autoAssign.kt.GetAutoAssignDataResponse;
import com.telraria.magicbox.authentication.model.autoAssign.kt.GradeList;
import com.telraria.magicbox.authentication.model.autoAssign.kt.LanguageList;
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterData;
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterList;
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterParentList;
import com.telraria.magicbox.authentication.model.autoAssign.kt.PostAutoAssignDataRequest;
import com.telraria.magicbox.authentication.model.autoAssign.kt.SubjectList;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.databinding.ActivityAutoAssignBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-assign after login: the user chooses grades, then subjects, then languages (steps with an
 * empty list are skipped), at least one item a step. The choice goes back to LoginActivity as the
 * "data" extra, which saves it (task 70); going back cancels.
 */
public class AutoAssignActivity extends BaseActivity {

    private ActivityAutoAssignBinding binding;
    private final MasterParentList masterParentList = new MasterParentList();
    /**
     * Step numbers actually shown, in order (1 grades, 2 subjects, 3 languages). stepIndex indexes
     * into this list.
     */
    private final List<Integer> steps = new ArrayList<>();
    private int stepIndex;
    /**
     * Set by each passMinimumItemSelectedCriteria call. It starts at 0, which list() treats as the
     * language list.
     */
    private int currentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAutoAssignBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.include.getRoot().setVisibility(View.GONE);
        // The "list" extra is required: without it response is null and the next line throws.
        GetAutoAssignDataResponse response = getIntent().getParcelableExtra("list");
        MasterData masterData = response.getMasterData();
        for (GradeList grade : masterData.getGradeList()) {
            // item() turns a null ID into 0, so such an entry is posted as ID 0 if selected.
            masterParentList.getGradeParentList().add(item(grade.getGradeId(), grade.getGradeName()));
        }
        for (SubjectList subject : masterData.getSubjectList()) {
            masterParentList.getSubjectParentList().add(item(subject.getSubjectId(), subject.getSubjectName()));
        }
        for (LanguageList language : masterData.getLanguageList()) {
            masterParentList.getLangaugeParentList().add(item(language.getLanguageId(), language.getName()));
        }
        // Example: no grades but subjects and languages gives steps [2, 3], and the first screen
        // shows the subject header and "1/2". If all three lists are empty, steps stays empty and
        // showStep(0) throws.
        if (!masterParentList.getGradeParentList().isEmpty()) steps.add(1);
        if (!masterParentList.getSubjectParentList().isEmpty()) steps.add(2);
        if (!masterParentList.getLangaugeParentList().isEmpty()) steps.add(3);
        binding.imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the check again on the list last reported, so a step whose fragment has not
                // yet called back is judged by currentList's earlier value.
                if (!passMinimumItemSelectedCriteria(currentList)) {
                    Toast.makeText(AutoAssignActivity.this,
                            AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_ALERT_NO_ITEM_SELECTED), Toast.LENGTH_SHORT).show();
                } else if (stepIndex < steps.size() - 1) {
                    showStep(stepIndex + 1);
                } else {
                    Intent data = new Intent();
                    data.putExtra("data", selection());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        showStep(0);
    }

    private static MasterList item(Integer id, String name) {
        MasterList item = new MasterList();
        item.setId(id == null ? 0 : id);
        item.setName(name);
        return item;
    }

    private void showStep(int index) {
        stepIndex = index;
        int step = steps.get(index);
        Fragment fragment = step == 1 ? new ChooseGradeFragment() : step == 2 ? new ChooseSubjectFragment() : new ChooseLanguageFragment();
        Bundle args = new Bundle();
        // Every step's fragment gets the same masterParentList, and selection() later reads
        // isSelected from these lists.
        args.putParcelable("list", masterParentList);
        fragment.setArguments(args);
        binding.textViewTitle.setText(AppUtil.getStringResourceByName(step == 1 ? R.string.AUTO_ASSIGN_GRADE_HEADER_TEXT
                : step == 2 ? R.string.AUTO_ASSIGN_SUBJECT_HEADER_TEXT : R.string.AUTO_ASSIGN_LANGUAGE_HEADER_TEXT));
        binding.textViewStep.setText((index + 1) + "/" + steps.size());
        // commitNow runs the replacement at once, so the new fragment is in place before this
        // method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.auto_assign_container, fragment).commitNow();
    }

    private List<MasterList> list(int listType) {
        return listType == 1 ? masterParentList.getGradeParentList()
                : listType == 2 ? masterParentList.getSubjectParentList() : masterParentList.getLangaugeParentList();
    }

    /**
     * Called by the step shown (1 grades, 2 subjects, 3 languages) after each tap: true, with the
     * Next button enabled, once one of its items is selected.
     */
    public boolean passMinimumItemSelectedCriteria(int listType) {
        currentList = listType;
        boolean selected = false;
        for (MasterList item : list(listType)) {
            // |= visits every item without stopping early. Any one selected item makes the result
            // true.
            selected |= item.isSelected();
        }
        // Dimming is only visual. The button stays clickable, which is why its click handler
        // checks again.
        binding.buttonNext.setAlpha(selected ? 1.0f : 0.5f);
        return selected;
    }

    private PostAutoAssignDataRequest selection() {
        PostAutoAssignDataRequest request = new PostAutoAssignDataRequest();
        // All three lists are read whichever steps were shown, and a skipped step's empty list
        // adds nothing. Example: grades 3 and 7 plus subject 2 selected gives userGrade [3, 7],
        // userSubjects [2] and no languages.
        for (int listType = 1; listType <= 3; listType++) {
            ArrayList<Integer> ids = listType == 1 ? request.getUserGrade() : listType == 2 ? request.getUserSubjects() : request.getUserLanguages();
            for (MasterList item : list(listType)) {
                if (item.isSelected()) {
                    ids.add(item.getId());
                }
            }
        }
        return request;
    }

    @Override
    public void onBackPressed() {
        // An empty Intent with RESULT_CANCELED lets the caller tell a cancel apart from a finished
        // choice, which carries "data".
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
