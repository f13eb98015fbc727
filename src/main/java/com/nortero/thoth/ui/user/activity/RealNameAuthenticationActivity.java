/*
 * Runs the real-name verification screen. It shows the user's ID card data and lets the user pick
 * or photograph each side of the card for server-side OCR, which pre-fills the form. Submitting
 * creates an account through CreateEsignAccountApi and opens a face-verification page. The user
 * data comes from the launching intent or from GetUserInfoApi, is held in userInfo, and is changed
 * by OCR and by account creation. Clicks pass through a repeat-click filter in onClickAdvice, then
 * handleClick routes them to the photo picker or to submit(); picker results return through
 * PhotoPickCallback to runIdCardOcr, and an AuthEvent reloads the user.
 */
package com.nortero.thoth.ui.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.annotation.LogTag;
import app.annotation.Permission;
import app.annotation.Timeout;
import app.client.common.image.loader.ImageRequestBuilder;
import app.support.EsignHelper;
import app.support.ImageCompressor;
import app.client.core.support.ImageEngine;
import app.user.launch.RealNameAuthStatusTask;
import app.user.launch.RealNameAuthTask;

import com.nortero.thoth.R;
import com.nortero.thoth.aop.LogAspect;
import com.nortero.thoth.aop.PermissionsAspect;
import com.nortero.thoth.aop.SingleClickAspect;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.IdCardOcrEntity;
import com.nortero.thoth.entity.IndivIdentityUrlRespEntity;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.CreateEsignAccountApi;
import com.nortero.thoth.http.api.GetIndivIdentityUrlApi;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.api.IdCardOCRApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.http.model.HttpUserData;
import com.nortero.thoth.widget.RatioImageView;
import com.belretra.esignsdk.data.AuthEvent;
import com.hjq.shape.view.ShapeButton;

import com.hjq.http.EasyHttp;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnUpdateListener;

/**
 * 实名认证
 */
public class RealNameAuthenticationActivity extends AppActivity {

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Bundle key under which launch stores the user and initView reads it back with
     * getSerializable; both sides must use this same key.
     */
    private static final String KEY_USER = "user";

    // 切面织入所需的连接点静态信息及注解缓存
    private static org.aspectj.lang.JoinPoint.StaticPart startStaticPart;
    /**
     * These annotation caches start empty; each is filled by reflection on the first call of its
     * method and reused on later calls.
     */
    private static Annotation startAnnotation;
    private static org.aspectj.lang.JoinPoint.StaticPart onClickStaticPart;
    private static Annotation onClickAnnotation;
    private static org.aspectj.lang.JoinPoint.StaticPart startChoosePhotoStaticPart;
    private static Annotation startChoosePhotoAnnotation;

    private RatioImageView emblemView;
    private RatioImageView portraitView;
    private AppCompatEditText nameEdit;
    private AppCompatEditText idNumberEdit;
    private AppCompatEditText issueDateEdit;
    private AppCompatEditText validityEdit;
    private AppCompatEditText issuingAuthorityEdit;
    private AppCompatEditText addressEdit;
    private ShapeButton submitButton;
    /**
     * Created in initView; init is called only when the user is shown as unverified, and release
     * runs when an AuthEvent arrives.
     */
    private EsignHelper esignHelper;
    private TextView phoneText;
    private TextView authStatusText;

    /**
     * Null until it is read from the intent or loaded from the server; OCR results and a newly
     * created account id are written into it, so later submits see them.
     */
    private UserInfoEntity userInfo;

    static {
        // Must run before start, onClick or startChoosePhoto is first called, since each passes these static
        // parts to the join-point factory.
        initStaticParts();
    }

