/*
 * Builds a form for registering a new subject in the cached project and posts it to the server.
 * initView reads the project from AppCache, binds the views and parses the project's JSON param to
 * decide which optional rows show and which preset labels appear. initData then picks automatic or
 * manual numbering from the project's numType. Taps open date pickers or selection screens that
 * fill the shared fields and texts. onClick on save validates the fields in order into an
 * AddSubjectApi, and submitSubject sends it, signals through EventBus and closes the screen on
 * success.
 */
package com.nortero.thoth.ui.project.activity;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.ResearchCenterEntity;
import com.nortero.thoth.entity.ResearcherEntity;
import com.nortero.thoth.entity.SubjectParamEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.AddSubjectApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.widget.WrapLinearLayout;

import app.annotation.Timeout;
import com.nortero.thoth.cache.AppCache;
import app.client.core.ui.common.dialog.InputDialog;
import app.client.common.ui.widget.dialog.UserInfoContract;
import lib.common.app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 新增受试者
 */
public class AddSubjectsActivity extends AppActivity {

    private RelativeLayout siteLayout;
    private TextView siteText;

    private RelativeLayout researcherLayout;
    private TextView researcherText;

    private AppCompatEditText abbreviationEdit;
    private TextView subjectNumTypeText;
    private AppCompatEditText numEdit;
    private TextView screenDateText;

    private RelativeLayout nameLayout;
    private AppCompatEditText nameEdit;

    private RelativeLayout sexLayout;
    private RadioButton manRadio;
    private RadioButton womanRadio;

    private RelativeLayout birthdayLayout;
    private TextView birthdayText;

    private RelativeLayout phoneLayout;
    private AppCompatEditText phoneEdit;

    private RelativeLayout medNumberLayout;
    private AppCompatEditText medNumberEdit;

    private RelativeLayout inpatientNumberLayout;
    private AppCompatEditText inpatientNumberEdit;

    private RelativeLayout dischargeDateLayout;
    private TextView dischargeDateText;

    private WrapLinearLayout labelContainer;

    private AppCompatButton saveButton;

    private ProjectEntity project;
    /**
     * True unless initData finds a numType other than 0 or 1; while true, no patient number is
     * read from numEdit on save.
     */
    private boolean autoNumber = true;
    /**
     * Every label CheckBox in the order it was created, preset labels first and then labels typed
     * in the dialog; save walks this list to collect the checked texts.
     */
    private final List<CheckBox> labelBoxes = new ArrayList<>();
    /**
     * Running count of checked labels, kept by onLabelChecked and tested against the cap of 3.
     */
    private int selectedLabelCount = 0;


