/*
 * Robolectric tests drive the project statistics screens, a detached bar chart, the subject screen
 * with its tabs, the CRF navigation tree, the form viewer and its popups, all against data fetched
 * over EasyHttp. Most tests first call open(), which logs in, fetches the project list and, if a
 * patient number is given, the subject list, and stores the matches in the AppCache singleton and
 * UserSettings. open() waits until the project, and any requested subject, is cached before it
 * returns, and only then does the test start a screen. Views are then located by exact visible
 * text with find and row, images are checked by their source resource with icon, and chart labels
 * are collected by drawn, which records every drawText call made during a draw.
 */
package com.nortero.thoth.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.entity.CRFDataAnswersEntity;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.GetProjectListApi;
import com.nortero.thoth.http.api.GetSubjectListApi;
import com.nortero.thoth.http.api.LogoutApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.http.model.HttpListData;
import com.nortero.thoth.ui.project.activity.CaseReportFormListActivity;
import com.nortero.thoth.ui.project.activity.ProjectDataStatisticsActivity;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.nortero.thoth.ui.project.activity.SubjectsMonthEnrollmentStatisticsActivity;
import com.nortero.thoth.ui.project.service.UploadImageFileService;
import com.nortero.thoth.widget.BarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crf.adapter.CrfQuestionAdapter;
import app.crf.question.TableCellIconBinder;
import app.support.UserSettings;

/**
 * Project statistics, monthly enrolment, bar chart, the subject screen with its info and CRF
 * navigation tabs, the CRF form viewer and its popups. A tall screen keeps whole lists laid out.
 */
@Config(qualifiers = "h1600dp")
public class SubjectJobsTest extends JobTestBase {

    /** The four charts of project 101 drawn from the stored subjects; "more" opens the monthly enrolment screen. */
    @Test
    public void projectStatisticsShowsFourCharts() {
        // A null patient number makes open() stop once the project is cached, so only the project
        // is selected for the statistics screen.
        open("lina", "654321", "101", null);
        Activity a = start(ProjectDataStatisticsActivity.class, null);
        // The four conditions together hold only once every chart has drawn its data; chart4
        // labels months as YearMonth.toString gives them (yyyy-MM).
        waitFor("charts", () -> drawn(a.findViewById(R.id.line_bar_chart4)).contains(YearMonth.now().toString())
                && drawn(a.findViewById(R.id.line_bar_chart1)).contains("入组")
                && drawn(a.findViewById(R.id.line_bar_chart2)).contains("北京...医院")
                && drawn(a.findViewById(R.id.line_bar_chart3)).contains("A组"));
        assertEquals("200", text(a, R.id.tv_count1));
        // The 5 matches the two hospital bars asserted below, 3 + 2.
        assertEquals("5", text(a, R.id.tv_count2));
        // 2 enrolled, 1 excluded, 1 dropped out against a plan of 200
        assertEquals(Arrays.asList("入组", "2", "排除", "1", "脱落", "1"), drawn(a.findViewById(R.id.line_bar_chart1)));
        // Hospital names are shortened by the chart's label rule, the same one barChartRules
        // checks with 北京协和医院.
        assertTrue(drawn(a.findViewById(R.id.line_bar_chart2)).containsAll(Arrays.asList("3", "北京...医院", "2", "上海...医院")));
        assertTrue(drawn(a.findViewById(R.id.line_bar_chart3)).containsAll(Arrays.asList("2", "A组", "1", "B组")));
        // The month chart covers the current month and the two before it: minusMonths(2) is drawn,
        // minusMonths(3) is not.
        List<String> months = drawn(a.findViewById(R.id.line_bar_chart4));
        assertTrue(months.contains(YearMonth.now().minusMonths(2).toString()));
        assertFalse(months.contains(YearMonth.now().minusMonths(3).toString()));
        a.findViewById(R.id.tv_count4_more).performClick();
        // next is expected to find the screen that the tap started as an activity of that class.
        next(a, SubjectsMonthEnrollmentStatisticsActivity.class);
    }