    @LogTag
    public static void start(Context context, UserInfoEntity user) throws Throwable {
        // A static method has no executing object or target, so both are null; the recorded
        // arguments are the two parameters in declaration order.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(startStaticPart, null, null, context, user);
        LogAspect aspect = LogAspect.aspectOf();
        Object[] args = {context, user, joinPoint};
        // The arguments plus the join point go to RealNameAuthTask, whose linkClosureAndJoinPoint
        // returns the ProceedingJoinPoint handed to LogAspect.
        ProceedingJoinPoint proceedingJoinPoint = new RealNameAuthTask(args).linkClosureAndJoinPoint(65536);
        Annotation annotation = startAnnotation;
        if (annotation == null) {
            annotation = RealNameAuthenticationActivity.class.getDeclaredMethod("start", Context.class, UserInfoEntity.class)
                    .getAnnotation(LogTag.class);
            startAnnotation = annotation;
        }
        // start builds no intent itself; everything after this point happens inside LogAspect's
        // around advice.
        aspect.aroundJoinPoint(proceedingJoinPoint, (LogTag) annotation);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name_authentication;
    }

    /**
     * The user extra is read here, before initData runs, so initData can tell whether a server
     * fetch is needed; esignHelper is created here because showUserInfo may call init on it.
     */
    @Override
    public void initView() {
        esignHelper = new EsignHelper();

        userInfo = (UserInfoEntity) getSerializable(KEY_USER);

        emblemView = findViewById(R.id.iv_id_card_national_emblem);
        portraitView = findViewById(R.id.iv_id_card_portrait);
        nameEdit = findViewById(R.id.et_name);
        idNumberEdit = findViewById(R.id.et_id_card);
        issueDateEdit = findViewById(R.id.et_date_of_issue);
        validityEdit = findViewById(R.id.et_validity_of_certificate);
        issuingAuthorityEdit = findViewById(R.id.et_issue_authority);
        addressEdit = findViewById(R.id.et_address);
        phoneText = findViewById(R.id.tv_phone);
        authStatusText = findViewById(R.id.tv_auth_status);
        submitButton = findViewById(R.id.btn_open);

        // All three views share onClick, and handleClick later tells them apart by identity.
        setOnClickListener(submitButton, emblemView, portraitView);
    }

    @Override
    public void initData() {
        // A user supplied in the intent is shown as is, with no refresh from the server.
        if (userInfo == null) {
            loadUserInfo();
        } else {
            showUserInfo();
        }
    }

