package com.nortero.thoth.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.GetProjectListApi;
import com.nortero.thoth.http.api.GetSubjectListApi;
import com.nortero.thoth.http.model.HttpListData;
import com.nortero.thoth.ui.project.activity.ProjectDataStatisticsActivity;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.nortero.thoth.ui.project.activity.SubjectsMonthEnrollmentStatisticsActivity;
import com.nortero.thoth.widget.BarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.UserSettings;

/** J25-J29: project statistics, monthly enrolment, bar chart, subject screen and its info tab. */
public class SubjectJobsTest extends JobTestBase {

    /** J25: the four charts of project 101 drawn from the stored subjects; "more" opens J26. */
    @Test
    public void projectStatisticsShowsFourCharts() {
        open("lina", "654321", "101", null);
        Activity a = start(ProjectDataStatisticsActivity.class, null);
        waitFor("charts", () -> drawn(a.findViewById(R.id.line_bar_chart4)).contains(YearMonth.now().toString()));
        assertEquals("200", text(a, R.id.tv_count1));
        assertEquals("5", text(a, R.id.tv_count2));
        // 2 enrolled, 1 excluded, 1 dropped out against a plan of 200
        assertEquals(Arrays.asList("入组", "2", "排除", "1", "脱落", "1"), drawn(a.findViewById(R.id.line_bar_chart1)));
        assertTrue(drawn(a.findViewById(R.id.line_bar_chart2)).containsAll(Arrays.asList("3", "北京...医院", "2", "上海...医院")));
        assertTrue(drawn(a.findViewById(R.id.line_bar_chart3)).containsAll(Arrays.asList("2", "A组", "1", "B组")));
        List<String> months = drawn(a.findViewById(R.id.line_bar_chart4));
        assertTrue(months.contains(YearMonth.now().minusMonths(2).toString()));
        assertFalse(months.contains(YearMonth.now().minusMonths(3).toString()));
        a.findViewById(R.id.tv_count4_more).performClick();
        next(a, SubjectsMonthEnrollmentStatisticsActivity.class);
    }

    /** J26: six months by default; picking "最近3个月" in the spinner redraws three. */
    @Test
    public void monthlyEnrolmentFollowsSpinner() {
        open("lina", "654321", "101", null);
        Activity a = start(SubjectsMonthEnrollmentStatisticsActivity.class, null);
        View chart = a.findViewById(R.id.chart);
        waitFor("six months", () -> drawn(chart).contains(YearMonth.now().minusMonths(5).toString()));
        assertFalse(drawn(chart).contains(YearMonth.now().minusMonths(6).toString()));
        assertTrue(shows(a.findViewById(R.id.spinner), "最近6个月"));
        a.findViewById(R.id.spinner).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor("options", () -> find(popup.getContentView(), "最近3个月") != null);
        find(popup.getContentView(), "最近3个月").performClick();
        waitFor("three months", () -> !drawn(chart).contains(YearMonth.now().minusMonths(3).toString()));
        assertTrue(drawn(chart).contains(YearMonth.now().minusMonths(2).toString()));
        assertTrue(shows(a.findViewById(R.id.spinner), "最近3个月"));
    }