    /** Six months by default; picking "最近3个月" in the spinner redraws three. */
    @Test
    public void monthlyEnrolmentFollowsSpinner() {
        open("lina", "654321", "101", null);
        Activity a = start(SubjectsMonthEnrollmentStatisticsActivity.class, null);
        View chart = a.findViewById(R.id.chart);
        // Waiting for minusMonths(5) means six months counting the current one; the absent
        // minusMonths(6) below shows the window is exactly six.
        waitFor("six months", () -> drawn(chart).contains(YearMonth.now().minusMonths(5).toString()));
        assertFalse(drawn(chart).contains(YearMonth.now().minusMonths(6).toString()));
        assertTrue(shows(a.findViewById(R.id.spinner), "最近6个月"));
        a.findViewById(R.id.spinner).performClick();
        // Robolectric's shadow application records the most recently shown popup, which here is
        // the spinner's dropdown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor("options", () -> find(popup.getContentView(), "最近3个月") != null);
        find(popup.getContentView(), "最近3个月").performClick();
        // The wait is on minusMonths(3) dropping out; minusMonths(2) still being drawn then proves
        // a window of exactly three months: now, -1 and -2.
        waitFor("three months", () -> !drawn(chart).contains(YearMonth.now().minusMonths(3).toString()));
        assertTrue(drawn(chart).contains(YearMonth.now().minusMonths(2).toString()));
        assertTrue(shows(a.findViewById(R.id.spinner), "最近3个月"));
    }

    /**
     * The axis top is the maximum rounded up to a multiple of 5 (at least 5); labels of display
     * width 12 or more (CJK counting 2) are shortened; bars that do not fit make the chart scroll.
     */
    @Test
    public void barChartRules() {
        open("lina", "654321", "101", null);
        Activity a = start(SubjectsMonthEnrollmentStatisticsActivity.class, null);
        // The activity only serves as a Context, so this BarView has no parent and drawn measures
        // and lays it out itself.
        BarView bar = new BarView(a);
        // Widths traced: "abcdefghijk" is 11 and kept, "abcdefghijkl" is 12 and becomes "ab...kl",
        // 5 CJK characters count 10 and are kept, 6 count 12 and become "北京...医院". The maximum 23
        // rounds up to an axis top of 25.
        bar.setData(Arrays.asList("abcdefghijk", "abcdefghijkl", "北京协和医", "北京协和医院"), Arrays.asList(23, 0, 4, 7));
        List<String> texts = drawn(bar);
        assertTrue(texts.containsAll(Arrays.asList("abcdefghijk", "ab...kl", "北京协和医", "北京...医院")));
        // Ticks run in five steps of top/5: 25 gives steps of 5 down to 0.
        assertTrue(texts.containsAll(Arrays.asList("25", "20", "15", "10", "5", "0")));
        bar.setData(Arrays.asList("a", "b"), Arrays.asList(10, 0));
        texts = drawn(bar);
        // A maximum of 10 is already a multiple of 5, so the top stays 10, with steps of 2; no 15
        // appears.
        assertTrue(texts.contains("10") && texts.contains("2") && !texts.contains("15"));
        int screen = a.getResources().getDisplayMetrics().widthPixels;
        // getMeasuredWidth holds the size that the preceding drawn call measured; two bars fit
        // within the screen width.
        assertTrue(bar.getMeasuredWidth() < screen);
        bar.setData(Arrays.asList("a"), Arrays.asList(0));
        // An all-zero series still gets the minimum top of 5, hence steps of 1.
        assertTrue(drawn(bar).containsAll(Arrays.asList("5", "4", "1")));
        List<String> many = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        // Thirty bars with values 0 to 29: the maximum 29 rounds up to 30, and the width then
        // exceeds the screen, which is what makes the chart scroll.
        for (int i = 0; i < 30; i++) {
            many.add("m" + i);
            values.add(i);
        }
        bar.setData(many, values);
        texts = drawn(bar);
        assertTrue(bar.getMeasuredWidth() > screen);
        assertTrue(texts.contains("m29") && texts.contains("30"));
    }

