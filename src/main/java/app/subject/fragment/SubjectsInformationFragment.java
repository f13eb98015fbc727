/*
 * Shows one subject's details as rows of labelled values and reloads them on pull-to-refresh.
 * initView takes the subject and project from AppCache and binds the rows. initData first makes
 * visible the optional rows named in the project's JSON parameter, then requests the subject by
 * id. A successful response is written back to AppCache and copied field by field into the rows,
 * and the end of every request stops the refresh animation. The static getters let the anonymous
 * HTTP callback reach this fragment's rows.
 */
package app.subject.fragment;

import android.view.View;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectParamEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.GetSubjectInfoApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.hjq.widget.layout.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.BaseHttpFragment;
import com.nortero.thoth.cache.AppCache;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

import okhttp3.Call;

/**
 * desc   : 受试者信息界面
 */
public class SubjectsInformationFragment extends BaseHttpFragment<SubjectsInformationActivity> {


    /**
     * 医院
     */
    private SettingBar hospBar;

    /**
     * 研究者
     */
    private SettingBar researcherBar;

    /**
     * 姓名缩写
     */
    private SettingBar nameAcronymBar;

    /**
     * 病例号
     */
    private SettingBar patientNoBar;

    /**
     * 分组编号
     */
    private SettingBar groupNoBar;

    /**
     * 分组名称
     */
    private SettingBar groupNameBar;

    /**
     * 分组日期
     */
    private SettingBar groupDateBar;

    /**
     * 姓名
     */
    private SettingBar nameBar;

    /**
     * 性别
     */
    private SettingBar sexBar;

    /**
     * 出生日期
     */
    private SettingBar birthdayBar;

    /**
     * 联系电话
     */
    private SettingBar phoneBar;

    /**
     * 门诊号
     */
    private SettingBar medNumberBar;

    /**
     * 住院号
     */
    private SettingBar inpatientNumberBar;

    /**
     * 出院日期
     */
    private SettingBar dischargeDateBar;

    /**
     * 下拉刷新布局
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 受试者信息
     */
    private SubjectsEntity subject;

    /**
     * 项目信息
     */
    private ProjectEntity project;

    /**
     * Takes no arguments: the subject and project come from AppCache in initView, so the cache
     * must be filled before this fragment's views are created.
     */
    public static SubjectsInformationFragment newInstance() {
        return new SubjectsInformationFragment();
    }

