/*
 * Lets the user edit their occupation, work unit and professional title, then saves them with a
 * PUT request. The caller's UserInfoEntity arrives as a serialized extra and is read in initView.
 * initData then fills the views from it and fetches two dictionary lists, whose replies fill the
 * occupation and title spinners with the user's current values preselected. The title row is shown
 * only for the occupation whose dict value is "1". Picking a work unit opens
 * ChooseMechanismActivity, and the chosen id is kept until save.
 */
package com.nortero.thoth.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.annotation.LogTag;
import app.annotation.Timeout;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.DictEntity;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.EditUserInfoApi;
import com.nortero.thoth.http.api.GetDictListApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.widget.DictSpinner;
import com.hjq.base.BaseActivity;
import com.hjq.widget.layout.SettingBar;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class SetUserWorkInfoActivity extends AppActivity {

    /**
     * Must match the literal key that start uses when it puts the user into the bundle, or
     * getSerializable returns nothing.
     */
    private static final String KEY_USER = "user";

    public interface OnModifyListener {
        void onModify() ;
    }

    @LogTag
    public static void start(BaseActivity activity, UserInfoEntity userInfoEntity, OnModifyListener listener) {
        Intent intent = new Intent(activity, SetUserWorkInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", userInfoEntity);
        intent.putExtras(bundle);

        // resultCode is not checked, so onModify runs for whatever result this screen returns, not
        // only after a save.
        activity.startActivityForResult(intent,(resultCode, data) -> {
            if(listener == null) return;
            listener.onModify();
        });
    }

    private SettingBar workUnitBar ;
    private SettingBar titleBar ;
    private DictSpinner occupationSpinner;
    private DictSpinner titleSpinner;
    private AppCompatButton saveButton;
    private final List<DictEntity> identityList = new ArrayList<>();
    private final List<DictEntity> titleList= new ArrayList<>();
    private String mechanismId;
    private UserInfoEntity userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_user_work_info;
    }

    @Override
    public void initData() {
        // The title row starts hidden unless the stored identity is "1"; later spinner changes
        // toggle it through updateTitleVisibility.
        if(userInfo != null) {
            workUnitBar.setRightText(userInfo.getMechanismName());
            String identity = userInfo.getIdentity();
            if(!TextUtils.isEmpty(identity)) {
                if(identity.equals("1")) {
                    titleBar.setVisibility(View.VISIBLE);
                    workUnitBar.setLineVisible(true);
                }
            }
        }

        // The two requests run independently and may answer in either order; each reply fills only
        // its own list and spinner.
        loadDictList("sys_user_identity");
        loadDictList("sys_user_title");
    }

    @Override
    public void initView() {
        // initData reads userInfo and every view assigned here, so these assignments must happen
        // before initData runs.
        userInfo = (UserInfoEntity)getSerializable(KEY_USER);
        occupationSpinner = (DictSpinner)findViewById(R.id.spinner_occupation);
        workUnitBar = (SettingBar)findViewById(R.id.sb_work_unit);
        titleBar = (SettingBar)findViewById(R.id.sb_title);
        titleSpinner = (DictSpinner)findViewById(R.id.spinner_title);
        saveButton = (AppCompatButton)findViewById(R.id.btn_save);

        setOnClickListener(workUnitBar, saveButton);

        occupationSpinner.setOnDictSelectedListener((position, entity) -> {
            updateTitleVisibility(position, entity);
        });
    }

    @Timeout
    @Override
    public void onClick(View view) {
        if(view == saveButton) {
            String toastMessage = null;
            EditUserInfoApi api = new EditUserInfoApi();
            DictEntity identity = occupationSpinner.getSelectedDict();
            // do/while(false) lets each failed check break out at once with its message set; a
            // null toastMessage afterwards means the request was already sent.
            do {
                if(identity == null) {
                    toastMessage = "\u8bf7\u9009\u62e9\u804c\u4e1a";
                    break;
                }
                api.setIdentity(identity.getDictValue());

                // A work unit is required only when none was chosen here and the user has no
                // existing organization name. When only the existing name is present, no
                // organization is put on the request.
                if(TextUtils.isEmpty(mechanismId) && TextUtils.isEmpty(userInfo.getOrganizationName())) {
                    toastMessage = "\u8bf7\u8f93\u5165\u5de5\u4f5c\u5355\u4f4d";
                    break;
                }else if (!TextUtils.isEmpty(mechanismId)){
                    api.setOrganizationName(mechanismId);
                }

                // Only identity "1" needs a title; any other occupation is saved without reading
                // the title spinner.
                if(!identity.getDictValue().equals("1")) {
                    editUserInfo(api);
                    break;
                }

                DictEntity title = titleSpinner.getSelectedDict();
                if(title == null) {
                    toastMessage = "\u8bf7\u9009\u62e9\u804c\u79f0";
                    break;
                }
                api.setTitle(title.getDictValue());

                editUserInfo(api);
            }while (false);

            if(toastMessage != null) {
                toast(toastMessage);
            }
        }

        if(view == workUnitBar) {
            // The chosen id is stored in mechanismId, and save later sends it as the organization
            // name.
            ChooseMechanismActivity.start(this, userInfo.getOrganizationName(), (id, name) -> {
                mechanismId = id;
                workUnitBar.setRightText(name);
            });
        }
    }

    /**
     * Loads one dictionary type. dictType picks which list and spinner the reply fills, and the
     * user's current identity or title is passed so the spinner can preselect it.
     */
    private void loadDictList(String dictType){
        EasyHttp.get(this)
                .api(new GetDictListApi().setDictType(dictType))
                .request(new HttpCallback<HttpData<List<DictEntity>>>(null){
                    @Override
                    public void onSucceed(HttpData<List<DictEntity>> data) {
                        List<DictEntity> allEntities = data.getData();
                        if(dictType.equals("sys_user_identity")) {
                            identityList.clear();
                            identityList.addAll(allEntities);

                            occupationSpinner.setData(userInfo.getIdentity() ,identityList);
                        }else if(dictType.equals("sys_user_title")){
                            titleList.clear();
                            titleList.addAll(allEntities);

                            titleSpinner.setData(userInfo.getTitle(),titleList);
                        }
                    }
                });
    }

    /**
     * Shows the title row only while the selected occupation's dict value is "1"; position is not
     * used.
     */
    private void updateTitleVisibility(int position, DictEntity entity) {
        titleBar.setVisibility(entity.getDictValue().equals("1") ? View.VISIBLE : View.GONE);
    }

    private void setMechanism(String id, String name) {
        mechanismId = id;
        workUnitBar.setRightText(name);
    }

    /**
     * On success this sets RESULT_OK and finishes, which triggers the result callback registered
     * in start.
     */
    public void editUserInfo(EditUserInfoApi api) {
        EasyHttp.put(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this){
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        toast("\u4fee\u6539\u6210\u529f");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