    /** The header of subject DM003 and the tabs kept in step with the pages. */
    @Test
    public void subjectScreenHeaderAndTabs() {
        open("lina", "654321", "101", "DM003");
        // Built through an ActivityController rather than start so the test can later drive the
        // lifecycle to destroy.
        ActivityController<SubjectsInformationActivity> screen =
                Robolectric.buildActivity(SubjectsInformationActivity.class).setup();
        SubjectsInformationActivity a = screen.get();
        assertEquals("入组", text(a, R.id.tv_status));
        assertEquals("DM003", text(a, R.id.tv_subject_number));
        assertEquals("瑞金", text(a, R.id.tv_subject_hosp));
        assertEquals("2024-05-15", text(a, R.id.tv_time));
        // The subject's labels are joined with " | ".
        assertEquals("肥胖 | 吸烟", text(a, R.id.tv_labels));
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The tab order traced from these steps: CRF navigation is page 0, original data page 1,
        // subject info page 2.
        a.findViewById(R.id.rb_subject_info).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Moving the pager directly must also move the checked radio button, proving the sync runs
        // both ways.
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_original_data)).isChecked());
        assertFalse(((RadioButton) a.findViewById(R.id.rb_subject_info)).isChecked());
        a.findViewById(R.id.rb_crf_navigation).performClick();
        assertEquals(0, pager.getCurrentItem());
        screen.pause().stop().destroy(); // leaving the screen lets go of the pages
        // A null adapter after destroy shows the screen released its pages.
        assertNull(pager.getAdapter());
    }

    /** The info tab shows the stored subject, with the bars the project's options name. */
    @Test
    public void subjectInfoTab() {
        open("lina", "654321", "101", "DM001");
        SubjectsInformationActivity a = start(SubjectsInformationActivity.class, null);
        a.findViewById(R.id.rb_subject_info).performClick();
        // The wait is needed because the info tab fills its bars only after the subject's data
        // arrives.
        waitFor("subject info", () -> shows(a.findViewById(R.id.sb_researcher), "张伟"));
        assertTrue(shows(a.findViewById(R.id.sb_hosp), "北京协和医院"));
        assertTrue(shows(a.findViewById(R.id.sb_group_name), "A组"));
        assertTrue(shows(a.findViewById(R.id.sb_sex), "男"));
        assertTrue(shows(a.findViewById(R.id.sb_phone), "13900000001"));
        // Which bars show follows project 101's settings: here the name is shown and the medical
        // record number is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.sb_name).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sb_med_number).getVisibility());
        // The cached subject has id 1001, the same prefix seen later in entries such as 1001_404.
        assertEquals("1001", AppCache.getInstance().getSubject().getId());
    }

    /** The visit/form tree of DM001 opens folded (level 0); type and visit rows unfold and fold, a form row opens the form. */
    @Test
    public void crfNavigationTreeOpensForm() {
        open("lina", "654321", "101", "DM001");
        SubjectsInformationActivity a = start(SubjectsInformationActivity.class, null);
        View tree = a.findViewById(R.id.recycle_view);
        // Folded means only top-level rows such as 日志表 are visible; 筛选期 appears only after 计划访视
        // unfolds.
        waitFor("tree", () -> find(tree, "日志表") != null);
        assertNull(find(tree, "筛选期"));
        // The order matters, since each row only appears after its parent has been tapped.
        unfold(tree, "计划访视", "筛选期", "基线期", "治疗第4周", "日志表", "不良事件");
        waitFor("unfolded", () -> find(tree, "不良事件记录") != null);
        // The two top-level type rows use different text colours, compared as ARGB ints.
        assertEquals(0xFF1AC19E, ((TextView) find(tree, "计划访视")).getCurrentTextColor());
        assertEquals(0xFFFF943C, ((TextView) find(tree, "日志表")).getCurrentTextColor());
        // Each form row's status icon reflects its own state: finished, temporarily stored,
        // signed, or empty.
        assertEquals(R.mipmap.icon_form_status_finish, icon(row(tree, "人口学资料"), R.id.iv_status));
        assertEquals(R.mipmap.icon_form_status_temporary_storage, icon(row(tree, "生命体征"), R.id.iv_status));
        assertEquals(R.mipmap.icon_form_question_signature_status_checked, icon(row(tree, "实验室检查"), R.id.iv_status));
        assertEquals(R.mipmap.icon_form_question_query_status_unchecked, icon(row(tree, "实验室检查"), R.id.iv_query));
        assertEquals(R.mipmap.icon_form_status_empty, icon(row(tree, "疗效评估"), R.id.iv_status));
        assertEquals(R.mipmap.icon_crf_form_list_logo2, icon(row(tree, "不良事件记录"), R.id.iv_repetition));
        // Tapping an unfolded visit folds only its own forms; 实验室检查 under 基线期 stays visible, and
        // the arrow switches to its folded icon.
        row(tree, "筛选期").performClick();
        waitFor("folded", () -> find(tree, "人口学资料") == null);
        assertEquals(R.mipmap.icon_crf_form_arrow_no_expand, icon(row(tree, "筛选期"), R.id.iv_arrow));
        assertNotNull(find(tree, "实验室检查"));
        row(tree, "筛选期").performClick();
        waitFor("unfolded", () -> find(tree, "人口学资料") != null);
        // Tapping a form row caches its visit in AppCache before starting the form viewer.
        row(tree, "实验室检查").performClick();
        assertEquals("基线期", AppCache.getInstance().getVisitNavigation().getTitle());
        // peek leaves the intent queued, so next below can still take the started activity.
        Intent intent = shadowOf(a).peekNextStartedActivity();
        // The list the form viewer steps through mixes CRF ids with ids prefixed by the subject id
        // 1001.
        assertEquals(Arrays.asList("c1", "c2", "c3", "1001_404", "1001_405"),
                intent.getStringArrayListExtra("crfIdList"));
        CaseReportFormListActivity form = next(a, CaseReportFormListActivity.class);
        waitFor("form", () -> find(form.findViewById(R.id.recyclerView), "血常规") != null);
        assertEquals("实验室检查", String.valueOf(form.getTitle()));
    }

    /** A submitted form with its answers by type; next shows a stored one, whose files open; last goes back. */
    @Test
    public void crfFormViewerStepsThroughForms() {
        CaseReportFormListActivity a = openForm("人口学资料");
        View list = a.findViewById(R.id.recyclerView);
        // The header prefixes the submit time and the entering user with fixed labels.
        assertEquals("提交时间：2024-03-05 10:20:00", text(a, R.id.tv_time));
        assertEquals("录入：张伟", text(a, R.id.tv_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_chart).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_sdv).getVisibility());
        // The text doubles as the failure message, so a missing answer is named.
        for (String shown : new String[] {"ZSF", "男", "172", "cm", "2024-03-01"}) {
            assertNotNull(shown, find(list, shown));
        }
        // Choice answers show as compound buttons, and only the chosen options are checked.
        assertTrue(((CompoundButton) find(list, "汉族")).isChecked());
        assertFalse(((CompoundButton) find(list, "其他")).isChecked());
        assertTrue(((CompoundButton) find(list, "高脂血症")).isChecked());
        assertFalse(((CompoundButton) find(list, "冠心病")).isChecked());
        assertEquals(R.mipmap.icon_form_question_query_status_clarify, icon(row(list, "身高"), R.id.iv_query));
        assertEquals(R.mipmap.icon_form_question_sdv_status_checked, icon(row(list, "身高"), R.id.iv_sdv));
        // On the first form of the list there is nothing before it, so "last" is disabled.
        assertFalse(a.findViewById(R.id.btn_last).isEnabled());
        a.findViewById(R.id.btn_next).performClick();
        // The next form, 生命体征, is a stored one, so its header hides the submit time and the chart
        // icon.
        waitFor("next form", () -> find(list, "36.5") != null);
        assertEquals("生命体征", String.valueOf(a.getTitle()));
        assertEquals(View.GONE, a.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_chart).getVisibility());
        assertEquals(View.GONE, row(list, "体温").findViewById(R.id.iv_query).getVisibility());
        // A date range answer is rendered as "start ~ end".
        for (String shown : new String[] {"静坐5分钟后测量", "收缩压(mmHg)", "128", "2024-03-01 ~ 2024-03-03"}) {
            assertNotNull(shown, find(list, shown));
        }
        assertTrue(a.findViewById(R.id.btn_last).isEnabled());
        a.findViewById(R.id.iv_image).performClick();
        // get, unlike peek, consumes the intent; the crf id c2 is the second entry of the
        // crfIdList seen in the navigation test.
        Intent files = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList("301", "402", "c2"), Arrays.asList(files.getStringExtra("visit_id"),
                files.getStringExtra("form_id"), files.getStringExtra("crf_id")));
        a.findViewById(R.id.btn_last).performClick();
        // Going back reloads the first form, whose answer ZSF reappears.
        waitFor("back", () -> find(list, "ZSF") != null);
    }

    /**
     * Header cells of a type-1 table name the body cells and are not shown; audit status 0
     * hides SDV and DM; a cell after a type-11 one shows its remark icon again; a new form shows its
     * questions bare; a refused load (the session ended) toasts and shows an empty form; a row
     * reused for a question without answers shows no old labels.
     */
    @Test
    public void crfFormViewerRules() {
        CaseReportFormListActivity a = openForm("实验室检查");
        View list = a.findViewById(R.id.recyclerView);
        // Body cells of a type-1 table are labelled "row—column" from the header cells, and a bare
        // header such as 白细胞 is never shown.
        assertNotNull(find(list, "白细胞—结果"));
        assertNotNull(find(list, "6.2"));
        assertNotNull(find(list, "血红蛋白—判定"));
        assertNull(find(list, "白细胞"));
        // A multi-choice answer inside a cell is each option followed by a space, hence the
        // trailing one.
        assertNotNull(find(list, "头痛 乏力 "));
        // This form's audit status 0 hides the header's SDV and DM icons, while its query icon
        // stays.
        assertEquals(View.GONE, a.findViewById(R.id.iv_sdv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_dm).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_query).getVisibility());
        assertEquals(View.GONE, row(list, "白细胞—结果").findViewById(R.id.iv_sdv).getVisibility());
        assertEquals(View.VISIBLE, row(list, "白细胞—结果").findViewById(R.id.iv_query).getVisibility());
        View cell = row(list, "白细胞—结果");
        AppCompatImageView[] icons = {cell.findViewById(R.id.iv_sdv), cell.findViewById(R.id.iv_query),
                cell.findViewById(R.id.iv_dm), cell.findViewById(R.id.iv_medicine), cell.findViewById(R.id.iv_remark)};
        // A cell's icons are rebound first as a type-11 cell and then as a type-101 cell; the
        // second binding must leave the remark icon visible again, so a reused cell keeps nothing
        // of the first.
        TableCellIconBinder binder = new TableCellIconBinder(a);
        CRFDataAnswersEntity.TableCellList other = new CRFDataAnswersEntity.TableCellList();
        other.componentType = 11;
        binder.updateTableCellIcons(icons[0], icons[1], icons[2], icons[3], icons[4], other);
        other.componentType = 101;
        binder.updateTableCellIcons(icons[0], icons[1], icons[2], icons[3], icons[4], other);
        assertEquals(View.VISIBLE, icons[4].getVisibility());
        // 疗效评估 is a new form (empty icon in the tree), so its questions carry no unit labels such
        // as mmol/L.
        a.findViewById(R.id.btn_next).performClick();
        waitFor("empty form", () -> find(list, "空腹血糖") != null);
        assertNull(find(list, "mmol/L"));
        boolean[] out = {false}; // the session ends on the server
        // Logging out through the API ends the server session; the flag set in onSucceed lets the
        // test wait for it.
        EasyHttp.delete(new ApplicationLifecycle()).api(new LogoutApi())
                .request(new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        out[0] = true;
                    }
                });
        waitFor("logout", () -> out[0]);
        // With the session gone, loading the next form is refused: a toast appears, the list
        // clears, the status icon resets to empty and "next" is disabled.
        a.findViewById(R.id.btn_next).performClick();
        waitForToast("登录状态已过期，请重新登录");
        waitFor("reset", () -> find(list, "空腹血糖") == null);
        assertEquals(R.mipmap.icon_form_status_empty, icon(a.getWindow().getDecorView(), R.id.iv_form_status));
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());

        // updateAnswers is called twice with the same first two arguments, so the same row is
        // bound again: first with a "kg" append, then with no answers at all.
        CrfQuestionAdapter questions = (CrfQuestionAdapter) ((RecyclerView) list).getAdapter();
        CRFDataAnswersEntity.QuestionListEntity weight = new CRFDataAnswersEntity.QuestionListEntity();
        weight.componentType = 101;
        weight.answer = new ArrayList<>(List.of(new CRFDataAnswersEntity.AnswerEntity()));
        weight.answer.get(0).append = "kg";
        questions.updateAnswers(2, 1, new ArrayList<>(List.of(weight)));
        waitFor("label", () -> find(list, "kg") != null);
        weight.answer = null;
        questions.updateAnswers(2, 1, new ArrayList<>(List.of(weight)));
        // The "kg" label must disappear, proving the rebound row drops labels from its earlier
        // binding.
        waitFor("labels of the reused row", () -> find(list, "kg") == null);
    }

    /**
     * A remark icon fetches the answer's comments: a submitted form lists them in a table (the
     * reused popup is not stacked), a stored form shows the first one's status; a table cell too.
     */
    @Test
    public void answerCommentsPopup() {
        CaseReportFormListActivity a = openForm("人口学资料");
        View list = a.findViewById(R.id.recyclerView);
        // Two rounds check that the popup is reused: each round must show it afresh and close it
        // fully, with no second copy stacked on top.
        for (int i = 0; i < 2; i++) {
            remark(row(list, "身高")).performClick();
            View popup = waitForPopup("请确认身高单位");
            assertNotNull(find(popup, "备注记录"));
            assertNotNull(find(popup, "已确认单位为cm"));
            // The submitted form's comment table tl_status2 holds three child rows here.
            assertEquals(3, ((ViewGroup) popup.findViewById(R.id.tl_status2)).getChildCount());
            popup.findViewById(R.id.iv_close).performClick();
            waitFor("closed", () -> !latestPopup().isShowing());
        }
        // The remark icon of 姓名缩写 is disabled, so it cannot be tapped.
        assertFalse(remark(row(list, "姓名缩写")).isEnabled());
        a.findViewById(R.id.btn_next).performClick();
        waitFor("stored form", () -> find(list, "36.5") != null);
        remark(row(list, "体温")).performClick();
        View popup = waitForPopup("变量备注");
        // On a stored form the popup shows the first comment's status through the radio buttons
        // and hides the comment table.
        assertTrue(((RadioButton) popup.findViewById(R.id.rb_status1)).isChecked());
        assertEquals(View.GONE, popup.findViewById(R.id.tl_status2).getVisibility());
        popup.findViewById(R.id.iv_close).performClick();
        a.findViewById(R.id.btn_next).performClick();
        waitFor("table form", () -> find(list, "血红蛋白—判定") != null);
        // A table cell's own remark icon fetches that cell's comments.
        remark(row(list, "血红蛋白—判定")).performClick();
        waitForPopup("血红蛋白偏低，请说明临床意义");
    }

    /** The chart icon of a submitted form opens the explanatory chart; its close button shuts it. */
    @Test
    public void explanatoryChartPopup() {
        CaseReportFormListActivity a = openForm("人口学资料");
        a.findViewById(R.id.iv_chart).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        // Idling 300 ms lets the dismissal finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(popup.isShowing());
        a.findViewById(R.id.iv_chart).performClick();
        // Reopening the chart returns the same PopupWindow instance rather than building a new
        // one.
        assertSame(popup, latestPopup());
        assertTrue(popup.isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /** Subject DM001's form of that name, opened from its CRF navigation tab. */
    private CaseReportFormListActivity openForm(String formName) {
        // Only 计划访视, 筛选期 and 基线期 are unfolded, so formName must belong to one of those two visits.
        open("lina", "654321", "101", "DM001");
        SubjectsInformationActivity a = start(SubjectsInformationActivity.class, null);
        View tree = a.findViewById(R.id.recycle_view);
        unfold(tree, "计划访视", "筛选期", "基线期");
        waitFor("tree", () -> find(tree, formName) != null);
        row(tree, formName).performClick();
        CaseReportFormListActivity form = next(a, CaseReportFormListActivity.class);
        // The title shows the form has loaded, and a child in the list shows its questions have
        // been laid out.
        waitFor("form", () -> formName.equals(String.valueOf(form.getTitle()))
                && ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return form;
    }

    /** Taps each row in turn once it shows, unfolding the tree down to it. */
    private void unfold(View tree, String... rows) {
        for (String name : rows) {
            // Each row is waited for before it is tapped, because it appears only after its parent
            // has unfolded.
            waitFor(name, () -> find(tree, name) != null);
            row(tree, name).performClick();
        }
    }

    private static PopupWindow latestPopup() {
        // Returns null before any popup has been shown, which is why waitForPopup checks for null
        // first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private View waitForPopup(String text) {
        // Returns only when the latest popup is showing and contains the text, so an older popup
        // still on screen cannot satisfy the wait.
        waitFor("popup " + text, () -> latestPopup() != null && latestPopup().isShowing()
                && find(latestPopup().getContentView(), text) != null);
        return latestPopup().getContentView();
    }

    /** The row (of the innermost list) that shows the text. */
    static View row(View list, String text) {
        // find returns null when the text is absent, and the getParent call then throws a
        // NullPointerException.
        View v = find(list, text);
        // Walking up from the text view stops at the first RecyclerView ancestor, so a cell inside
        // a nested list yields that cell, not the outer row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The resource an image view under root shows. */
    static int icon(View root, int id) {
        // Robolectric's shadow drawable records the resource id it was created from, which lets
        // icons be compared as R.mipmap constants.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The remark icon of the row or table cell that holds the text. */
    static View remark(View row) {
        // For a table cell, passing the cell found with row gives the cell's own remark icon.
        return row.findViewById(R.id.iv_remark);
    }

    /** Login, then what the project home stores: the project (and, when given, the tapped subject). */
    void open(String user, String pass, String projectId, String patientNo) {
        // login is the base class's step; the project request that follows is made after it.
        login(user, pass);
        EasyHttp.get(new ApplicationLifecycle()).api(new GetProjectListApi())
                .request(new HttpCallback<HttpListData<ProjectEntity>>(null) {
                    @Override
                    public void onSucceed(HttpListData<ProjectEntity> data) {
                        // The project matching the id is cached and its id saved as the last
                        // project id.
                        for (ProjectEntity p : data.getList()) {
                            if (p.getId().equals(projectId)) {
                                UserSettings.getInstance().setLastProjectId(p.getId());
                                AppCache.getInstance().setProject(p);
                            }
                        }
                    }
                });
        // Blocks until onSucceed has cached the project, so screens started afterwards can read
        // it.
        waitFor("project", () -> AppCache.getInstance().getProject() != null);
        if (patientNo == null) {
            return;
        }
        // Only the first page of 30 subjects is searched, so patientNo must be among them.
        EasyHttp.get(new ApplicationLifecycle()).api(new GetSubjectListApi().setProjectId(projectId)
                        .setPageNum(1).setPageSize(30))
                .request(new HttpCallback<HttpListData<SubjectsEntity>>(null) {
                    @Override
                    public void onSucceed(HttpListData<SubjectsEntity> data) {
                        // Matching is on patient number; if several subjects matched, the last one
                        // would be cached.
                        for (SubjectsEntity s : data.getList()) {
                            if (s.getPatientNo().equals(patientNo)) {
                                AppCache.getInstance().setSubject(s);
                            }
                        }
                    }
                });
        waitFor("subject", () -> AppCache.getInstance().getSubject() != null);
        // the host's part: the subject screen's files tab binds the app's upload service
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadImageFileService.class),
                Robolectric.setupService(UploadImageFileService.class).onBind(null));
    }

    static String text(Activity a, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** The first visible text view under root whose text is exactly the given one. */
    static View find(View root, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so hidden views never
        // match; the assertNull checks for hidden texts rely on this.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only exact equality matches, so "cm" does not match "172 cm"-style texts.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        // The search is depth-first in child order and returns the first match.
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
        // A view without a parent has never been measured, so it is given its preferred size with
        // UNSPECIFIED specs; attached views keep the activity's layout.
        if (view.getParent() == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, …) avoids a zero-sized bitmap, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // another overload would be missed.
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
