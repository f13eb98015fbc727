/*
 * Exercises the user's own screens under Robolectric with native graphics against the JobTestBase
 * server. It covers the "me" tab, account info with avatar cropping and email, the rules of the
 * text editor, the gender, birthday and name dialogs, work info with dictionary spinners and the
 * unit chooser, certificate upload, and real-name authentication with its refusal and locking
 * rules. Tests move between screens by clicking, then taking each started intent, and they feed
 * results back by hand through pick() and answer(), since Robolectric does not deliver activity
 * results on its own. Server state is read back through stored(), user reloads are seen through
 * Posts on the event bus, and generated PNGs carry tEXt chunks as key/value pairs for the ID-card
 * reading step.
 */
package com.nortero.thoth.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.model.HttpUserData;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.user.activity.AccountInfoActivity;
import com.nortero.thoth.ui.common.activity.ImagePreviewActivity;
import com.nortero.thoth.ui.user.activity.ChooseMechanismActivity;
import com.nortero.thoth.ui.user.activity.ModifyTextInfoActivity;
import com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity;
import com.nortero.thoth.ui.user.activity.SetUserWorkInfoActivity;
import com.nortero.thoth.ui.user.activity.SettingActivity;
import com.nortero.thoth.ui.user.activity.UserCertificationActivity;
import com.nortero.thoth.ui.user.activity.UserInfoActivity;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import app.support.UserSettings;
import com.belretra.esignsdk.data.AuthEvent;
import app.ui.usermain.UserMainFragment;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The user's own screens, reached from the second tab of home. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserJobsTest extends JobTestBase {

    /**
     * The Robolectric application, used to build intents, grant permissions and read the
     * started-activity and popup queues through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The "me" tab shows the user from the server and its bars open the user's screens. */
    @Test
    public void meTabShowsUserAndOpensScreens() {
        HomeActivity home = meTab("zhangwei", "123456");
        View me = meView(home);
        // The hospital, title and the two "not yet" statuses all come from the server's record for
        // this user, so they only appear after the tab has loaded it.
        assertTrue(shows(me, "北京协和医院") && shows(me, "主治医师") && shows(me, "未实名") && shows(me, "未认证"));
        // The user id is stored locally as a side effect of the tab loading the user.
        assertEquals("1", UserSettings.getInstance().getUserId());
        me.findViewById(R.id.sb_me_account).performClick();
        AccountInfoActivity account = next(home, AccountInfoActivity.class);
        assertTrue(shows(account.getWindow().getDecorView(), "13800000001"));
    }

    /** The avatar is picked, cropped square and uploaded; the email is changed on the text screen. */
    @Test
    public void accountInfoAvatarAndEmail() throws IOException {
        HomeActivity home = meTab("zhangwei", "123456");
        meView(home).findViewById(R.id.sb_me_account).performClick();
        AccountInfoActivity account = next(home, AccountInfoActivity.class);
        // Posts registers before the avatar tap, so it catches the user the screen posts when it
        // reloads after the upload; registering later could miss that event.
        Posts posts = new Posts();
        account.findViewById(R.id.iv_user_head).performClick();
        // The picked image is 40 by 20, not square, so the square avatar asserted below can only
        // come from the crop step.
        pick(account, png("face.png", 40, 20));
        // Starts the crop screen from the intent the account screen fired and hands whatever it
        // finished with back to the account screen.
        answer(account, next(account, UCropActivity.class));
        waitFor("reload after upload", () -> !posts.users.isEmpty());
        // The avatar URL of the first posted user is fetched over HTTP; equal width and height
        // show that the uploaded image was cropped square.
        BufferedImage avatar = ImageIO.read(new URL(posts.users.get(0).getAvatar()));
        assertEquals(avatar.getWidth(), avatar.getHeight());

        account.findViewById(R.id.sb_email).performClick();
        ModifyTextInfoActivity modify = next(account, ModifyTextInfoActivity.class);
        assertTrue(shows(modify.findViewById(R.id.tv_label), "邮箱"));
        ((TextView) modify.findViewById(R.id.et_text)).setText("zw@new.example.com");
        modify.findViewById(R.id.btn_save).performClick();
        waitFor("saved", modify::isFinishing);
        // The editor finished on save, but its result reaches the account screen only when it is
        // handed back by hand, and the email row refreshes from that result.
        answer(account, modify);
        assertTrue(shows(account.findViewById(R.id.sb_email), "zw@new.example.com"));
        // stored() asks the server, so this checks that the email was saved there and not just
        // shown in the row.
        assertEquals("zw@new.example.com", stored().getEmail());
    }

    /** Email waits for a loaded user; unchanged (after trimming) or malformed input stays on the screen; a name the server refuses too. */
    @Test
    public void modifyTextRules() {
        login("zhangwei", "123456");
        String token = UserSettings.getInstance().getToken();
        // An invalid token makes the first account screen fail to load, so it holds no user.
        UserSettings.getInstance().setToken("expired");
        AccountInfoActivity failed = start(AccountInfoActivity.class, new Intent(app, AccountInfoActivity.class));
        waitForToast("登录状态已过期，请重新登录");
        // With no user loaded, the email row shows a toast instead of opening the editor.
        failed.findViewById(R.id.sb_email).performClick(); // no user loaded
        waitForToast("获取个人资料失败");
        // The real token is restored so the second account screen can load the user.
        UserSettings.getInstance().setToken(token);
        AccountInfoActivity account = start(AccountInfoActivity.class, new Intent(app, AccountInfoActivity.class));
        waitFor("user", () -> shows(account.findViewById(R.id.sb_email), "zhangwei@example.com"));
        account.findViewById(R.id.sb_email).performClick();
        ModifyTextInfoActivity email = next(account, ModifyTextInfoActivity.class);
        // Surrounded by spaces, the input trims down to the stored email, so it counts as
        // unchanged and is refused.
        save(email, " zhangwei@example.com ");
        waitForToast("请输入新邮箱");
        // An address without a domain suffix passes the unchanged check but fails the format
        // check.
        save(email, "zhangwei@example");
        waitForToast("请输入正确的邮箱地址");
        // Neither refusal closes the editor, so the user can correct the text in place.
        assertFalse(email.isFinishing());

        UserInfoActivity info = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        waitFor("user", () -> shows(info.findViewById(R.id.sb_name), "张伟"));
        info.findViewById(R.id.sb_name).performClick();
        ModifyTextInfoActivity name = next(info, ModifyTextInfoActivity.class);
        // A 31-character nick name is refused by the server, and the toast shows the server's
        // message with the parameter name.
        save(name, "名".repeat(31));
        waitForToast("参数不正确: nickName");
        assertFalse(name.isFinishing());
        // The stored nick name is unchanged, so a refused save does not write anything.
        assertEquals("张伟", stored().getNickName());
    }

    /** Gender and birthday dialogs and the name (saved as the nick name, so the "me" tab follows). */
    @Test
    public void personalInfoGenderBirthdayName() {
        HomeActivity home = meTab("zhangwei", "123456");
        meView(home).findViewById(R.id.sb_me_info).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        // The sex row is filled only after the user loads, so it serves as the signal that the
        // whole form has been filled.
        waitFor("user", () -> shows(info.findViewById(R.id.sb_sex), "男"));
        View root = info.getWindow().getDecorView();
        assertTrue(shows(root, "1985-03-12") && shows(root, "医生") && shows(root, "主治医师") && shows(root, "北京协和医院"));

        info.findViewById(R.id.sb_sex).performClick();
        Dialog gender = dialog();
        assertTrue(shows(gender.getWindow().getDecorView(), "请选择你的性别"));
        ((RecyclerView) gender.findViewById(R.id.rv_select_list)).getChildAt(1).performClick();
        gender.findViewById(R.id.tv_ui_confirm).performClick();
        // The row changes at once after confirm, while the save finishes later, which is why the
        // stored value is polled.
        assertTrue(shows(info.findViewById(R.id.sb_sex), "女"));
        waitFor("sex saved", () -> "1".equals(stored().getSex()));

        info.findViewById(R.id.sb_birthday).performClick();
        Dialog date = dialog();
        ((NumberPicker) date.findViewById(R.id.np_date_year)).setValue(1990);
        ((NumberPicker) date.findViewById(R.id.np_date_month)).setValue(3);
        ((NumberPicker) date.findViewById(R.id.np_date_day)).setValue(7);
        date.findViewById(R.id.tv_ui_confirm).performClick();
        waitFor("birthday", () -> "1990-03-07".equals(stored().getBirthday()));

        info.findViewById(R.id.sb_name).performClick();
        ModifyTextInfoActivity name = next(info, ModifyTextInfoActivity.class);
        save(name, "张三");
        waitFor("saved", name::isFinishing);
        // The name editor's result is handed back so the info screen can save it; the "me" tab
        // then shows the new name, because the name is saved as the nick name.
        answer(info, name);
        waitFor("me tab re-rendered", () -> shows(meView(home).findViewById(R.id.tv_user_name), "张三"));
        assertEquals("张三", stored().getNickName());
    }

    /** Occupation from the dictionary spinner, a new work unit; the title goes with "医生". */
    @Test
    public void setWorkInfo() {
        login("zhangwei", "123456");
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        waitFor("user", () -> shows(info.findViewById(R.id.sb_occupation), "医生"));
        info.findViewById(R.id.sb_occupation).performClick();
        SetUserWorkInfoActivity work = next(info, SetUserWorkInfoActivity.class);
        // Both spinners fill from dictionaries loaded after the screen opens and preselect the
        // user's stored occupation and title.
        waitFor("dictionaries", () -> shows(work.findViewById(R.id.spinner_occupation), "医生")
                && shows(work.findViewById(R.id.spinner_title), "主治医师"));
        // The title row is shown while the selected occupation is the doctor entry.
        assertEquals(View.VISIBLE, work.findViewById(R.id.sb_title).getVisibility());
        work.findViewById(R.id.spinner_occupation).performClick();
        // Entry 1 of the occupation drop-down is a different occupation, which hides the title
        // row; after the save the info screen shows it as nurse.
        popupItem(1).performClick();
        assertEquals(View.GONE, work.findViewById(R.id.sb_title).getVisibility());

        work.findViewById(R.id.sb_work_unit).performClick();
        ChooseMechanismActivity choose = next(work, ChooseMechanismActivity.class);
        RecyclerView units = choose.findViewById(R.id.recycler);
        // The chooser lists four units once they load; child 2 is the third of them.
        waitFor("units", () -> units.getChildCount() == 4);
        units.getChildAt(2).performClick();
        choose.findViewById(R.id.btn_confirm).performClick();
        // The chooser's confirmed result is handed back so the work screen can show the chosen
        // unit.
        answer(work, choose);
        assertTrue(shows(work.findViewById(R.id.sb_work_unit), "四川大学华西医院"));
        work.findViewById(R.id.btn_save).performClick();
        waitForToast("修改成功");
        // The work screen's result is handed back so the info screen reloads and shows the new
        // occupation and unit.
        answer(info, work);
        waitFor("reloaded", () -> shows(info.findViewById(R.id.sb_occupation), "护士")
                && shows(info.findViewById(R.id.sb_work_unit), "四川大学华西医院"));
        UserInfoEntity user = stored();
        // The backend keeps the unit as the id string "3" in organizationName, while the row shows
        // the unit's name.
        assertEquals("3", user.getOrganizationName());
        // Saving an occupation that hides the title row leaves no title stored.
        assertNull(user.getTitle());
    }

    /**
     * The stored unit is ticked; backing out changes nothing. "医生" needs a title, and a
     * save without a newly chosen unit keeps the stored one.
     */
    @Test
    public void workUnitAndTitleRules() {
        login("lina", "654321");
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        waitFor("user", () -> shows(info.findViewById(R.id.sb_work_unit), "上海瑞金医院"));
        info.findViewById(R.id.sb_work_unit).performClick();
        SetUserWorkInfoActivity work = next(info, SetUserWorkInfoActivity.class);
        work.findViewById(R.id.sb_work_unit).performClick();
        ChooseMechanismActivity choose = next(work, ChooseMechanismActivity.class);
        RecyclerView units = choose.findViewById(R.id.recycler);
        waitFor("units", () -> units.getChildCount() == 4);
        // This user's stored unit is the second entry, so only that entry shows its tick.
        assertEquals(View.VISIBLE, units.getChildAt(1).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.INVISIBLE, units.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
        // Finishing the chooser without confirming gives the Activity default result, and the work
        // row keeps the stored unit.
        choose.finish();
        answer(work, choose);
        assertTrue(shows(work.findViewById(R.id.sb_work_unit), "上海瑞金医院"));

        // The occupation spinner preselects this user's stored occupation once the dictionaries
        // load.
        waitFor("dictionaries", () -> shows(work.findViewById(R.id.spinner_occupation), "临床研究协调员"));
        work.findViewById(R.id.spinner_occupation).performClick();
        // Entry 0 is the doctor occupation, stored as identity "1", and it brings the title row
        // back.
        popupItem(0).performClick();
        assertEquals(View.VISIBLE, work.findViewById(R.id.sb_title).getVisibility());
        work.findViewById(R.id.btn_save).performClick();
        // Saving with the doctor occupation but no title chosen is refused.
        waitForToast("请选择职称");
        work.findViewById(R.id.spinner_title).performClick();
        // Title entry at position 3 is stored as title "4".
        popupItem(3).performClick();
        work.findViewById(R.id.btn_save).performClick();
        waitForToast("修改成功");
        UserInfoEntity user = stored();
        assertEquals("1", user.getIdentity());
        assertEquals("4", user.getTitle());
        // The unit stays "2" because no unit was confirmed in the chooser, so the save keeps the
        // stored one.
        assertEquals("2", user.getOrganizationName());
    }

    /** A GCP certificate is uploaded (storage permission granted) and the "me" tab turns to certified. */
    @Test
    public void certificateUploadAndView() throws IOException {
        HomeActivity home = meTab("lina", "654321");
        assertTrue(shows(meView(home).findViewById(R.id.sb_me_certification), "未认证"));
        meView(home).findViewById(R.id.sb_me_certification).performClick();
        UserCertificationActivity certs = next(home, UserCertificationActivity.class);
        // The add button shows only after the user loads, so its visibility is the load signal;
        // the physician area stays hidden for this user.
        waitFor("user", () -> certs.findViewById(R.id.iv_add_gcp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, certs.findViewById(R.id.ll_physician_container).getVisibility());
        // Storage permissions are granted before the tap; pick() then expects a chooser intent to
        // have been started by the screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        certs.findViewById(R.id.iv_add_gcp).performClick();
        pick(certs, png("gcp.png", 220, 220));
        waitForToast("上传成功");
        waitFor("certified", () -> shows(meView(home).findViewById(R.id.sb_me_certification), "已认证"));
        // After upload the certificate thumbnail shows and the add button hides.
        assertEquals(View.VISIBLE, certs.findViewById(R.id.rl_gcp).getVisibility());
        assertEquals(View.GONE, certs.findViewById(R.id.iv_add_gcp).getVisibility());
        certs.findViewById(R.id.iv_gcp).performClick();
        // The preview receives the stored certificate URL as the first element of its imageList
        // extra.
        assertEquals(stored().getGcp(), next(certs, ImagePreviewActivity.class).getIntent().getStringArrayListExtra("imageList").get(0));
    }

    /**
     * Both ID-card sides are read by OCR into the form, the e-sign account is created and the
     * face-auth link fetched; the e-sign licence check then refuses (no licence key exists). The
     * result a passed face check posts is taken by the screen, which reloads the user.
     */
    @Test
    public void realNameAuthenticationUpToLicenceRefusal() throws IOException {
        HomeActivity home = meTab("zhangwei", "123456");
        meView(home).findViewById(R.id.sb_me_oauth).performClick();
        RealNameAuthenticationActivity auth = next(home, RealNameAuthenticationActivity.class);
        View root = auth.getWindow().getDecorView();
        assertTrue(shows(root, "未认证") && shows(root, "13800000001"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        auth.findViewById(R.id.iv_id_card_portrait).performClick();
        // The tEXt pairs name, idNumber and address are what the reading step returns for the
        // portrait side, so the form shows them.
        pick(auth, png("front.png", 60, 40, "name", "张伟", "idNumber", "110101198503120018", "address", "北京市东城区"));
        waitFor("front read", () -> shows(root, "110101198503120018") && shows(root, "北京市东城区"));
        auth.findViewById(R.id.iv_id_card_national_emblem).performClick();
        pick(auth, png("back.png", 60, 40, "issuedBy", "北京市公安局", "validityPeriod", "20150301-20350301"));
        // The validity period "20150301-20350301" ends up with its end date shown in a field of
        // the form.
        waitFor("back read", () -> shows(root, "北京市公安局") && shows(root, "20350301"));
        auth.findViewById(R.id.btn_open).performClick();
        // One tap creates the e-sign account and fetches the face-auth link, after which the
        // licence check refuses with a toast.
        waitForToast("实名认证服务授权校验失败，暂时无法认证");
        UserInfoEntity user = stored();
        // The account id is stored with the prefix "acct-", while authentic stays 0 because no
        // face check ran.
        assertTrue(user.getAccountId().startsWith("acct-"));
        assertEquals(0, user.getAuthentic());
        // No activity was started by the screen, so the face-auth page never opened.
        assertNull(shadowOf(auth).getNextStartedActivity());
        // Posts registers just before the event is posted, so the only user it can collect comes
        // from the reload the event triggers.
        Posts posts = new Posts();
        EventBus.getDefault().post(new AuthEvent());
        waitForToast("实名认证成功");
        waitFor("reload", () -> !posts.users.isEmpty());
    }

    /** Fields checked in order, a repeated tap within 1 s dropped, an unreadable side and a bad ID number refused. */
    @Test
    public void realNameRules() throws IOException {
        login("lina", "654321");
        Intent intent = new Intent(app, RealNameAuthenticationActivity.class);
        RealNameAuthenticationActivity auth = start(RealNameAuthenticationActivity.class, intent);
        waitFor("user", () -> shows(auth.findViewById(R.id.et_name), "李娜"));
        // With every field empty, the ID number is reported first, which shows the order the
        // fields are checked in.
        auth.findViewById(R.id.btn_open).performClick();
        waitForToast("证件号码不能为空");
        int toasts = ShadowToast.shownToastCount();
        auth.findViewById(R.id.btn_open).performClick();
        // The toast count is unchanged, so a second tap within 1 s is dropped before any check
        // runs.
        assertEquals(toasts, ShadowToast.shownToastCount());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        auth.findViewById(R.id.iv_id_card_portrait).performClick();
        // A back-side image picked for the portrait slot is refused, and its issuing authority
        // never reaches the form.
        pick(auth, png("back.png", 60, 40, "issuedBy", "上海市公安局"));
        waitForToast("请上传身份证人像面");
        assertFalse(shows(auth.getWindow().getDecorView(), "上海市公安局"));

        // All five fields get "12345", so every emptiness check passes and only the ID-number
        // format check can refuse.
        int[] fields = {R.id.et_id_card, R.id.et_date_of_issue, R.id.et_validity_of_certificate, R.id.et_issue_authority, R.id.et_address};
        for (int field : fields) {
            ((TextView) auth.findViewById(field)).setText("12345");
        }
        auth.findViewById(R.id.btn_open).performClick();
        waitForToast("身份证号格式不正确");
        // No e-sign account id is stored, so the format refusal happens before any account is
        // created.
        assertNull(stored().getAccountId());
    }

    /** For a user who passed the real-name check: birthday from the ID number, name and birthday locked. */
    @Test
    public void verifiedUserIsLocked() throws IOException {
        login("zhangwei", "123456");
        // The backend marks the user verified through direct calls, without the face-check screen.
        verify("张伟", "11010119900307001X");
        HomeActivity home = home();
        assertTrue(shows(meView(home), "已实名"));
        meView(home).findViewById(R.id.sb_me_info).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        // Digits 7 to 14 of the ID number, "19900307", show up as the birthday "1990-03-07".
        waitFor("user", () -> shows(info.findViewById(R.id.sb_birthday), "1990-03-07"));
        info.findViewById(R.id.sb_birthday).performClick();
        waitForToast("用户已通过实名认证，不可修改");
        // The toast record is cleared so the next wait can only match the toast raised by the name
        // row.
        ShadowToast.reset();
        info.findViewById(R.id.sb_name).performClick();
        waitForToast("用户已通过实名认证，不可修改");
        // The locked name row starts no editor.
        assertNull(shadowOf(info).getNextStartedActivity());

        meView(home).findViewById(R.id.sb_me_oauth).performClick();
        RealNameAuthenticationActivity auth = next(home, RealNameAuthenticationActivity.class);
        assertTrue(shows(auth.findViewById(R.id.tv_auth_status), "认证通过"));
        // A verified user gets no submit button and a read-only ID number field.
        assertEquals(View.GONE, auth.findViewById(R.id.btn_open).getVisibility());
        assertFalse(auth.findViewById(R.id.et_id_card).isEnabled());
    }

    /** When the user could not be loaded: the screens refuse instead of opening. */
    @Test
    public void screensWithoutUserRefuse() {
        login("zhangwei", "123456");
        // The server stops after login, so none of the screens opened below can load the user.
        server.stop();
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        ((RecyclerView) home.findViewById(R.id.rv_home_navigation)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        meView(home).findViewById(R.id.sb_me_info).performClick();
        waitForToast("获取用户信息失败，请刷新后再试");
        meView(home).findViewById(R.id.sb_me_setting).performClick();
        // Settings still opens without a user, unlike the info row above.
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        UserInfoActivity info = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        info.findViewById(R.id.sb_work_unit).performClick();
        waitForToast("获取个人资料失败");
        RealNameAuthenticationActivity auth = start(RealNameAuthenticationActivity.class, new Intent(app, RealNameAuthenticationActivity.class));
        auth.findViewById(R.id.iv_id_card_portrait).performClick();
        waitForToast("获取用户信息失败，请退出重试");
    }

    // ---- helpers ----

    /** Logs in, opens home the way login does and switches to the second tab by its navigation item. */
    private HomeActivity meTab(String user, String pass) {
        login(user, pass);
        return home();
    }

    /**
     * Opens home, switches to the second navigation item and waits until the oauth row shows
     * either real-name status, which only happens once the user has loaded and the tab has
     * rendered.
     */
    private HomeActivity home() {
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        navigation.getChildAt(1).performClick();
        waitFor("me tab", () -> meView(home) != null && (shows(meView(home).findViewById(R.id.sb_me_oauth), "未实名")
                || shows(meView(home).findViewById(R.id.sb_me_oauth), "已实名")));
        return home;
    }

    private static View meView(HomeActivity home) {
        // Returns the view of the first UserMainFragment that has one, or null before the tab has
        // created it; the waits above treat null as not ready.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserMainFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static Dialog dialog() {
        // Idling the main looper runs the posted work that shows the dialog, so the latest dialog
        // is the one the click opened.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void save(ModifyTextInfoActivity modify, String text) {
        ((TextView) modify.findViewById(R.id.et_text)).setText(text);
        // Sets the text and taps save in one step; refusals leave the editor open for the next
        // call.
        modify.findViewById(R.id.btn_save).performClick();
    }

    /** Answers the system picker the stand-in picker opened from the host with the file. */
    private static void pick(Activity host, File file) {
        // Idles so the chooser intent the tap queued is present before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The result carries a file URI, answering the chooser as if the user had picked that
        // file.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * A PNG of the given size, of noise that keeps it from packing small (220 x 220 is over 100 KB),
     * with tEXt chunks (key, value, ...), as the OCR stand-in reads them.
     */
    private File png(String name, int width, int height, String... text) throws IOException {
        // Encodes the image once as a plain PNG, then copies it and splices text chunks in after
        // the header.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The random source is seeded with the width, so images of the same width get the same
        // pixels.
        java.util.Random noise = new java.util.Random(width);
        for (int pixel = 0; pixel < width * height; pixel++) {
            image.setRGB(pixel % width, pixel / width, noise.nextInt());
        }
        ImageIO.write(image, "png", plain);
        byte[] bytes = plain.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        // The first 33 bytes are the 8-byte PNG signature plus the IHDR chunk (4 length, 4 type,
        // 13 data and 4 CRC bytes = 25), so the text chunks land right after IHDR.
        data.write(bytes, 0, 33);
        // text must hold key/value pairs; an odd count fails at text[i + 1].
        for (int i = 0; i < text.length; i += 2) {
            // The chunk type comes first in the array because the PNG CRC covers both type and
            // data; the NUL byte separates the keyword from its text.
            byte[] chunk = ("tEXt" + text[i] + "\0" + text[i + 1]).getBytes(StandardCharsets.UTF_8);
            CRC32 crc = new CRC32();
            crc.update(chunk);
            // The length excludes the 4 type bytes: "issuedBy", a NUL and a 5-byte value give a
            // 18-byte array and a length of 14.
            data.writeInt(chunk.length - 4);
            data.write(chunk);
            // The CRC is written as the low 32 bits of the long CRC32 value.
            data.writeInt((int) crc.getValue());
        }
        // The rest of the original PNG (IDAT and IEND) follows unchanged.
        data.write(bytes, 33, bytes.length - 33);
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** Keeps the user entities the screens post on the event bus after each reload. */
    public static class Posts {
        /**
         * Filled from the bus on the posting thread and polled by the tests' waits.
         */
        final List<UserInfoEntity> users = new ArrayList<>();

        Posts() {
            // Registers with the default bus in the constructor, so only events posted after
            // construction are kept.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onUser(UserInfoEntity user) {
            users.add(user);
        }
    }

    /** The entry the spinner's drop-down shows at this position. */
    private View popupItem(int position) {
        // Idles so the drop-down the spinner click opened exists before the latest popup window is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        return list.getChildAt(position);
    }

    /** What the e-sign H5 page does once the face check passed: the backend marks the user verified. */
    private void verify(String name, String idNumber) throws IOException {
        // Creates the e-sign account for the name and ID number through the logged-in user's API.
        String account = call("system/userApi/createByThirdPartyUserId", "{\"name\":\"" + name + "\",\"idNumber\":\"" + idNumber + "\"}")
                .get("data").getAsString();
        // Fetches the face-auth short link for that account.
        String link = call("system/userApi/indivIdentityUrl", "{\"accountId\":\"" + account + "\"}")
                .getAsJsonObject("data").get("shortLink").getAsString();
        // Requesting the link's /confirm path with redirects off only triggers the server-side
        // verification; the response is closed unread.
        new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(link + "/confirm").build()).execute().close();
    }

    private JsonObject call(String path, String json) throws IOException {
        // Posts to the test server as the logged-in user by sending the current token as a Bearer
        // header.
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/" + path)
                .header("Authorization", "Bearer " + UserSettings.getInstance().getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response after its body is parsed as a JSON object.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** What the backend holds for the logged-in user now. */
    private UserInfoEntity stored() {
        // A one-element array lets the anonymous callback hand the user out; the wait below polls
        // until it is set.
        UserInfoEntity[] user = new UserInfoEntity[1];
        EasyHttp.get(new ApplicationLifecycle()).api(new GetUserInfoApi())
                .request(new HttpCallback<HttpUserData<UserInfoEntity>>(null) {
                    @Override
                    public void onSucceed(HttpUserData<UserInfoEntity> data) {
                        user[0] = data.getUser();
                    }
                });
        waitFor("user info", () -> user[0] != null);
        return user[0];
    }

    /** Hands the result the child finished with to the parent that started it. */
    private static void answer(Activity parent, Activity child) {
        // The parent receives the result keyed by the intent that started the child, with the code
        // and data the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
