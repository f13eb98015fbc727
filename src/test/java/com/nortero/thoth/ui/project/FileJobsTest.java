/*
 * Drives a subject's picture files through the project screens against the running backend.
 * `openSubject` logs in, stores the project id, binds the upload service in-process and taps the
 * subject's row in Home, so each test starts on the subject's information screen. From there tests
 * open the files tab or a form's screen, upload through the picker and uCrop steps, or open a
 * picture in the viewer and its info editor, and check both the rows the lists reload and the
 * fields the backend then returns. Results from child screens are handed back by hand with
 * `answer` or `receiveResult`, since Robolectric only records started activities.
 */
package com.nortero.thoth.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.ui.project.activity.BindCrfActivity;
import com.nortero.thoth.ui.project.activity.BindVisitActivity;
import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;
import com.nortero.thoth.ui.project.activity.SubjectsPictureInfoModifyActivity;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.nortero.thoth.ui.project.activity.SubjectsPictureShowActivity;
import com.nortero.thoth.ui.project.service.UploadImageFileService;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crf.adapter.SubjectAdapter;
import app.crf.adapter.SubjectFileAdapter;
import app.model.PhotoUploadRequest;
import app.subject.fragment.SubjectsOriginalDataFragment;
import app.support.UserSettings;

public class FileJobsTest extends JobTestBase {