    /**
     * J27: the axis top is the maximum rounded up to a multiple of 5 (at least 5); labels of display
     * width 12 or more (CJK counting 2) are shortened; bars that do not fit make the chart scroll.
     */
    @Test
    public void barChartRules() {
        consent();
        Activity a = start(SubjectsMonthEnrollmentStatisticsActivity.class, null);
        BarView bar = new BarView(a);
        bar.setData(Arrays.asList("abcdefghijk", "abcdefghijkl", "北京协和医", "北京协和医院"), Arrays.asList(23, 0, 4, 7));
        List<String> texts = drawn(bar);
        assertTrue(texts.containsAll(Arrays.asList("abcdefghijk", "ab...kl", "北京协和医", "北京...医院")));
        assertTrue(texts.containsAll(Arrays.asList("25", "20", "15", "10", "5", "0")));
        bar.setData(Arrays.asList("a", "b"), Arrays.asList(10, 0));
        texts = drawn(bar);
        assertTrue(texts.contains("10") && texts.contains("2") && !texts.contains("15"));
        int screen = a.getResources().getDisplayMetrics().widthPixels;
        assertTrue(bar.getMeasuredWidth() < screen);
        bar.setData(Arrays.asList("a"), Arrays.asList(0));
        assertTrue(drawn(bar).containsAll(Arrays.asList("5", "4", "1")));
        List<String> many = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            many.add("m" + i);
            values.add(i);
        }
        bar.setData(many, values);
        texts = drawn(bar);
        assertTrue(bar.getMeasuredWidth() > screen);
        assertTrue(texts.contains("m29") && texts.contains("30"));
    }

    /** J28: the header of subject DM003 and the tabs kept in step with the pages. */
    @Test
    public void subjectScreenHeaderAndTabs() {
        open("lina", "654321", "101", "DM003");
        SubjectsInformationActivity a = start(SubjectsInformationActivity.class, null);
        assertEquals("入组", text(a, R.id.tv_status));
        assertEquals("DM003", text(a, R.id.tv_subject_number));
        assertEquals("瑞金", text(a, R.id.tv_subject_hosp));
        assertEquals("2024-05-15", text(a, R.id.tv_time));
        assertEquals("肥胖 | 吸烟", text(a, R.id.tv_labels));
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.view_pager);
        a.findViewById(R.id.rb_subject_info).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_original_data)).isChecked());
        assertFalse(((RadioButton) a.findViewById(R.id.rb_subject_info)).isChecked());
        a.findViewById(R.id.rb_crf_navigation).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** J29: the info tab shows the stored subject, with the bars the project's options name. */
    @Test
    public void subjectInfoTab() {
        open("lina", "654321", "101", "DM001");
        SubjectsInformationActivity a = start(SubjectsInformationActivity.class, null);
        a.findViewById(R.id.rb_subject_info).performClick();
        waitFor("subject info", () -> shows(a.findViewById(R.id.sb_researcher), "张伟"));
        assertTrue(shows(a.findViewById(R.id.sb_hosp), "北京协和医院"));
        assertTrue(shows(a.findViewById(R.id.sb_group_name), "A组"));
        assertTrue(shows(a.findViewById(R.id.sb_sex), "男"));
        assertTrue(shows(a.findViewById(R.id.sb_phone), "13900000001"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sb_name).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sb_med_number).getVisibility());
        assertEquals("1001", AppCache.getInstance().getSubject().getId());
    }

    // ------------------------------------------------------------------ helpers

    /** Login, then what the project home stores: the project (and, when given, the tapped subject). */
    void open(String user, String pass, String projectId, String patientNo) {
        login(user, pass);
        EasyHttp.get(new ApplicationLifecycle()).api(new GetProjectListApi())
                .request(new HttpCallback<HttpListData<ProjectEntity>>(null) {
                    @Override
                    public void onSucceed(HttpListData<ProjectEntity> data) {
                        for (ProjectEntity p : data.getList()) {
                            if (p.getId().equals(projectId)) {
                                UserSettings.getInstance().setLastProjectId(p.getId());
                                AppCache.getInstance().setProject(p);
                            }
                        }
                    }
                });
        waitFor("project", () -> AppCache.getInstance().getProject() != null);
        if (patientNo == null) {
            return;
        }
        EasyHttp.get(new ApplicationLifecycle()).api(new GetSubjectListApi().setProjectId(projectId)
                        .setPageNum(1).setPageSize(30))
                .request(new HttpCallback<HttpListData<SubjectsEntity>>(null) {
                    @Override
                    public void onSucceed(HttpListData<SubjectsEntity> data) {
                        for (SubjectsEntity s : data.getList()) {
                            if (s.getPatientNo().equals(patientNo)) {
                                AppCache.getInstance().setSubject(s);
                            }
                        }
                    }
                });
        waitFor("subject", () -> AppCache.getInstance().getSubject() != null);
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** The first visible text view under root whose text is exactly the given one. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a chart draws, in drawing order (laid out first where no parent did it). */
    static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getParent() == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
