/*
 * Robolectric tests that drive the project tab of HomeActivity, the subject search screen and the
 * add-subject screen against the in-process BackendServer held by the test base. Each test logs
 * in, stores a last project id, starts HomeActivity and keeps the ProjectMainFragment's view in
 * root, then waits on list rows, texts or toasts. Backend data is read and changed through
 * reflection into the server's private store, so a test can add subjects before the screen loads
 * and read back what a save stored. Pickers started for a result are launched by hand and their
 * result fed back to the caller, because Robolectric only records started activities. The AppCache
 * and UserSettings singletons carry project, permission and token state between the screens and
 * the assertions.
 */
package com.nortero.thoth.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.project.activity.AddSubjectsActivity;
import com.nortero.thoth.ui.project.activity.SelectResearchCenterActivity;
import com.nortero.thoth.ui.project.activity.SelectResearcherActivity;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.nortero.thoth.ui.project.activity.SubjectsSearchActivity;
import com.nortero.thoth.widget.MaxHeightFrameLayout;
import com.nortero.thoth.widget.NoProjectStatusLayout;
import com.nortero.thoth.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import app.subject.fragment.ProjectMainFragment;
import app.support.UserSettings;
import backend.BackendServer;

/** The project tab of HomeActivity, the subject search and adding a subject. */
public class ProjectJobsTest extends JobTestBase {

    /**
     * Titles of projects 101 (DM) and 102 (LC) as the spinners show them.
     */
    static final String DM = "2型糖尿病新药III期临床研究", LC = "非小细胞肺癌靶向治疗II期研究";

    /**
     * Both fields are set by openHome and used by the later helpers; root stays as it was if no
     * ProjectMainFragment is found.
     */
    HomeActivity home;
    View root;

    /** Logs in, stores the last chosen project (or none) and opens home with its project tab. */
    void openHome(String user, String pass, String lastProjectId) {
        login(user, pass);
        openHome(lastProjectId);
    }