    /**
     * 加载受试者信息
     */
    private void loadSubjectInfo(String patientId) {
        // Requests one subject by the given patient id, scoped to the cached project's id; the
        // same call serves the first load from initData and every pull-to-refresh.
        EasyHttp.get(this)
                .api(new GetSubjectInfoApi(patientId).setProjectId(project.getId()))
                .request(new HttpCallback<HttpData<SubjectsEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<SubjectsEntity> data) {
                        // The fresh entity replaces the cached subject, so screens that read
                        // AppCache later see these values rather than the ones this fragment
                        // started with.
                        SubjectsEntity entity = data.getData();
                        // 更新成全局缓存
                        AppCache.getInstance().setSubject(entity);

                        // 机构名称（单位名称）
                        getHospBar(SubjectsInformationFragment.this).setRightText(entity.getOrgName());
                        // 主要研究者
                        getResearcherBar(SubjectsInformationFragment.this).setRightText(entity.getResearcherName());
                        // 姓名缩写
                        getNameAcronymBar(SubjectsInformationFragment.this).setRightText(entity.getNameAcronym());
                        // 院内号
                        getPatientNoBar(SubjectsInformationFragment.this).setRightText(entity.getPatientNo());
                        // 分组编号
                        getGroupNoBar(SubjectsInformationFragment.this).setRightText(entity.getGroupNo());
                        // 分组名称
                        getGroupNameBar(SubjectsInformationFragment.this).setRightText(entity.getGroupName());
                        // 分组日期
                        getGroupDateBar(SubjectsInformationFragment.this).setRightText(entity.getGroupDate());
                        // 姓名
                        getNameBar(SubjectsInformationFragment.this).setRightText(entity.getPatientName());
                        // 性别
                        if("M".equals(entity.getGender())){
                            // Only "M" and "F" are mapped to a label; any other value, null
                            // included, leaves the row's text as it was, so a refresh can keep an
                            // older label.
                            getSexBar(SubjectsInformationFragment.this).setRightText("男");
                        } else if ("F".equals(entity.getGender())) {
                            getSexBar(SubjectsInformationFragment.this).setRightText("女");
                        }
                        // 出生日期
                        getBirthdayBar(SubjectsInformationFragment.this).setRightText(entity.getBirthday());
                        // 联系电话
                        getPhoneBar(SubjectsInformationFragment.this).setRightText(entity.getMobile());
                        // 门诊号
                        getMedNumberBar(SubjectsInformationFragment.this).setRightText(entity.getOutpatientNo());
                        // 住院号
                        getInpatientNumberBar(SubjectsInformationFragment.this).setRightText(entity.getInpatientNo());
                        // 出院日期
                        getDischargeDateBar(SubjectsInformationFragment.this).setRightText(entity.getDischargeDate());

                    }

                    @Override
                    public void onEnd(Call call) {
                        // onEnd follows success and failure alike, so the pull-to-refresh
                        // animation is stopped whatever the outcome.
                        super.onEnd(call);
                        getRefreshLayout(SubjectsInformationFragment.this).finishRefresh();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subjects_information;
    }

    @Override
    public void initView() {
        // Both entities are read once here; the refresh listener and initData take the subject id
        // and project id from these fields, not from the cache.
        subject = AppCache.getInstance().getSubject();
        project = AppCache.getInstance().getProject();
        refreshLayout = findViewById(R.id.refreshLayout);
        hospBar = findViewById(R.id.sb_hosp);
        researcherBar = findViewById(R.id.sb_researcher);
        nameAcronymBar = findViewById(R.id.sb_name_acronym);
        patientNoBar = findViewById(R.id.sb_patient_no);
        groupNoBar = findViewById(R.id.sb_group_no);
        groupNameBar = findViewById(R.id.sb_group_name);
        groupDateBar = findViewById(R.id.sb_group_date);
        nameBar = findViewById(R.id.sb_name);
        sexBar = findViewById(R.id.sb_sex);
        birthdayBar = findViewById(R.id.sb_birthday);
        phoneBar = findViewById(R.id.sb_phone);
        medNumberBar = findViewById(R.id.sb_med_number);
        inpatientNumberBar = findViewById(R.id.sb_inpatient_number);
        dischargeDateBar = findViewById(R.id.sb_discharge_date);
        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(refreshSource -> loadSubjectInfo(subject.getId()));
    }

    @Override
    public void initData() {
        try {
            // The project parameter is a JSON string; Gson returns null for a null string, which
            // showOptionalFields ignores, while malformed JSON throws and is caught here, so the
            // subject still loads with only the default rows.
            SubjectParamEntity entity = new Gson().fromJson(project.getParam(), SubjectParamEntity.class);
            showOptionalFields(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the visibility pass, so optional rows are already shown when the response
        // fills them.
        loadSubjectInfo(subject.getId());
    }

    /**
     * 根据参数控制信息字段的显示隐藏
     */
    private void showOptionalFields(SubjectParamEntity entity) {
        // A missing entity, a missing list or an empty list all leave every row as the layout
        // declares it.
        if (entity == null) {
            return;
        }

        List<String> options = entity.getOptions();

        if (options == null) return;

        if (options.size() <= 0) return;

        // Each listed key makes its row visible; unknown keys fall through the switch and repeated
        // keys change nothing. For example, ["gender","mobile"] shows the sex and phone rows and
        // touches no others. Rows are never hidden here.
        for (String field : options) {
            switch (field) {
                case "patientName":
                    nameBar.setVisibility(View.VISIBLE);
                    break;
                case "gender":
                    sexBar.setVisibility(View.VISIBLE);
                    break;
                case "birthday":
                    birthdayBar.setVisibility(View.VISIBLE);
                    break;
                case "mobile":
                    phoneBar.setVisibility(View.VISIBLE);
                    break;
                case "outpatientNo":
                    medNumberBar.setVisibility(View.VISIBLE);
                    break;
                case "inpatientNo":
                    inpatientNumberBar.setVisibility(View.VISIBLE);
                    break;
                case "dischargeDate":
                    dischargeDateBar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Static accessors that take the fragment explicitly; the HTTP callback uses them to reach
     * this instance's views.
     */
    public static SettingBar getHospBar(SubjectsInformationFragment fragment) {
        return fragment.hospBar;
    }

    public static SettingBar getResearcherBar(SubjectsInformationFragment fragment) {
        return fragment.researcherBar;
    }

    public static SettingBar getNameAcronymBar(SubjectsInformationFragment fragment) {
        return fragment.nameAcronymBar;
    }

    public static SettingBar getPatientNoBar(SubjectsInformationFragment fragment) {
        return fragment.patientNoBar;
    }

    public static SettingBar getGroupNoBar(SubjectsInformationFragment fragment) {
        return fragment.groupNoBar;
    }

    public static SettingBar getGroupNameBar(SubjectsInformationFragment fragment) {
        return fragment.groupNameBar;
    }

    public static SettingBar getGroupDateBar(SubjectsInformationFragment fragment) {
        return fragment.groupDateBar;
    }

    public static SettingBar getNameBar(SubjectsInformationFragment fragment) {
        return fragment.nameBar;
    }

    public static SettingBar getSexBar(SubjectsInformationFragment fragment) {
        return fragment.sexBar;
    }

    public static SettingBar getBirthdayBar(SubjectsInformationFragment fragment) {
        return fragment.birthdayBar;
    }

    public static SettingBar getPhoneBar(SubjectsInformationFragment fragment) {
        return fragment.phoneBar;
    }

    public static SettingBar getMedNumberBar(SubjectsInformationFragment fragment) {
        return fragment.medNumberBar;
    }

    public static SettingBar getInpatientNumberBar(SubjectsInformationFragment fragment) {
        return fragment.inpatientNumberBar;
    }

    public static SettingBar getDischargeDateBar(SubjectsInformationFragment fragment) {
        return fragment.dischargeDateBar;
    }

    public static SmartRefreshLayout getRefreshLayout(SubjectsInformationFragment fragment) {
        return fragment.refreshLayout;
    }
}