    /**
     * Set only by setResearchCenter; an empty value blocks both opening the researcher picker and
     * saving.
     */
    private String researchCenterId;
    /**
     * Set only by setResearcher and sent as the researcher on save.
     */
    private String researcherUserId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_subjects;
    }

    @Override
    public void initData() {
        // Relies on initView having already read the project and bound subjectNumTypeText and
        // numEdit; with no cached project the numbering row is left as the layout defines it.
        if (project == null) {
            return;
        }

        int numType = project.getNumType();
        // For example numType 0 or 1 gives automatic numbering with numEdit hidden, while numType
        // 2 shows numEdit and makes the number required on save.
        autoNumber = numType == 0 || project.getNumType() == 1;
        if (autoNumber) {
            subjectNumTypeText.setText("自动生成");
            numEdit.setVisibility(View.GONE);
        } else {
            subjectNumTypeText.setText("手动设置");
            numEdit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView() {
        // Must come before applyParams and the click checks below, which all read this field; it
        // stays null if the cache holds no project.
        project = AppCache.getInstance().getProject();

        // Views must be bound before applyParams changes their visibility or addLabels fills
        // labelContainer.
        bindViews();

        if (project != null) {
            try {
                Gson gson = new Gson();
                SubjectParamEntity subjectParam = gson.fromJson(project.getParam(), SubjectParamEntity.class);
                applyParams(subjectParam);
            } catch (Exception ex) {
                // When the param JSON cannot be parsed, the form falls back to no preset labels,
                // but the add button is still placed so the user can type labels.
                addLabels(new ArrayList<>());
                ex.printStackTrace();
            }
        }

        // Caps a manually entered patient number at 30 characters.
        numEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        setOnClickListener(screenDateText,
                birthdayLayout,
                dischargeDateLayout,
                siteLayout,
                researcherLayout,
                saveButton);
    }

    @Timeout
    @Override
    public void onClick(View view) {
        if (view == screenDateText) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            new UserInfoContract.Builder(this, calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 10)
                    .setTitle("请设置筛选时间")
                    .setListener((dialog, year, month, day) -> applyScreenDate(dialog, year, month, day))
                    .show();
        } else if (view == birthdayLayout) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            new UserInfoContract.Builder(this, calendar.get(Calendar.YEAR) - 100)
                    .setTitle("请设置出生日期")
                    .setListener((dialog, year, month, day) -> applyBirthday(dialog, year, month, day))
                    .show();
        } else if (view == dischargeDateLayout) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            new UserInfoContract.Builder(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 10)
                    .setTitle("请设置出院日期")
                    .setListener((dialog, year, month, day) -> applyDischargeDate(dialog, year, month, day))
                    .show();
        } else if (view == siteLayout) {
            if (project == null) {
                toast("获取项目信息异常，请退出重试");
                return;
            }
            // The chosen center comes back through the callback and is stored by
            // setResearchCenter.
            SelectResearchCenterActivity.start(this, project.getId(), entity -> setResearchCenter(entity));
        } else if (view == researcherLayout) {
            if (project == null) {
                toast("获取项目信息异常，请退出重试");
                return;
            }
            // The researcher list is asked for by center id, so a center has to be chosen first.
            if (TextUtils.isEmpty(researchCenterId)) {
                toast("请先选择研究中心");
                return;
            }
            SelectResearcherActivity.start(this, project.getId(), researchCenterId, entity -> {
                setResearcher(entity);
            });
        } else if (view == saveButton) {
            if (project == null) {
                toast("获取项目信息异常，请退出重试");
                return;
            }
            // Each check below returns on its first failure with a toast, so only the first
            // missing required field is reported and nothing is sent.
            AddSubjectApi addSubjectApi = new AddSubjectApi();
            addSubjectApi.setProjectId(project.getId());

            if (TextUtils.isEmpty(researchCenterId)) {
                toast("请选择研究中心");
                return;
            }
            addSubjectApi.setSiteId(researchCenterId);

            if (TextUtils.isEmpty(researcherUserId)) {
                toast("请选择研究者");
                return;
            }
            addSubjectApi.setResearcher(researcherUserId);

            String abbr = Objects.requireNonNull(abbreviationEdit.getText()).toString();
            if (TextUtils.isEmpty(abbr)) {
                toast("请输入姓名缩写");
                return;
            }
            addSubjectApi.setNameAcronym(abbr);

            String screenDate = Objects.requireNonNull(screenDateText.getText()).toString();
            // The date text still holds the placeholder 请选择 until a date is picked, so it counts
            // as empty.
            if (TextUtils.isEmpty(screenDate) || screenDate.equals("请选择")) {
                toast("请选择筛选时间");
                return;
            }
            addSubjectApi.setScreenDate(screenDate);

            // With automatic numbering the number is left out of the request entirely.
            if (!autoNumber) {
                String num = Objects.requireNonNull(numEdit.getText()).toString();
                if (TextUtils.isEmpty(num)) {
                    toast("请输入筛选号");
                    return;
                }
                addSubjectApi.setPatientNo(num);
            }

            String name = Objects.requireNonNull(nameEdit.getText()).toString();
            // Empty optional text is sent as null rather than an empty string; the same rule holds
            // for the outpatient and inpatient numbers below.
            addSubjectApi.setPatientName(TextUtils.isEmpty(name) ? null : name);

            // Gives M when the man radio is checked, F when the woman radio is checked, and null
            // when neither is.
            addSubjectApi.setGender(manRadio.isChecked() ? "M" : womanRadio.isChecked() ? "F" :
                    null);

            String birthday = birthdayText.getText().toString();
            // Birthday is optional; it is set only once a real date has replaced the placeholder.
            if (!TextUtils.isEmpty(birthday) && !birthday.equals("请选择")) {
                addSubjectApi.setBirthday(birthday);
            }

            String phone = Objects.requireNonNull(phoneEdit.getText()).toString();
            // A phone is optional, but once typed it must match the regex_phone_number resource,
            // or the save stops here.
            if (!TextUtils.isEmpty(phone)) {
                String mobileNumberRegex = getResources().getString(R.string.regex_phone_number);
                if (TextUtils.isEmpty(phone) || !phone.matches(mobileNumberRegex)) {
                    toast("请正确输入11位手机号码！");
                    return;
                } else {
                    addSubjectApi.setMobile(phone);
                }
            }

            String medNumber = Objects.requireNonNull(medNumberEdit.getText()).toString();
            addSubjectApi.setOutpatientNo(TextUtils.isEmpty(medNumber) ? null : medNumber);

            String inpatientNumber = Objects.requireNonNull(inpatientNumberEdit.getText()).toString();
            addSubjectApi.setInpatientNo(TextUtils.isEmpty(inpatientNumber) ? null : inpatientNumber);

            String dischargeDate = dischargeDateText.getText().toString();
            if (!TextUtils.isEmpty(dischargeDate) && !dischargeDate.equals("请选择")) {
                addSubjectApi.setDischargeDate(dischargeDate);
            }

            // Checked labels are gathered in creation order and joined with commas, so checking A
            // and C out of A, B, C sends "A,C"; no checked labels sends null.
            ArrayList<String> labels = new ArrayList<>();
            for (CheckBox box : labelBoxes) {
                if (box.isChecked()) {
                    labels.add(box.getText().toString());
                }
            }
            String labelStr = StringUtils.join(labels, ",");
            addSubjectApi.setLabels(TextUtils.isEmpty(labelStr) ? null : labelStr);

            submitSubject(addSubjectApi);
        }
    }

    private void bindViews() {
        siteLayout = (RelativeLayout) findViewById(R.id.rl_site);
        siteText = (TextView) findViewById(R.id.tv_site);
        researcherLayout = (RelativeLayout) findViewById(R.id.rl_researcher);
        researcherText = (TextView) findViewById(R.id.tv_researcher);
        abbreviationEdit = (AppCompatEditText) findViewById(R.id.et_abbreviation_name);
        subjectNumTypeText = (TextView) findViewById(R.id.tv_subject_num_type);
        numEdit = (AppCompatEditText) findViewById(R.id.et_num);
        screenDateText = (TextView) findViewById(R.id.tv_screen_date);

        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        nameEdit = (AppCompatEditText) findViewById(R.id.et_name);

        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        manRadio = (RadioButton) findViewById(R.id.rb_sex_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_sex_woman);

        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);

        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneEdit = (AppCompatEditText) findViewById(R.id.et_phone);

        medNumberLayout = (RelativeLayout) findViewById(R.id.rl_med_number);
        medNumberEdit = (AppCompatEditText) findViewById(R.id.et_med_number);

        inpatientNumberLayout = (RelativeLayout) findViewById(R.id.rl_inpatient_number);
        inpatientNumberEdit = (AppCompatEditText) findViewById(R.id.et_inpatient_number);

        dischargeDateLayout = (RelativeLayout) findViewById(R.id.rl_discharge_date);
        dischargeDateText = (TextView) findViewById(R.id.tv_discharge_date);

        labelContainer = (WrapLinearLayout) findViewById(R.id.ll_label_container);
        saveButton = (AppCompatButton) findViewById(R.id.btn_save);
    }

    /**
     * Adds each preset label in list order, then appends the add image, which therefore always
     * sits as the last child of labelContainer; a null list is treated as empty.
     */
    private void addLabels(List<String> labelList) {
        if (labelList == null) {
            labelList = new ArrayList<>();
        }
        // labelPadding is the horizontal padding inside each label. Labels and the add button share the
        // dp_30 height, and the button is square.
        int labelPadding = getResources().getDimensionPixelSize(R.dimen.dp_9);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_30);
        int addButtonSize = getResources().getDimensionPixelSize(R.dimen.dp_30);
        ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.selector_add_subjects_label_color);
        int index = 0;
        for (String label : labelList) {
            addLabel(index++, labelPadding, height, colorStateList, label, false);
        }

        AppCompatImageView labelAddImage = new AppCompatImageView(this);
        labelAddImage.setBackgroundResource(R.mipmap.icon_add_subject_label);
        // The same padding, height and colors go to the dialog so typed labels match the preset
        // ones.
        labelAddImage.setOnClickListener(v -> showAddLabelDialog(labelPadding, height, colorStateList, v));

        // Width and height are both dp_30, so the add image is square and lines up with the label
        // height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(addButtonSize, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        labelAddImage.setLayoutParams(layoutParams);

        labelContainer.addView(labelAddImage);
    }

    private void showAddLabelDialog(int labelPadding, int height, ColorStateList colorStateList, View v) {
        // The regex takes 1 to 10 characters of any kind, and the dialog cannot be dismissed by
        // tapping outside it.
        new InputDialog.Builder(this)
                .setTitle("请输入1-10位标签")
                .setPositiveButton(getString(R.string.common_confirm))
                .setNegativeButton(getString(R.string.common_cancel))
                .setRegex("^.{1,10}$")
                .setCancelable(false)
                .setListener(new InputDialog.OnListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        // Empty input adds nothing and leaves the dialog open.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }

                        // The new label's index is its position at the end of labelBoxes, so with
                        // 4 labels already present it gets index 4.
                        int index = labelBoxes.size();
                        addLabel(index, labelPadding, height, colorStateList, content, true);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Creates a checkable label styled by the selector background and color list, with the default
     * check mark removed, and registers it in labelBoxes before placing it in the container.
     */
    private void addLabel(int index, int labelPadding, int height, ColorStateList colorStateList, String label, boolean toLast) {

        CheckBox box = new CheckBox(this);
        // The view id equals the label's position in labelBoxes.
        box.setId(index);
        box.setBackgroundResource(R.drawable.bg_selector_add_subjects_label);
        box.setButtonDrawable(null);
        box.setText(label);
        box.setPadding(labelPadding, 0, labelPadding, 0);
        box.setTextSize(15f);
        box.setTextColor(colorStateList);
        box.setOnCheckedChangeListener((buttonView, isChecked) -> onLabelChecked(buttonView, isChecked));

        labelBoxes.add(box);

        if (toLast) {
            // Insert before the trailing add button
            labelContainer.addView(box, labelContainer.getChildCount() - 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        } else {
            // Preset labels are appended in order while the add image is not yet in the container,
            // which keeps them ahead of it.
            labelContainer.addView(box, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
    }

    /**
     * Counts checks up and unchecks down, so the count follows the state of every box in
     * labelBoxes.
     */
    private void onLabelChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedLabelCount++;
        } else {
            selectedLabelCount--;
        }

        // A check that takes the count above 3 is undone at once with a toast, so the limit is
        // three checked labels.
        if (selectedLabelCount > 3) {
            toast("只允许添加3个标签");
            buttonView.setChecked(false);
            selectedLabelCount--;
        }
    }

    /**
     * Formats the picked date as year-month-day with two-digit month and day, so year 7, month 3,
     * day 5 shows as "7-03-05"; the same format is used for the birthday and discharge date and is
     * what save sends.
     */
    public void applyScreenDate(BaseDialog dialog, int year, int month, int day) {
        String screenDate = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day);
        screenDateText.setText(screenDate);
    }

    public void applyBirthday(BaseDialog dialog, int year, int month, int day) {
        String birthdayDate = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day);
        birthdayText.setText(birthdayDate);
    }

    /**
     * Accepts the discharge date only if it falls strictly after a chosen birthday; with no
     * birthday chosen, any date is accepted.
     */
    public void applyDischargeDate(BaseDialog dialog, int year, int month, int day) {
        String dischargeDate = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, day);
        String birthday = birthdayText.getText().toString();
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("请选择")) {
            // The pattern matches the one the birthday text was written with, so the stored text
            // parses back to a date.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = formatter.parse(birthday);

                if (date == null) {
                    dischargeDateText.setText(dischargeDate);
                    return;
                }

                Calendar birthdayCalendar = Calendar.getInstance();
                birthdayCalendar.setTime(date);

                Calendar dischargeCalendar = Calendar.getInstance();
                // Clearing the calendar drops the current time of day, so both dates compare at
                // midnight and a discharge on the birthday itself is rejected.
                dischargeCalendar.clear();
                // The dialog month is 1-based, as the direct use in the formatted text shows,
                // while Calendar months start at 0.
                dischargeCalendar.set(year, month - 1, day);

                if (dischargeCalendar.after(birthdayCalendar)) {
                    dischargeDateText.setText(dischargeDate);
                } else {
                    toast("出院日期必须大于出生日期");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            dischargeDateText.setText(dischargeDate);
        }
    }

    /**
     * A null param leaves every optional row as the layout defines it and adds no labels.
     */
    private void applyParams(SubjectParamEntity subjectParam) {
        if (subjectParam == null) {
            return;
        }

        // Each known key makes its optional row visible; unknown keys are ignored and a repeated
        // key only sets the same visibility again.
        List<String> displayItems = subjectParam.getOptions();
        if (displayItems != null && displayItems.size() > 0) {
            for (String item : displayItems) {
                RelativeLayout layout;
                switch (item) {
                    case "patientName":
                        layout = nameLayout;
                        break;
                    case "mobile":
                        layout = phoneLayout;
                        break;
                    case "birthday":
                        layout = birthdayLayout;
                        break;
                    case "gender":
                        layout = sexLayout;
                        break;
                    case "outpatientNo":
                        layout = medNumberLayout;
                        break;
                    case "dischargeDate":
                        layout = dischargeDateLayout;
                        break;
                    case "inpatientNo":
                        layout = inpatientNumberLayout;
                        break;
                    default:
                        layout = null;
                        break;
                }
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Preset labels are placed after the rows are shown; getLabels may be null, which
        // addLabels treats as an empty list.
        addLabels(subjectParam.getLabels());
    }

    private void setResearchCenter(ResearchCenterEntity entity) {
        // The id is what save sends and what the researcher picker is scoped by, while the
        // organisation name is only shown.
        researchCenterId = entity.getId();
        siteText.setText(entity.getOrgName());
    }

    private void setResearcher(ResearcherEntity entity) {
        // The user id is sent on save, while the nick name is only shown.
        researcherUserId = entity.getUserId();
        researcherText.setText(entity.getNickName());
    }

    private void submitSubject(AddSubjectApi addSubjectApi) {
        EasyHttp.post(this).api(addSubjectApi)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        toast("新增成功");

                        // An empty SubjectsEntity on the default EventBus tells any subscribers a
                        // subject was added, before this screen closes.
                        EventBus.getDefault().post(new SubjectsEntity());
                        finish();
                    }
                });
    }
}