    @Override
    @Timeout
    public void onClick(View view) {
        try {
            // The activity is both the executing object and the target, and the view is the only
            // recorded argument.
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // onClickAdvice reads the signature and arguments from this ProceedingJoinPoint and
            // continues by calling handleClick itself rather than proceed().
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = RealNameAuthenticationActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Timeout.class);
                onClickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (Timeout) annotation);
        } catch (Throwable thrown) {
            // Checked exceptions from the reflective lookup or the advice chain are rethrown
            // unchanged, because onClick cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // With no user, only the status label is cleared and every other view keeps its layout
        // state.
        if (userInfo == null) {
            authStatusText.setText("");
            return;
        }

        phoneText.setText(userInfo.getPhonenumber());
        nameEdit.setText(userInfo.getRealName());
        idNumberEdit.setText(userInfo.getIdNumber());
        String period = userInfo.getValidityPeriod();
        if (!TextUtils.isEmpty(period)) {
            // Expects exactly one hyphen: "2015.01.01-2035.01.01" gives the issue date
            // "2015.01.01" and the validity "2035.01.01". A value with hyphens inside its dates
            // splits into more than two parts and fills neither field.
            String[] parts = period.split("-");
            if (parts.length == 2) {
                issueDateEdit.setText(parts[0]);
                validityEdit.setText(parts[1]);
            }
        }
        issuingAuthorityEdit.setText(userInfo.getIssuedBy());
        addressEdit.setText(userInfo.getAddress());
        // Server image URLs are loaded only when present; otherwise the layout's placeholder
        // stays.
        if (!TextUtils.isEmpty(userInfo.getIdFaceUrl())) {
            ImageRequestBuilder.with(getContext()).asDrawable().load(userInfo.getIdFaceUrl()).error(R.mipmap.pic_id_card_error).into(portraitView);
        }
        if (!TextUtils.isEmpty(userInfo.getIdNationalEmblemUrl())) {
            ImageRequestBuilder.with(getContext()).asDrawable().load(userInfo.getIdNationalEmblemUrl()).error(R.mipmap.pic_id_card_error).into(emblemView);
        }

        // Only 0 counts as unverified. Any other value shows as passed and hides the submit
        // button, and the helper is initialised only in the unverified case.
        int status = userInfo.getAuthentic();
        if (status == 0) {
            authStatusText.setText("未认证");
            submitButton.setVisibility(View.VISIBLE);
            esignHelper.init(this);
        } else {
            authStatusText.setText("认证通过");
            submitButton.setVisibility(View.GONE);
        }

        // Once an account id exists the identity fields become read-only, although OCR results can
        // still set their text programmatically.
        if (!TextUtils.isEmpty(userInfo.getAccountId())) {
            nameEdit.setEnabled(false);
            idNumberEdit.setEnabled(false);
            issueDateEdit.setEnabled(false);
            validityEdit.setEnabled(false);
            issuingAuthorityEdit.setEnabled(false);
            addressEdit.setEnabled(false);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // No failure handler is overridden here, so on failure userInfo keeps its previous value,
        // which may be null.
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpUserData<UserInfoEntity>>(this) {
                    @Override
                    public void onSucceed(HttpUserData<UserInfoEntity> result) {
                        userInfo = result.getUser();
                        showUserInfo();
                        // Posted after the screen is updated, so other EventBus subscribers to
                        // UserInfoEntity receive the refreshed data.
                        EventBus.getDefault().post(userInfo);
                    }
                });
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Runs on the main thread. The helper is released before the reload, and showUserInfo calls
     * init again if the reloaded status is still 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processResult(AuthEvent event) {
        toast("实名认证成功");
        esignHelper.release();
        loadUserInfo();
    }

    /**
     * 选照片
     */
    @Permission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    private void startChoosePhoto(int idCardType) throws NoSuchMethodException {
        // The int is boxed because join-point arguments are objects.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(startChoosePhotoStaticPart, this, this, org.aspectj.runtime.internal.Conversions.intObject(idCardType));
        PermissionsAspect aspect = PermissionsAspect.aspectOf();
        Object[] args = {this, org.aspectj.runtime.internal.Conversions.intObject(idCardType), joinPoint};
        // The activity, the boxed type and the join point go to RealNameAuthStatusTask; its linked
        // ProceedingJoinPoint goes to PermissionsAspect together with the Permission annotation
        // declared above.
        ProceedingJoinPoint proceedingJoinPoint = new RealNameAuthStatusTask(args).linkClosureAndJoinPoint(69648);
        Annotation annotation = startChoosePhotoAnnotation;
        if (annotation == null) {
            annotation = RealNameAuthenticationActivity.class.getDeclaredMethod("startChoosePhoto", int.class)
                    .getAnnotation(Permission.class);
            startChoosePhotoAnnotation = annotation;
        }
        aspect.aroundJoinPoint(proceedingJoinPoint, (Permission) annotation);
    }

    // 从相册选择图片
    public static final void openImagePicker(RealNameAuthenticationActivity activity, int idCardType, org.aspectj.lang.JoinPoint joinPoint) {
        // Opens an image-only gallery with a camera entry, exactly one selection, compression
        // through ImageCompressor and preview; the card side travels in PhotoPickCallback so the
        // result can be matched to it.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .isDisplayCamera(true)
                .setImageEngine(new ImageEngine())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setCompressEngine(new ImageCompressor())
                .isPreviewImage(true)
                .forResult(new PhotoPickCallback(activity, idCardType));
    }

    /**
     * A static entry point, so that PhotoPickCallback, a separate class, can reach the private
     * recognizeIdCard.
     */
    public static void runIdCardOcr(RealNameAuthenticationActivity activity, int idCardType, File file) {
        activity.recognizeIdCard(idCardType, file);
    }

    /**
     * 识别证件
     *
     * @param idCardType 证件类型，1：身份证人像面；2：身份证国徽面
     */
    private void recognizeIdCard(int idCardType, File file) {
        IdCardOCRApi api;
        // Any type other than 1 is sent as the emblem side.
        if (idCardType == 1) {
            api = new IdCardOCRApi().setInfoImg(file);
        } else {
            api = new IdCardOCRApi().setEmblemImg(file);
        }
        // The progress and byte callbacks add nothing of their own; this listener's work is the
        // dialog, the failure toast and the typed success handler.
        EasyHttp.post(this).api(api).request(new OnUpdateListener() {
            @Override
            public void onSucceed(Object result, boolean cache) {
                OnUpdateListener.super.onSucceed(result, cache);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onByte(long total, long current) {
                OnUpdateListener.super.onByte(total, current);
            }

            @Override
            public void onStart(Call call) {
                // Paired with hideDialog in onEnd, so the dialog stays up for the whole upload.
                showDialog();
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onFail(Exception e) {
                // The failure's message is shown, and no field or image changes.
                toast(e.getMessage());
            }

            @Override
            public void onSucceed(Object result) {
                // Unchecked cast: the response is treated as HttpData<IdCardOcrEntity> and routed
                // to the typed overload below.
                onSucceed((HttpData<IdCardOcrEntity>) result);
            }

            public void onSucceed(HttpData<IdCardOcrEntity> result) {
                IdCardOcrEntity ocr = result.getData();
                // A side is accepted only if OCR found a field that side carries: a name for the
                // portrait side, a validity period for the emblem side. Otherwise the image is not
                // shown and nothing is filled.
                if (idCardType == 1) {
                    if (TextUtils.isEmpty(ocr.getName())) {
                        toast("请上传身份证人像面");
                        return;
                    }
                    ImageRequestBuilder.with(getContext()).asDrawable().load(file).error(R.mipmap.pic_id_card_error).into(portraitView);
                } else {
                    if (TextUtils.isEmpty(ocr.getValidityPeriod())) {
                        toast("请上传身份证国徽面");
                        return;
                    }
                    ImageRequestBuilder.with(getContext()).asDrawable().load(file).error(R.mipmap.pic_id_card_error).into(emblemView);
                }
                // Only non-empty OCR fields overwrite the form, so recognising one side keeps what
                // the other side filled. Name, number and address also go into userInfo; the
                // period and issuing authority reach only the edit fields.
                if (!TextUtils.isEmpty(ocr.getName())) {
                    nameEdit.setText(ocr.getName());
                    userInfo.setRealName(ocr.getName());
                }
                if (!TextUtils.isEmpty(ocr.getIdNo())) {
                    idNumberEdit.setText(ocr.getIdNo());
                    userInfo.setIdNumber(ocr.getIdNo());
                }
                String period = ocr.getValidityPeriod();
                if (!TextUtils.isEmpty(period)) {
                    // Same one-hyphen split as in showUserInfo.
                    String[] parts = period.split("-");
                    if (parts.length == 2) {
                        issueDateEdit.setText(parts[0]);
                        validityEdit.setText(parts[1]);
                    }
                }
                if (!TextUtils.isEmpty(ocr.getIssuedBy())) {
                    issuingAuthorityEdit.setText(ocr.getIssuedBy());
                }
                if (!TextUtils.isEmpty(ocr.getAddress())) {
                    addressEdit.setText(ocr.getAddress());
                    userInfo.setAddress(ocr.getAddress());
                }
            }
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // An empty account id leads to validation and account creation first, and
        // createEsignAccount then continues to startFaceAuth. With an id already stored, the face
        // step runs directly and validates the form itself.
        if (TextUtils.isEmpty(userInfo.getAccountId())) {
            // 尚未创建账号
            if (!validateInput()) return;
            // 1. 创建账号
            String name = Objects.requireNonNull(nameEdit.getText()).toString();
            String idNumber = Objects.requireNonNull(idNumberEdit.getText()).toString();
            // The phone comes from the text view filled from userInfo, not from an edit field.
            String phone = phoneText.getText().toString();
            createEsignAccount(name, idNumber, phone);
        } else {
            // 2.1 已经创建账号，直接跳过 1
            startFaceAuth(userInfo.getAccountId());
        }
    }

    /**
     * 校验输入
     */
    private boolean validateInput() {
        // Every field is read up front, so a null Editable throws NullPointerException before any
        // message appears. Checks stop at the first empty field in form order, so each attempt
        // shows only one message.
        String name = Objects.requireNonNull(nameEdit.getText()).toString();
        String idNumber = Objects.requireNonNull(idNumberEdit.getText()).toString();
        String issueDate = Objects.requireNonNull(issueDateEdit.getText()).toString();
        String validity = Objects.requireNonNull(validityEdit.getText()).toString();
        String issuingAuthority = Objects.requireNonNull(issuingAuthorityEdit.getText()).toString();
        String address = Objects.requireNonNull(addressEdit.getText()).toString();
        if (TextUtils.isEmpty(name)) {
            toast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(idNumber)) {
            toast("证件号码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(issueDate)) {
            toast("证件签发日不能为空");
            return false;
        }
        if (TextUtils.isEmpty(validity)) {
            toast("证件有效期不能为空");
            return false;
        }
        if (TextUtils.isEmpty(issuingAuthority)) {
            toast("发证机关不能为空");
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            toast("用户住址不能为空");
            return false;
        }
        return true;
    }

    /**
     * 创建电子签名账号
     */
    private void createEsignAccount(String name, String idNumber, String phone) {
        // Sends the name, number and phone. A success that carries an empty id is reported as
        // failure and stops the flow.
        EasyHttp.post(this)
                .api(
                        new CreateEsignAccountApi()
                                .setName(name)
                                .setIdNumber(idNumber)
                                .setMobile(phone)
                )
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        String accountId = result.getData();
                        if (TextUtils.isEmpty(accountId)) {
                            toast("账号创建失败");
                            return;
                        }
                        // Stored so that a later submit skips account creation even if the face
                        // step below fails; the fields are not locked until showUserInfo runs
                        // again.
                        userInfo.setAccountId(accountId);
                        startFaceAuth(accountId);
                    }
                });
    }

    /**
     * E签宝 -> 获取刷脸认证链接并打开
     */
    private void startFaceAuth(String accountId) {
        // Validates again because this method is also reached directly from submit when an account
        // already exists.
        if (!validateInput()) return;
        String name = Objects.requireNonNull(nameEdit.getText()).toString();
        String idNumber = Objects.requireNonNull(idNumberEdit.getText()).toString();
        String phone = phoneText.getText().toString();
        GetIndivIdentityUrlApi api = new GetIndivIdentityUrlApi();
        api.setAccountId(accountId);
        // The face-by-URL type is set both as the requested type and as the only available one.
        api.setAuthType("PSN_FACEAUTH_BYURL");
        ArrayList<String> availableAuthTypes = new ArrayList<>();
        availableAuthTypes.add("PSN_FACEAUTH_BYURL");
        api.setAvailableAuthTypes(availableAuthTypes);
        api.setRepeatIdentity(Boolean.TRUE);
        GetIndivIdentityUrlApi.ContextInfoEntity contextInfo = new GetIndivIdentityUrlApi.ContextInfoEntity();
        contextInfo.setOrigin("APP");
        // The account id also serves as the context id.
        contextInfo.setContextId(accountId);
        contextInfo.setShowResultPage(false);
        api.setContextInfo(contextInfo);
        GetIndivIdentityUrlApi.IndivInfoEntity indivInfo = new GetIndivIdentityUrlApi.IndivInfoEntity();
        indivInfo.setCertNo(idNumber);
        indivInfo.setCertType("INDIVIDUAL_CH_IDCARD");
        indivInfo.setName(name);
        indivInfo.setMobileNo(phone);
        api.setIndivInfo(indivInfo);
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<IndivIdentityUrlRespEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<IndivIdentityUrlRespEntity> result) {
                        IndivIdentityUrlRespEntity data = result.getData();
                        // The returned short link is opened through esignHelper. Nothing further
                        // runs here, and the screen reloads only when processResult receives an
                        // AuthEvent.
                        esignHelper.openH5Page(RealNameAuthenticationActivity.this, data.getShortLink());
                    }
                });
    }

    // start 的实际逻辑，经日志切面调用
    public static final void launch(Context context, UserInfoEntity user, org.aspectj.lang.JoinPoint joinPoint) {
        // Packs the user under KEY_USER so initView can read it; a null user leads initData to
        // fetch the user from the server.
        Intent intent = new Intent(context, RealNameAuthenticationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 防重复点击：同一方法及参数在注解给定的间隔内再次触发时忽略
    private static final void onClickAdvice(RealNameAuthenticationActivity activity, View view, org.aspectj.lang.JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, Timeout annotation) throws NoSuchMethodException {
        // The tag is the declaring class, the method name and each argument's toString, such as
        // "...RealNameAuthenticationActivity.onClick(<view>)". Repeated clicks on the same view
        // therefore share a tag, while clicks on different views do not.
        org.aspectj.lang.Signature signature = (org.aspectj.lang.reflect.MethodSignature) proceedingJoinPoint.getSignature();
        String className = signature.getDeclaringType().getName();
        String methodName = signature.getName();
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(arg);
        }
        String tag = builder.append(")").toString();
        // A click is dropped only when the time since the last accepted click is below
        // annotation.value() and the tag matches. With a value of 1000, an accepted click at 5000
        // ms and a repeat at 5600 ms give 600 < 1000, so the repeat is ignored. The ignored click
        // does not update the stored time, so a repeat at 6100 ms passes.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis
                - SingleClickAspect.ajc$inlineAccessFieldGet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTime(aspect)
                < annotation.value()
                && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTag(aspect))) {
            // Timber.tag applies only to the next log call, which is the one right after it.
            timber.log.Timber.tag("SingleClick");
            timber.log.Timber.i("%s 毫秒内发生快速点击：%s", annotation.value(), tag);
            return;
        }
        // The time and tag are stored on the aspect instance before handling, so the window starts
        // when the click is accepted, even if handling later throws.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTime(aspect,
                currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTag(aspect,
                tag);
        // handleClick stands in for proceeding; it uses the activity and view directly, and the
        // join point is only passed along.
        handleClick(activity, view, proceedingJoinPoint);
    }

    private static final void handleClick(RealNameAuthenticationActivity realNameAuthenticationActivity, View view,
            org.aspectj.lang.JoinPoint joinPoint) throws NoSuchMethodException {
        int idCardType;
        // The portrait side may be picked only when no portrait URL is stored or the user is
        // unverified; otherwise the tap is ignored without a message.
        if (view == realNameAuthenticationActivity.portraitView) {
            UserInfoEntity user = realNameAuthenticationActivity.userInfo;
            if (user != null) {
                int status = user.getAuthentic();
                if (TextUtils.isEmpty(realNameAuthenticationActivity.userInfo.getIdFaceUrl()) || status == 0) {
                    idCardType = 1;
                } else {
                    return;
                }
            } else {
                realNameAuthenticationActivity.toast("获取用户信息失败，请退出重试");
                return;
            }
        } else if (view != realNameAuthenticationActivity.emblemView) {
            if (view == realNameAuthenticationActivity.submitButton) {
                realNameAuthenticationActivity.submit();
                return;
            }
            return;
        } else {
            UserInfoEntity user = realNameAuthenticationActivity.userInfo;
            if (user != null) {
                int status = user.getAuthentic();
                // Same rule as the portrait side, using the emblem URL.
                if (TextUtils.isEmpty(realNameAuthenticationActivity.userInfo.getIdNationalEmblemUrl()) || status == 0) {
                    idCardType = 2;
                } else {
                    return;
                }
            } else {
                realNameAuthenticationActivity.toast("获取用户信息失败，请退出重试");
                return;
            }
        }
        // Reached only with a non-null userInfo, which recognizeIdCard later writes to.
        realNameAuthenticationActivity.startChoosePhoto(idCardType);
    }

    private static void initStaticParts() {
        // Each static part records a method-execution signature: modifiers, name, declaring type,
        // parameter types and names, exceptions and return type. Renaming one of these methods
        // means updating both its string here and the getDeclaredMethod literal in its caller, or
        // the annotation lookup throws NoSuchMethodException.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RealNameAuthenticationActivity.java", RealNameAuthenticationActivity.class);
        startStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity",
                        "android.content.Context:com.nortero.thoth.entity.UserInfoEntity", "context:user", "", "void"), 77);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity",
                        "android.view.View", "view", "", "void"), 117);
        startChoosePhotoStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startChoosePhoto", "com.nortero.thoth.ui.user.activity.RealNameAuthenticationActivity", "int",
                        "idCardType", "", "void"), 145);
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site, so Java treats the throw as unchecked; the cast is
        // erased at runtime and the original throwable propagates. The RuntimeException return
        // type only lets callers write throw sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }

}
