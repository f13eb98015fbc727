/*
 * Shows one subject's details, taken from the subject held in `AppCache`: a header with a status
 * image and text, the subject number, hospital, screening date and labels, plus three pages in a
 * `ViewPager`. The three pages are CRF navigation, original data and subject info, and they are
 * kept in step with a `RadioGroup` of three buttons. Checking a tab calls `setCurrentItem`, and
 * selecting a page checks the matching button, so the two listeners feed each other. `initView`
 * must run before `initData`, because `showStatus` reads the subject and the views that `initView`
 * assigns.
 */
package com.nortero.thoth.ui.project.activity;

import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.SubjectsEntity;

import com.nortero.thoth.cache.AppCache;
import app.subject.fragment.CaseReportFormNavigationFragment;
import app.subject.fragment.SubjectsInformationFragment;
import app.subject.fragment.SubjectsOriginalDataFragment;
import lib.common.app.util.StringUtils;
import com.hjq.base.FragmentPagerAdapter;

import java.util.List;

/**
 * describe： 受试者详情 -- 受试者信息
 */
public class SubjectsInformationActivity extends AppActivity {

    private ViewPager viewPager;

    private AppCompatImageView headImage;

    private TextView subjectNumberView;

    private TextView statusView;

    private TextView hospitalView;

    private TextView timeView;

    private TextView labelsView;

    /**
     * Read once from `AppCache` in `initView`; `showStatus` dereferences it without a null check,
     * so a missing cached subject throws there.
     */
    private SubjectsEntity subject;

    private RadioButton crfNavigationRadio;

    private RadioButton originalDataRadio;

    private RadioButton subjectInfoRadio;

    /**
     * Static accessors hand out the tab buttons, which are only assigned in `initView`, so they
     * return null before that has run.
     */
    public static RadioButton getCrfNavigationRadio(SubjectsInformationActivity activity){
        return activity.crfNavigationRadio;
    }

    public static RadioButton getOriginalDataRadio(SubjectsInformationActivity activity){
        return activity.originalDataRadio;
    }

    public static RadioButton getSubjectInfoRadio(SubjectsInformationActivity activity){
        return activity.subjectInfoRadio;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subjects_information;
    }

    @Override
    public void initView() {
        this.subject = AppCache.getInstance().getSubject();

        this.headImage = findViewById(R.id.iv_subjects_head);
        this.subjectNumberView = findViewById(R.id.tv_subject_number);
        this.statusView = findViewById(R.id.tv_status);
        this.hospitalView = findViewById(R.id.tv_subject_hosp);
        this.timeView = findViewById(R.id.tv_time);

        RadioGroup radioGroup = findViewById(R.id.radio_group);

        this.crfNavigationRadio = findViewById(R.id.rb_crf_navigation);

        this.originalDataRadio = findViewById(R.id.rb_original_data);

        this.subjectInfoRadio = findViewById(R.id.rb_subject_info);

        this.viewPager = findViewById(R.id.view_pager);

        this.labelsView = findViewById(R.id.tv_labels);

        // The order of `addFragment` calls fixes the page indices 0, 1 and 2 that `onPageSelected`
        // and `onTabChecked` both hard-code; reordering here means changing both.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(CaseReportFormNavigationFragment.newInstance());
        pagerAdapter.addFragment(SubjectsOriginalDataFragment.newInstance());
        pagerAdapter.addFragment(SubjectsInformationFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));

        // Keeps the radio buttons in step when the user swipes between pages; only
        // `onPageSelected` does any work.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    crfNavigationRadio.setChecked(true);
                    originalDataRadio.setChecked(false);
                    subjectInfoRadio.setChecked(false);
                }else if (position == 1) {
                    crfNavigationRadio.setChecked(false);
                    originalDataRadio.setChecked(true);
                    subjectInfoRadio.setChecked(false);
                }else {
                    crfNavigationRadio.setChecked(false);
                    originalDataRadio.setChecked(false);
                    subjectInfoRadio.setChecked(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        showStatus();
    }

    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_crf_navigation) {
            // When a swipe checks a button, this listener fires with the pager already on that
            // page, so the guard stops a redundant `setCurrentItem` call.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
        } else if (checkedId == R.id.rb_original_data) {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
            }
        } else if (checkedId == R.id.rb_subject_info) {
            if (viewPager.getCurrentItem() != 2) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    private void showStatus() {
        // Status codes 1 to 4 each pick a head image and a status text; any other code leaves the
        // image and text as the layout defines them.
        if (subject.getPatientStatus() == 4) {
            headImage.setImageResource(R.mipmap.icon_project_main_subject4);
            statusView.setText("脱落");
        } else if (subject.getPatientStatus() == 1) {
            headImage.setImageResource(R.mipmap.icon_project_main_subject1);
            statusView.setText("筛选");
        } else if (subject.getPatientStatus() == 3) {
            headImage.setImageResource(R.mipmap.icon_project_main_subject2);
            statusView.setText("入组");
        } else if (subject.getPatientStatus() == 2) {
            headImage.setImageResource(R.mipmap.icon_project_main_subject3);
            statusView.setText("排除");
        }
        // These three fields are set whatever the status code is.
        timeView.setText(subject.getScreenDate());
        subjectNumberView.setText(subject.getPatientNo());
        hospitalView.setText(subject.getOrgShortName());

        String joinedLabels = subject.getLabels();
        // A null or empty label string leaves `labelsView` untouched.
        if(!TextUtils.isEmpty(joinedLabels)) {
            List<String> labelList = StringUtils.split(joinedLabels, ",");
            showLabels(labelList);
        }
    }


    /**
     * Joins the labels with " | " between entries and none at the ends: for [a, b, c] the loop
     * appends "a", " | b", " | c", giving "a | b | c". An empty list sets empty text.
     */
    private void showLabels(List<String> labels) {
        int labelCount = labels.size();

        StringBuilder labelText = new StringBuilder();
        for (int i = 0; i < labelCount; i++) {
            if (i != 0) {
                labelText.append(" | ");
            }
            labelText.append(labels.get(i));
        }
        labelsView.setText(labelText.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter after the base teardown when the activity is destroyed.
        viewPager.setAdapter(null);
    }
}