    void openHome(String lastProjectId) {
        UserSettings.getInstance().setLastProjectId(lastProjectId);
        home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Scans every fragment and keeps the view of the last ProjectMainFragment it meets.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProjectMainFragment) root = f.getView();
        }
    }

    RecyclerView list() {
        return root.findViewById(R.id.recycler);
    }

    int rows() {
        // Counts every item the adapter holds, including rows not yet laid out, so paging checks
        // see the full loaded total.
        return list().getAdapter().getItemCount();
    }

    static String text(View parent, int id) {
        // String.valueOf turns the CharSequence into a String so assertEquals compares content; a
        // view that is not a TextView fails with ClassCastException.
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void clickRow(RecyclerView recycler, int position) {
        // Runs pending main-looper work first so the RecyclerView lays out new adapter data; a
        // position that is still not laid out gives a null holder and a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Pulls the refresh layout (load more or refresh) and lets its animation run to the listener. */
    static boolean pull(SmartRefreshLayout layout, boolean more) {
        // autoLoadMore returns false when the layout will not start, for example once no more data
        // is flagged; subjectListPagesRefreshesAndOpens relies on that.
        boolean started = more ? layout.autoLoadMore() : layout.autoRefresh();
        // Advances two seconds of virtual time so the pull animation delay passes and the
        // listener's request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return started;
    }

    @SuppressWarnings("unchecked")
    List<JsonObject> storedSubjects() throws ReflectiveOperationException {
        // Reads the server's private store and then its subjects field; the returned object is the
        // backend's own live list, so adding to it changes what later requests return.
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        field = store.getClass().getDeclaredField("subjects");
        field.setAccessible(true);
        return (List<JsonObject>) field.get(store);
    }

    /** Gives project 101 thirty more (older) subjects, DM100..DM129: 35 in all. */
    void addOlderSubjects() throws ReflectiveOperationException {
        List<JsonObject> subjects = storedSubjects();
        for (int i = 0; i < 30; i++) {
            // deepCopy keeps edits off subject 0; for i = 7 the copy gets id "97" and patient
            // number "DM107", since %02d pads the index to two digits.
            JsonObject x = subjects.get(0).deepCopy();
            x.addProperty("id", "9" + i);
            x.addProperty("patientNo", String.format("DM1%02d", i));
            // A single early creation date for all thirty, which places them after the original
            // subjects in a newest-first list.
            x.addProperty("createDate", "2023-01-01 00:00:00");
            subjects.add(x);
        }
    }

    /** The stored project is restored, its permissions cached, its subjects (one without a status) and the add button shown. */
    @Test
    public void homeRestoresLastProject() throws ReflectiveOperationException {
        // Drops the status of LC-0002 before the screen loads, so the list must render a row
        // without one; get() throws if no such subject is stored.
        storedSubjects().stream().filter(x -> x.get("patientNo").getAsString().equals("LC-0002")).findFirst().get().remove("patientStatus");
        openHome("zhangwei", "123456", "102");
        waitFor("subjects of 102", () -> rows() == 2);
        // Both the top spinner and the pinned one carry the current project title.
        assertEquals(LC, text(root, R.id.tv_spinner));
        assertEquals(LC, text(root, R.id.tv_spinner1));
        assertTrue(shows(list(), "LC-0001") && shows(list(), "LC-0002"));
        assertEquals("102", AppCache.getInstance().getProject().getId());
        assertTrue(AppCache.getInstance().getPermissions().contains("system:patient:add"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_add_subject).getVisibility());
    }

    /** A stored project the user is not in falls back to the first; no add permission hides add. */
    @Test
    public void homeFallsBackAndHidesAddWithoutPermission() {
        // Project 101 is not offered to this user, so the first project, 102, is chosen and
        // written back as the last project id.
        openHome("wangfang", "abc12345", "101");
        waitFor("subjects of 102", () -> rows() == 2);
        assertEquals(LC, text(root, R.id.tv_spinner));
        assertEquals("102", UserSettings.getInstance().getLastProjectId());
        assertEquals(View.GONE, root.findViewById(R.id.btn_add_subject).getVisibility());
    }

    /** A failed project list shows the no-project overlay and clears the choice; retry reloads. */
    @Test
    public void projectListFailureThenRetry() {
        login("zhangwei", "123456");
        // Keeps the valid token for the retry, then replaces it so the project list request fails.
        String token = UserSettings.getInstance().getToken();
        UserSettings.getInstance().setToken("expired");
        // The single-argument openHome skips login, so the bad token is the one sent.
        openHome("102");
        waitForToast("登录状态已过期，请重新登录");
        NoProjectStatusLayout overlay = root.findViewById(R.id.sl_status_hint);
        assertTrue(overlay.isShowing());
        assertEquals("暂无项目", text(root, R.id.tv_spinner));
        assertEquals("", UserSettings.getInstance().getLastProjectId());
        assertNull(AppCache.getInstance().getProject());

        // Restores the token before the retry; with the choice cleared, project 101 is picked and
        // its five subjects load.
        UserSettings.getInstance().setToken(token);
        root.findViewById(R.id.iv_status_retry).performClick();
        waitFor("subjects of 101", () -> rows() == 5);
        assertFalse(overlay.isShowing());
        assertEquals(DM, text(root, R.id.tv_spinner));
    }

    /** After a load-more, picking the other project in the popup lists its subjects from page 1; its frame caps a tall list. */
    @Test
    public void selectProjectFromPopup() throws Exception {
        addOlderSubjects();
        // An empty last project id means project 101 is picked, which now holds 35 subjects: a
        // first page of 30, then 5 more.
        openHome("zhangwei", "123456", "");
        waitFor("page 1", () -> rows() == 30);
        // Loads page 2 before switching, so the check below shows the new project listed from page
        // 1 rather than appended.
        pull(root.findViewById(R.id.refreshLayout), true);
        waitFor("page 2", () -> rows() == 35);

        root.findViewById(R.id.rl_spinner).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(DM, text(popup.getContentView(), R.id.tv_title));
        // Row 1 of the popup list is the second project, LC; picking it closes the popup.
        clickRow(popup.getContentView().findViewById(R.id.recyclerView), 1);
        assertFalse(popup.isShowing());
        waitFor("subjects of 102", () -> rows() == 2 && shows(list(), "LC-0001"));
        assertEquals(LC, text(root, R.id.tv_spinner1));
        assertEquals("102", UserSettings.getInstance().getLastProjectId());

        // A 5000 px child measured without a limit, as a scroll view would; the frame caps itself
        // to 60% of display height, so an 800 px display gives 480, with the cast truncating.
        MaxHeightFrameLayout frame = new MaxHeightFrameLayout(home);
        frame.addView(new View(home), new FrameLayout.LayoutParams(10, 5000));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        frame.measure(unspecified, unspecified); // as a scrolling parent measures it
        assertEquals((int) (0.6f * home.getWindowManager().getDefaultDisplay().getHeight()), frame.getMeasuredHeight());
    }

    /** 30 a page, load-more appends until all are in, refresh starts over, a row opens the subject. */
    @Test
    public void subjectListPagesRefreshesAndOpens() throws Exception {
        addOlderSubjects();
        openHome("zhangwei", "123456", "");
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        waitFor("page 1", () -> rows() == 30);
        // Rows come newest first: row 0 is DM005 and row 2 is DM003, the thirty older DM1xx
        // subjects fill the rest of page 1.
        View first = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("DM005 协和 2024-07-20 筛选", text(first, R.id.tv_subject_name) + " " + text(first, R.id.tv_hosp_name)
                + " " + text(first, R.id.tv_time) + " " + text(first, R.id.tv_status));
        assertTrue(pull(refresh, true));
        waitFor("page 2", () -> rows() == 35 && shows(list(), "DM129"));
        assertFalse("all loaded: no more load-more", pull(refresh, true));
        // A refresh drops the appended page and goes back to 30 rows.
        pull(refresh, false);
        waitFor("page 1 again", () -> rows() == 30);

        // The tapped subject is cached in AppCache before SubjectsInformationActivity starts;
        // getNextStartedActivity reads the intent Robolectric recorded.
        clickRow(list(), 2);
        assertEquals("DM003", AppCache.getInstance().getSubject().getPatientNo());
        assertEquals(SubjectsInformationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The header counts the project's sites and subjects by status. */
    @Test
    public void statisticsHeader() {
        openHome("zhangwei", "123456", "101");
        // Waits on the screened count, which arrives with the rest of the header, then reads the
        // other four counts once.
        waitFor("statistics", () -> "5".equals(text(root, R.id.tv_screen_num)));
        assertEquals("2 2 1 1", text(root, R.id.tv_site_num) + " " + text(root, R.id.tv_inGroup_num) + " "
                + text(root, R.id.tv_remove_num) + " " + text(root, R.id.tv_comeOff_num));
    }

    /** The top bar shows on any scroll, the pinned middle bar past middle's y minus dp_65. */
    @Test
    public void stickyHeaderOnScroll() {
        openHome("zhangwei", "123456", "101");
        waitFor("subjects", () -> rows() == 5);
        NestedScrollView scroll = root.findViewById(R.id.scrollView);
        View top = root.findViewById(R.id.ll_top), pinned = root.findViewById(R.id.ll_middle1);
        // Example: a middle bar at y 500 and dp_65 of 130 give 370; at 370 the pinned bar stays
        // hidden, at 371 it shows.
        int threshold = (int) (root.findViewById(R.id.ll_middle).getY() - home.getResources().getDimension(R.dimen.dp_65));
        scroll.scrollTo(0, threshold);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, pinned.getVisibility());
        scroll.scrollTo(0, threshold + 1);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        // The pinned bar's spinner opens the same project popup as the one in the list header.
        root.findViewById(R.id.rl_spinner1).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Back at the top both the top bar and the pinned bar are hidden again.
        scroll.scrollTo(0, 0);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, pinned.getVisibility());
    }

    /** Typing searches (after the debounce) from page 1, load-more appends, no match is empty, cancel closes. */
    @Test
    public void searchSubjects() throws Exception {
        addOlderSubjects();
        openHome("zhangwei", "123456", "101");
        waitFor("subjects", () -> rows() == 30);
        // Looks up ll_search inside rl_middle so the click goes to that bar's search entry.
        root.findViewById(R.id.rl_middle).findViewById(R.id.ll_search).performClick();
        SubjectsSearchActivity search = next(home, SubjectsSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recycler);
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        TextView input = search.findViewById(R.id.et_search);

        // "DM" matches all 35 subjects of project 101, first as a page of 30.
        input.setText("DM");
        waitFor("page 1", () -> found.getAdapter().getItemCount() == 30);
        pull(refresh, true);
        waitFor("page 2", () -> found.getAdapter().getItemCount() == 35);
        // "DM00" matches only DM001 to DM005, since the added ones read DM1xx; the count of 5
        // shows the search restarted at page 1.
        input.setText("DM00");
        waitFor("new search from page 1", () -> found.getAdapter().getItemCount() == 5);
        // No subject of project 101 matches "LC", so the list empties and the status layout shows.
        input.setText("LC");
        StatusLayout status = search.findViewById(R.id.sl_status_subject);
        waitFor("no match", () -> found.getAdapter().getItemCount() == 0 && status.isShowing());

        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    // ------------------------------------------------------------------ add subject

    AddSubjectsActivity openAddSubject() {
        // The add button becomes visible only after the project's permissions arrive.
        waitFor("add button", () -> root.findViewById(R.id.btn_add_subject).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.btn_add_subject).performClick();
        return next(home, AddSubjectsActivity.class);
    }

    /** Opens the picker the row starts for a result; taps a row and confirms (row < 0: goes back); hands back its result. */
    void pick(Activity from, int rowId, Class<? extends Activity> type, int row, String... listed) {
        from.findViewById(rowId).performClick();
        // The row click starts the picker for a result; Robolectric records the request instead of
        // launching it, so it is started here with the same intent.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity picker = start(type, request.intent);
        RecyclerView choices = picker.findViewById(R.id.recycler);
        // With no names listed it waits for exactly one row.
        waitFor("choices", () -> choices.getAdapter().getItemCount() == Math.max(listed.length, 1));
        for (String name : listed) assertTrue(name, shows(choices, name));
        if (row < 0) {
            picker.onBackPressed();
        } else {
            clickRow(choices, row);
            picker.findViewById(R.id.btn_confirm).performClick();
        }
        // The picker must have finished whether it was confirmed or left with back.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the caller's onActivityResult, matched to
        // the recorded request.
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens a date picker, sets its wheels to the date and confirms. */
    static String pickDate(Activity activity, int viewId, LocalDate date) {
        activity.findViewById(viewId).performClick();
        // The date dialog is the latest shown; its three wheels are set one by one before
        // confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_date_year)).setValue(date.getYear());
        ((NumberPicker) dialog.findViewById(R.id.np_date_month)).setValue(date.getMonthValue());
        ((NumberPicker) dialog.findViewById(R.id.np_date_day)).setValue(date.getDayOfMonth());
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        // LocalDate.toString gives the yyyy-MM-dd form the tests compare with texts and stored
        // fields.
        return date.toString();
    }

    static CheckBox label(Activity activity, String name) {
        ViewGroup labels = activity.findViewById(R.id.ll_label_container);
        for (int i = 0; i < labels.getChildCount(); i++) {
            View chip = labels.getChildAt(i);
            // Skips children that are not CheckBoxes, such as the add chip that addSubjectRules
            // clicks last in the container.
            if (chip instanceof CheckBox && name.contentEquals(((CheckBox) chip).getText())) return (CheckBox) chip;
        }
        // Fails the test when no chip carries the exact name.
        throw new AssertionError("no label " + name);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    void save(Activity activity, String toast) {
        activity.findViewById(R.id.btn_save).performClick();
        // Waits only for the toast; a caller asserts on finishing itself when the save should
        // close the screen.
        waitForToast(toast);
    }

    /** The "*:*:*" holder adds a subject (auto number); the backend stores it and home reloads. */
    @Test
    public void addSubject() throws Exception {
        // This user holds the all-permissions value on project 101, whose numbering is automatic,
        // so the number field is hidden.
        openHome("lina", "654321", "101");
        AddSubjectsActivity add = openAddSubject();
        assertEquals("自动生成", text(add, R.id.tv_subject_num_type));
        assertEquals(View.GONE, add.findViewById(R.id.et_num).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_phone).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.rl_med_number).getVisibility());
        // Row 1 is the second center; the stored site id below, 202, comes from that pick, and
        // researcher id 2 from row 0 of that center's list.
        pick(add, R.id.rl_site, SelectResearchCenterActivity.class, 1, "北京协和医院", "上海瑞金医院");
        pick(add, R.id.rl_researcher, SelectResearcherActivity.class, 0, "李娜");
        type(add, R.id.et_abbreviation_name, "LN");
        String today = pickDate(add, R.id.tv_screen_date, LocalDate.now());
        add.findViewById(R.id.rb_sex_woman).performClick();
        label(add, "肥胖").setChecked(true);
        save(add, "新增成功");
        assertTrue(add.isFinishing());

        // The new subject is appended at the end of the stored list; DM006 is the next auto number
        // after DM005.
        JsonObject stored = storedSubjects().get(storedSubjects().size() - 1);
        assertEquals("DM006 202 2 LN " + today + " F 肥胖", String.join(" ", stored.get("patientNo").getAsString(),
                stored.get("siteId").getAsString(), stored.get("researcher").getAsString(), stored.get("nameAcronym").getAsString(),
                stored.get("screenDate").getAsString(), stored.get("gender").getAsString(), stored.get("labels").getAsString()));
        // Fields left empty on the form are not sent at all.
        assertFalse(stored.has("patientName") || stored.has("mobile") || stored.has("birthday"));
        // Home reloads after the save: six rows and a screened count of 6.
        waitFor("home reloaded", () -> rows() == 6 && shows(list(), "DM006") && "6".equals(text(root, R.id.tv_screen_num)));
    }

    /** Back from a picker sets nothing; researchers need a center and are those of the chosen center. */
    @Test
    public void pickCenterThenResearcher() {
        openHome("zhangwei", "123456", "101");
        AddSubjectsActivity add = openAddSubject();
        String unset = text(add, R.id.tv_site);
        // Row -1 leaves the picker with back, and the site text keeps its unset value.
        pick(add, R.id.rl_site, SelectResearchCenterActivity.class, -1, "北京协和医院", "上海瑞金医院");
        assertEquals(unset, text(add, R.id.tv_site));
        // Asking for researchers before a center is picked only raises a toast.
        add.findViewById(R.id.rl_researcher).performClick();
        waitForToast("请先选择研究中心");

        pick(add, R.id.rl_site, SelectResearchCenterActivity.class, 0, "北京协和医院", "上海瑞金医院");
        assertEquals("北京协和医院", text(add, R.id.tv_site));
        // The first center lists two researchers, where addSubject's second center lists one; row
        // 1 picks the second.
        pick(add, R.id.rl_researcher, SelectResearcherActivity.class, 1, "张伟", "李娜");
        assertEquals("李娜", text(add, R.id.tv_researcher));
    }

    /** The save checks in order, manual numbering, labels (input dialog, at most 3), the discharge date rule, no cached project. */
    @Test
    public void addSubjectRules() throws Exception {
        // Project 102 uses manual numbering, so the number field is shown.
        openHome("zhangwei", "123456", "102");
        AddSubjectsActivity add = openAddSubject();
        assertEquals("手动设置", text(add, R.id.tv_subject_num_type));
        // Each save reports the first missing field in order: center, researcher, initials,
        // screening date, number, then a 10-digit phone.
        save(add, "请选择研究中心");
        pick(add, R.id.rl_site, SelectResearchCenterActivity.class, 0, "四川大学华西医院", "中山大学附属第一医院");
        save(add, "请选择研究者");
        pick(add, R.id.rl_researcher, SelectResearcherActivity.class, 0, "张伟", "王芳");
        save(add, "请输入姓名缩写");
        type(add, R.id.et_abbreviation_name, "HJ");
        save(add, "请选择筛选时间");
        pickDate(add, R.id.tv_screen_date, LocalDate.now().minusYears(1));
        save(add, "请输入筛选号");
        type(add, R.id.et_num, "LC-0099");
        type(add, R.id.et_phone, "1391234567");
        save(add, "请正确输入11位手机号码！");
        type(add, R.id.et_phone, "13912345678");

        ViewGroup labels = add.findViewById(R.id.ll_label_container);
        for (String name : new String[]{"KRAS", "PD-L1"}) {
            // The last child of the label container is the add chip; each tap opens an input
            // dialog whose confirm adds a new checkbox.
            labels.getChildAt(labels.getChildCount() - 1).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            assertEquals("请输入1-10位标签", ((TextView) input.findViewById(R.id.tv_input_title)).getText().toString());
            ((TextView) input.findViewById(R.id.et_input_message)).setText(name);
            input.findViewById(R.id.tv_ui_confirm).performClick();
            assertFalse(input.isShowing());
        }
        // Checking four labels: the fourth is refused with a toast and unchecked, so three are
        // stored, joined with commas.
        for (String name : new String[]{"EGFR突变", "KRAS", "PD-L1", "ALK阳性"}) label(add, name).setChecked(true);
        waitForToast("只允许添加3个标签");
        assertFalse(label(add, "ALK阳性").isChecked());

        // Dates hang off January 1 of this year: discharge two years on is taken while no birthday
        // is set.
        LocalDate january = LocalDate.now().withDayOfYear(1);
        String later = pickDate(add, R.id.rl_discharge_date, january.plusYears(2));
        assertEquals("no birthday yet: any date is taken", later, text(add, R.id.tv_discharge_date));
        String birthday = pickDate(add, R.id.rl_birthday, january.plusDays(1));
        // A discharge date equal to the birthday is refused, so it must be strictly later, and the
        // earlier pick stays.
        pickDate(add, R.id.rl_discharge_date, january.plusDays(1));
        waitForToast("出院日期必须大于出生日期");
        assertEquals(later, text(add, R.id.tv_discharge_date));
        String discharge = pickDate(add, R.id.rl_discharge_date, january.plusYears(1));

        save(add, "新增成功");
        JsonObject stored = storedSubjects().get(storedSubjects().size() - 1);
        assertEquals("LC-0099 13912345678 EGFR突变,KRAS,PD-L1 " + birthday + " " + discharge, String.join(" ",
                stored.get("patientNo").getAsString(), stored.get("mobile").getAsString(), stored.get("labels").getAsString(),
                stored.get("birthday").getAsString(), stored.get("dischargeDate").getAsString()));

        // Clears the cached project and saves an empty form in a fresh screen; the project error
        // comes before any field check.
        AppCache.getInstance().setProject(null);
        save(start(AddSubjectsActivity.class, new Intent(home, AddSubjectsActivity.class)), "获取项目信息异常，请退出重试");
    }
}