    /**
     * Application context used to build intents and reach system services and the files directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** Login, Home restores the project, the subject with this number is tapped in the list. */
    private SubjectsInformationActivity openSubject(String user, String pass, String projectId, String patientNo) {
        // A login first, so the lists load with a token.
        login(user, pass);
        // Home restores this project on open and lists its subjects.
        UserSettings.getInstance().setLastProjectId(projectId);
        // the host's part: the upload service runs in-process and hands out its binder
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadImageFileService.class),
                Robolectric.setupService(UploadImageFileService.class).onBind(null));
        // Home is started with a blank intent; the project comes from the stored setting.
        HomeActivity home = start(HomeActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.recycler);
        // The subject list fills from a request, so the adapter and its rows are polled for.
        waitFor("subjects", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        SubjectAdapter adapter = (SubjectAdapter) list.getAdapter();
        int row = 0;
        // Walks the rows until the patient number matches.
        while (!patientNo.equals(adapter.getItem(row).getPatientNo())) {
            row++;
        }
        // Scrolling makes the row laid out so it gets a view holder; `at` is an effectively final
        // copy for the lambda.
        list.scrollToPosition(row);
        int at = row;
        waitFor("row", () -> list.findViewHolderForAdapterPosition(at) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // `next` asserts that the tap started the subject's information screen.
        return next(home, SubjectsInformationActivity.class);
    }

    private static View filesTab(SubjectsInformationActivity info) {
        // Tapping the original-data button shows the files tab; its view is then found among the
        // fragment manager's fragments.
        info.findViewById(R.id.rb_original_data).performClick();
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubjectsOriginalDataFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no files tab");
    }

    private void listed(View screen, int count) {
        // Waits for the exact row count, then idles so the rows get bound.
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(count + " files", () -> grid.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker with a small PNG, then runs the uCrop stand-in on the edit step. */
    private void pickAndEdit(Activity host) throws IOException {
        // A 30×20 PNG written with ImageIO gives the picker a real file in the app's files
        // directory.
        File png = new File(app.getFilesDir(), "scan.png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // Lets the picker launch posted after the photo tap run, so its chooser intent is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Answers the chooser with the PNG's file URI, as a gallery would.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        // The picked picture leads to the edit step, whose intent is built into a real
        // UCropActivity.
        Intent edit = shadowOf(host).getNextStartedActivity();
        Activity crop = start(UCropActivity.class, edit);
        // The cropper's result is passed back to the host, which then uploads the edited picture.
        shadowOf(host).receiveResult(edit, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private String notification() {
        // Notification 2001 is read as "title|text", or an empty string when none was posted.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(manager).getNotification(2001);
        return n == null ? "" : shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText();
    }

    private static SubjectFileEntity fileAt(View screen, int row) {
        // Row lookups read the adapter's entity, not the views.
        return ((SubjectFileAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter()).getItem(row);
    }

    /** Files tab of DM001 (rows: 502 of lina, 503 and 501 of zhangwei), the picture at row tapped. */
    private SubjectsPictureShowActivity viewer(SubjectsInformationActivity info, View tab, int row) {
        // The files tab of this subject holds three rows before any upload.
        listed(tab, 3);
        RecyclerView grid = tab.findViewById(R.id.recyclerView);
        grid.scrollToPosition(row);
        // Scrolling then polling makes sure the row has a view holder before it is tapped.
        waitFor("row", () -> grid.findViewHolderForAdapterPosition(row) != null);
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(info, SubjectsPictureShowActivity.class);
    }

    private SubjectsPictureInfoModifyActivity modify(SubjectsPictureShowActivity show) {
        // The info-modify button on the viewer opens the editor screen for that picture.
        show.findViewById(R.id.iv_pic_info_modify).performClick();
        return next(show, SubjectsPictureInfoModifyActivity.class);
    }

    /** Hands the result the child finished with to the parent that started it. */
    private static void answer(Activity parent, Activity child) {
        // The child must already have finished; its own starting intent serves as the request
        // intent because it was built from what the parent started.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the row with this text in a picker's list once it has loaded, then confirms. */
    private void choose(Activity picker, String text) {
        RecyclerView list = picker.findViewById(R.id.recycler);
        // The picker's rows load from a request, so the text is waited for first.
        waitFor(text, () -> shows(list, text));
        // Every visible row showing the text is tapped, then the picker is confirmed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
            }
        }
        picker.findViewById(R.id.btn_confirm).performClick();
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /**
     * The subject's pictures are listed; a picked and edited picture is uploaded over mobile
     * data, and the list follows it after a form's screen (which shares the service) was closed.
     */
    @Test
    public void subjectFilesListAndUpload() throws IOException {
        // Project 101 and subject DM001 give the three seeded files.
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        View tab = filesTab(info);
        listed(tab, 3);
        // The form screen shares the upload service; it is opened and fully destroyed before the
        // upload.
        SubjectsFormOriginalDataActivity.start(info, "301", "401", "c1");
        ActivityController<SubjectsFormOriginalDataActivity> form = Robolectric.buildActivity(
                SubjectsFormOriginalDataActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        // The form's own list holds one file.
        listed(form.get().getWindow().getDecorView(), 1);
        form.pause().stop().destroy();
        // The tab shows the baseline visit label and, for another row, "no visit bound".
        assertTrue(shows(tab, "[基线期]") && shows(tab, "未绑定访视"));
        // The add button starts the picker.
        tab.findViewById(R.id.iv_photo).performClick();
        pickAndEdit(info);
        // No Wi-Fi network was set, so the upload first asks to confirm mobile data use.
        waitFor("mobile data dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The 30×20 picture is small enough that the estimate rounds to 0.00M.
        assertTrue(shows(dialog.getWindow().getDecorView(), "您当前处于移动网络，上传照片将消耗0.00M流量"));
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        waitForToast("图片上传中，请稍后刷新查看");
        // After the upload the tab lists four rows, the new one first.
        listed(tab, 4);
        // The uploaded file's path ends in .jpeg although a PNG was picked.
        assertTrue(fileAt(tab, 0).getFilePath().endsWith(".jpeg"));
        // The completion notification counts one upload, one success, no failure.
        assertEquals("上传完成|上传总数：1，成功：1，失败：0", notification());
    }

    /** A form's pictures; an upload on Wi-Fi goes without asking and is bound to the form. */
    @Test
    public void formFilesListAndUpload() throws IOException {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        // The form is opened with visit 301, form 401 and CRF c1.
        SubjectsFormOriginalDataActivity.start(info, "301", "401", "c1");
        SubjectsFormOriginalDataActivity form = next(info, SubjectsFormOriginalDataActivity.class);
        View screen = form.getWindow().getDecorView();
        listed(screen, 1);
        assertTrue(shows(screen, "[筛选期]"));
        // An active Wi-Fi network makes the upload go without the mobile data dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        form.findViewById(R.id.iv_photo).performClick();
        pickAndEdit(form);
        waitForToast("图片上传中，请稍后刷新查看");
        // The form's list grows from one row to two.
        listed(screen, 2);
        // The new row carries the form's visit, form and CRF ids.
        assertEquals(Arrays.asList("301", "401", "c1"),
                Arrays.asList(fileAt(screen, 0).getVisitId(), fileAt(screen, 0).getFormId(), fileAt(screen, 0).getCrfId()));
    }

    /** A picture opens in the viewer with its name and visit, and downloads into Pictures. */
    @Test
    public void pictureViewAndDownload() throws IOException {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        // Row 0 is the first of the three seeded files.
        SubjectsPictureShowActivity show = viewer(info, filesTab(info), 0);
        assertTrue(shows(show.getWindow().getDecorView(), "血常规报告.png"));
        assertTrue(shows(show.getWindow().getDecorView(), "[基线期]"));
        show.findViewById(R.id.iv_pic_download).performClick();
        waitForToast("下载成功");
        // The download lands in the external pictures directory under the server's file name;
        // ImageIO reading a width shows it is a real image.
        File saved = new File(com.blankj.utilcode.util.PathUtils.getExternalPicturesPath(), "seed-502.png");
        assertTrue(ImageIO.read(saved).getWidth() > 0);
    }

    /** A picture of one's own is edited in the cropper and the new one replaces it (ProjectId = project). */
    @Test
    public void pictureCropAndReupload() {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        View tab = filesTab(info);
        // Row 1 is a picture this user uploaded, so the crop button is allowed.
        SubjectsPictureShowActivity show = viewer(info, tab, 1);
        show.findViewById(R.id.iv_pic_modify).performClick();
        // The editor intent is not recorded at once after the tap, so it is polled for.
        waitFor("editor", () -> shadowOf(show).peekNextStartedActivity() != null);
        Intent edit = shadowOf(show).getNextStartedActivity();
        Activity crop = start(UCropActivity.class, edit);
        shadowOf(show).receiveResult(edit, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitForToast("保存成功");
        // The row is replaced once its path no longer points at the seeded file.
        waitFor("row replaced", () -> !fileAt(tab, 1).getFilePath().endsWith("/files/seed-503.png"));
        // The replacement keeps the file's id 503.
        assertEquals("503", fileAt(tab, 1).getId());
    }

    /** Name and remark edited; the backend stores them in their fields, the bindings unchanged. */
    @Test
    public void pictureInfoEdit() {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        View tab = filesTab(info);
        // Row 2 is this user's picture bound to visit 301 and CRF c1.
        SubjectsPictureShowActivity show = viewer(info, tab, 2);
        SubjectsPictureInfoModifyActivity modify = modify(show);
        // The editor opens prefilled with the file's name and its CRF's title.
        assertEquals("知情同意书.png", text(modify, R.id.et_pic_name));
        assertEquals("人口学资料", text(modify, R.id.tv_crf));
        ((TextView) modify.findViewById(R.id.et_pic_name)).setText("同意书-签字页.png");
        ((TextView) modify.findViewById(R.id.et_pic_remarks)).setText("第2页");
        modify.findViewById(R.id.btn_save).performClick();
        // The saved editor's result goes to the viewer, which shows the "saved" toast.
        answer(show, modify);
        waitForToast("保存成功");
        // The tab reloads, so the row is polled until it carries the new remark.
        waitFor("row replaced", () -> "第2页".equals(fileAt(tab, 2).getRemark()));
        SubjectFileEntity file = fileAt(tab, 2);
        // Name, visit, CRF and form ids come back as fields; only the name changed.
        assertEquals(Arrays.asList("同意书-签字页.png", "301", "c1", "401"),
                Arrays.asList(file.getFileName(), file.getVisitId(), file.getCrfId(), file.getFormId()));
        // The viewer shows the new name too.
        assertTrue(shows(show.getWindow().getDecorView(), "同意书-签字页.png"));
    }

    /** Another visit is bound; the form choice is cleared and the backend stores the visit alone. */
    @Test
    public void bindVisit() {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        View tab = filesTab(info);
        SubjectsPictureShowActivity show = viewer(info, tab, 2);
        SubjectsPictureInfoModifyActivity modify = modify(show);
        // The visit row opens the visit picker.
        modify.findViewById(R.id.rl_visit).performClick();
        BindVisitActivity visits = next(modify, BindVisitActivity.class);
        // Picks the baseline visit and confirms.
        choose(visits, "基线期");
        answer(modify, visits);
        assertEquals("基线期", text(modify, R.id.tv_visit));
        // Changing the visit resets the form choice to its "please choose" text.
        assertEquals("请选择", text(modify, R.id.tv_crf));
        modify.findViewById(R.id.btn_save).performClick();
        answer(show, modify);
        // The backend now returns visit 302 for the file.
        waitFor("row replaced", () -> "302".equals(fileAt(tab, 2).getVisitId()));
        // CRF and form ids come back as empty strings.
        assertEquals(Arrays.asList("", ""), Arrays.asList(fileAt(tab, 2).getCrfId(), fileAt(tab, 2).getFormId()));
        assertTrue(shows(show.getWindow().getDecorView(), "[基线期]"));
    }

    /** Another form of the file's visit is bound, with the subject's CRF of that form. */
    @Test
    public void bindCrf() {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        View tab = filesTab(info);
        SubjectsPictureShowActivity show = viewer(info, tab, 2);
        SubjectsPictureInfoModifyActivity modify = modify(show);
        // The form row opens the form picker for the file's visit.
        modify.findViewById(R.id.rl_crf).performClick();
        BindCrfActivity forms = next(modify, BindCrfActivity.class);
        choose(forms, "生命体征");
        answer(modify, forms);
        assertEquals("生命体征", text(modify, R.id.tv_crf));
        modify.findViewById(R.id.btn_save).performClick();
        answer(show, modify);
        // The backend now returns form 402 for the file.
        waitFor("row replaced", () -> "402".equals(fileAt(tab, 2).getFormId()));
        // The visit stays 301, and the CRF becomes c2, the subject's CRF of the chosen form.
        assertEquals(Arrays.asList("301", "c2"), Arrays.asList(fileAt(tab, 2).getVisitId(), fileAt(tab, 2).getCrfId()));
    }

    /** With file:list only, the list loads but there is no add button. */
    @Test
    public void listOnlyPermissionHidesAdd() {
        // A different account, project and subject: this account may only list files.
        SubjectsInformationActivity info = openSubject("wangfang", "abc12345", "102", "LC-0002");
        View tab = filesTab(info);
        // The list loads and shows its empty hint.
        waitFor("empty hint", () -> shows(tab, "暂无文件"));
        // The add button stays hidden for this permission.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_photo).getVisibility());
    }

    /** Empty requests do nothing; a file that can't be sent counts as failed and the batch still ends. */
    @Test
    public void uploadServiceCountsFailures() throws IOException {
        login("zhangwei", "123456");
        // The service is used directly through its binder, without any screen.
        UploadImageFileService upload = ((UploadImageFileService.LocalBinder) Robolectric
                .setupService(UploadImageFileService.class).onBind(null)).getService();
        List<String> reports = new ArrayList<>();
        // Each progress report is recorded as "total/done@patient".
        upload.setProgressListener((total, done, patient) -> reports.add(total + "/" + done + "@" + patient));
        // A null request and one with no paths both return without posting a notification.
        upload.upload(null);
        upload.upload(new PhotoUploadRequest(new ArrayList<>(), "1001", "101"));
        assertEquals("", notification());
        File png = new File(app.getFilesDir(), "a.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        upload.upload(new PhotoUploadRequest(Arrays.asList(png.getPath(), "/nowhere/b.png"), "1001", "101"));
        // The start notification is posted before the upload call returns.
        assertEquals("开始上传|可稍后查看上传进度", notification());
        waitFor("batch end", () -> reports.size() == 3);
        // A batch of two reports 2/0 at its start and once more after each file, whether it
        // succeeded or failed.
        assertEquals(Arrays.asList("2/0@1001", "2/1@1001", "2/2@1001"), reports);
        // The missing file counts as one failure and the batch still completes.
        assertEquals("上传完成|上传总数：2，成功：1，失败：1", notification());
        // A batch with only a missing file still ends, adding two reports (1/0, 1/1).
        upload.upload(new PhotoUploadRequest(Arrays.asList("/nowhere/c.png"), "1001", "101"));
        waitFor("missing file's batch end", () -> reports.size() == 5);
        upload.upload(new PhotoUploadRequest(Arrays.asList(png.getPath()), "1001", "101"));
        waitFor("good file's batch end", () -> reports.size() == 7);
        // A later one-file batch reports its own counts, not totals carried over from earlier
        // batches.
        assertEquals("上传完成|上传总数：1，成功：1，失败：0", notification());
    }

    /** Another user's picture can be neither edited nor renamed (user id from Home's "me" tab). */
    @Test
    public void othersPicturesRefused() {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        // Row 0 belongs to another user.
        SubjectsPictureShowActivity show = viewer(info, filesTab(info), 0);
        show.findViewById(R.id.iv_pic_modify).performClick();
        waitForToast("该文件非您上传，不可编辑");
        show.findViewById(R.id.iv_pic_info_modify).performClick();
        waitForToast("该文件非您上传，不可修改");
        // Neither refusal started any activity.
        assertEquals(null, shadowOf(show).getNextStartedActivity());
    }

    /**
     * From a form the rows are hidden; a name is required; the edit replaces the same
     * file in the files tab below; a file with no visit has no form to pick.
     */
    @Test
    public void pictureInfoChecks() {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", "DM001");
        View tab = filesTab(info);
        // Waits for the tab's three rows so the later row check has them.
        listed(tab, 3);
        SubjectsFormOriginalDataActivity.start(info, "301", "401", "c1");
        SubjectsFormOriginalDataActivity form = next(info, SubjectsFormOriginalDataActivity.class);
        // The form's single file is the same file as row 2 of the tab.
        listed(form.getWindow().getDecorView(), 1);
        ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        SubjectsPictureShowActivity show = next(form, SubjectsPictureShowActivity.class);
        SubjectsPictureInfoModifyActivity modify = modify(show);
        // Opened from a form, the editor hides the visit and form rows.
        assertEquals(View.GONE, modify.findViewById(R.id.rl_visit).getVisibility());
        assertEquals(View.GONE, modify.findViewById(R.id.rl_crf).getVisibility());
        ((TextView) modify.findViewById(R.id.et_pic_name)).setText("");
        // An empty name is refused with a toast and the editor stays open.
        modify.findViewById(R.id.btn_save).performClick();
        waitForToast("请填写图片名称");
        assertTrue(!modify.isFinishing());
        ((TextView) modify.findViewById(R.id.et_pic_name)).setText("同意书.png");
        modify.findViewById(R.id.btn_save).performClick();
        answer(show, modify);
        // The form's row is polled until the backend returns the new name.
        waitFor("row replaced", () -> "同意书.png".equals(fileAt(form.getWindow().getDecorView(), 0).getFileName()));
        // The tab below gets the edit as well: row 0 is still file 502, and row 2 now has the new
        // name.
        assertEquals(Arrays.asList("502", "同意书.png"), Arrays.asList(fileAt(tab, 0).getId(), fileAt(tab, 2).getFileName()));
        // The viewer is closed before another picture is opened from the tab.
        show.finish();
        // Row 1 has no visit bound, so its editor has no form to pick.
        SubjectsPictureShowActivity unbound = viewer(info, tab, 1);
        SubjectsPictureInfoModifyActivity modify2 = modify(unbound);
        modify2.findViewById(R.id.rl_crf).performClick();
        waitForToast("请先设置访视");
    }
}
