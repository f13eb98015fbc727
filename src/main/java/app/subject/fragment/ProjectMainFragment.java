/*
 * Shows the project home screen: it fetches the user's project list, picks a current project, and
 * fills in that project's subject counts and a paged subject list. Each load runs one chain:
 * loadProjects fills the shared projects list, and updateProjectDisplay picks selectedIndex from
 * the saved project id or falls back to the first entry. saveSelectedProject then stores that
 * choice and calls requestUserInfo, whose success sets the add button and requests statistics and
 * subjects. Refresh, load-more, the project popup and SubjectsEntity events all re-enter this
 * chain, and page decides whether subjects replace or extend the list.
 */
package app.subject.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.action.StatusLayoutHelper;
import com.nortero.thoth.action.StatusLayoutOwner;
import app.annotation.Timeout;
import app.base.BaseTitleBarFragment;
import com.nortero.thoth.cache.AppCache;
import app.crf.adapter.SubjectAdapter;
import app.support.PermissionUtil;
import app.support.UserSettings;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.PatientStatisticsResp;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.entity.UserInfoEntity;
import com.nortero.thoth.http.api.GetProjectListApi;
import com.nortero.thoth.http.api.GetSubjectListApi;
import com.nortero.thoth.http.api.GetSubjectsStatisticsApi;
import com.nortero.thoth.http.api.GetUserInfoApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.http.model.HttpListData;
import com.nortero.thoth.http.model.HttpUserData;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.project.activity.AddSubjectsActivity;
import com.nortero.thoth.ui.project.activity.ProjectDataStatisticsActivity;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.nortero.thoth.ui.project.activity.SubjectsSearchActivity;
import com.nortero.thoth.ui.project.dialog.SelectProjectPopupWindow;
import com.nortero.thoth.widget.NoProjectStatusLayout;
import com.nortero.thoth.widget.StatusLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * desc   ：项目首页
 */

public class ProjectMainFragment extends BaseTitleBarFragment<HomeActivity> implements NoProjectStatusLayout.OnNoProjectRetryListener, StatusLayoutOwner {

    public static ProjectMainFragment newInstance() {
        return new ProjectMainFragment();
    }

    private SmartRefreshLayout refreshLayout;
    // 暂无项目状态
    private NoProjectStatusLayout noProjectLayout;
    // 区域
    private ShapeRelativeLayout spinnerLayout;
    private TextView spinnerText;
    private TextView pinnedSpinnerText;
    // 中间段
    private TextView siteNumText;
    private TextView screenNumText;
    private TextView inGroupNumText;
    private TextView removeNumText;
    private TextView comeOffNumText;
    private ShapeLinearLayout middleLayout;
    // 上        条
    private LinearLayout topLayout;
    /**
     * The pinned views duplicate header parts: they get the same text and the same clicks as their
     * originals, and onScrollChanged decides when pinnedMiddleLayout is shown.
     */
    private RelativeLayout pinnedSpinnerLayout;
    private ShapeLinearLayout pinnedMiddleLayout;
    /**
     * Shown only when the selected project has status 1 and the user holds the add permission; it
     * is hidden whenever there are no projects.
     */
    private AppCompatImageButton addSubjectButton;

    private LinearLayout statisticsLayout;
    private LinearLayout searchLayout;
    private LinearLayout pinnedSearchLayout;

    private LinearLayout pinnedStatisticsLayout;

    // 弹出选项
    private SelectProjectPopupWindow projectPopup;
    /**
     * Index into projects of the current project; it is -1 until updateProjectDisplay or
     * selectProject sets it, and code that reads projects.get(selectedIndex) assumes it is valid
     * for the current list.
     */
    private int selectedIndex = -1;

    // 项目列表
    private final List<ProjectEntity> projects = new ArrayList<>();

    /**
     * Holds the subject rows; its item count and last-page flag decide whether load-more stays
     * enabled.
     */
    private SubjectAdapter subjectAdapter;
    private StatusLayout statusLayoutView;

    /**
     * 1-based page number for the subject list; refresh, project selection and posted events reset
     * it to 1, while load-more increments it before reloading.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_main;
    }

    @Override
    public void initData() {
        // Starts the load chain on first display; subjects and statistics appear only after both
        // the project list request and the user info request succeed.
        loadProjects();
    }

    @Override
    public void initView() {
        LinearLayout.LayoutParams layoutParams;
        View viewTop = findViewById(R.id.view_top);
        layoutParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
        // The spacer view is sized to the status bar height so the header starts below the status
        // bar when the screen is drawn immersively.
        layoutParams.height = ImmersionBar.getStatusBarHeight(getAttachActivity());
        viewTop.setLayoutParams(layoutParams);

        statusLayoutView = findViewById(R.id.sl_status_subject);
        noProjectLayout = findViewById(R.id.sl_status_hint);
        refreshLayout = findViewById(R.id.refreshLayout);
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        spinnerLayout = findViewById(R.id.rl_spinner);
        spinnerText = findViewById(R.id.tv_spinner);
        pinnedSpinnerText = findViewById(R.id.tv_spinner1);
        siteNumText = findViewById(R.id.tv_site_num);
        screenNumText = findViewById(R.id.tv_screen_num);
        inGroupNumText = findViewById(R.id.tv_inGroup_num);
        removeNumText = findViewById(R.id.tv_remove_num);
        comeOffNumText = findViewById(R.id.tv_comeOff_num);
        middleLayout = findViewById(R.id.ll_middle);
        RecyclerView rvRecycler = findViewById(R.id.recycler);
        topLayout = findViewById(R.id.ll_top);
        pinnedSpinnerLayout = findViewById(R.id.rl_spinner1);
        pinnedMiddleLayout = findViewById(R.id.ll_middle1);
        addSubjectButton = findViewById(R.id.btn_add_subject);
        View rlMiddle = findViewById(R.id.rl_middle);
        View pinnedMiddle = findViewById(R.id.rl_middle1);
        // rl_middle and rl_middle1 contain children with the same ids, so each lookup is scoped to
        // its parent to get the main copy and the pinned copy separately.
        searchLayout = rlMiddle.findViewById(R.id.ll_search);
        statisticsLayout = rlMiddle.findViewById(R.id.ll_statistics);
        pinnedSearchLayout = pinnedMiddle.findViewById(R.id.ll_search);
        pinnedStatisticsLayout = pinnedMiddle.findViewById(R.id.ll_statistics);

        siteNumText = findViewById(R.id.tv_site_num);
        screenNumText = findViewById(R.id.tv_screen_num);
        inGroupNumText = findViewById(R.id.tv_inGroup_num);
        removeNumText = findViewById(R.id.tv_remove_num);
        comeOffNumText = findViewById(R.id.tv_comeOff_num);
        //设置监听
        noProjectLayout.setListener(this);

        subjectAdapter = new SubjectAdapter(getAttachActivity());
        rvRecycler.setLayoutManager(new LinearLayoutManager(getAttachActivity()));

        // Item taps go to onSubjectItemClick, which refuses to open details while no project is
        // selected.
        subjectAdapter.setOnItemClickListener(this::onSubjectItemClick);

        rvRecycler.setAdapter(subjectAdapter);

        // 获取中间区域的位置
        // This fires on every layout pass and is never removed, so the threshold follows
        // middleLayout whenever content above it changes size.
        middleLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateScrollThreshold);

        // 监听滑动事件
        scrollView.setOnScrollChangeListener(this::onScrollChanged);

        // Both copies of the spinner, statistics and search views share onClick, so the pinned
        // header acts exactly like the one it mirrors.
        setOnClickListener(spinnerLayout, pinnedSpinnerLayout, statisticsLayout, searchLayout, pinnedStatisticsLayout, pinnedSearchLayout, addSubjectButton);
        // 设置刷新监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshSource) {
                // Refresh goes back to page 1, so loadSubjects will replace the list instead of
                // appending to it.
                page = 1;
                loadProjects();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshSource) {
                // Load-more does not request the next subject page directly; it bumps page and
                // reruns the whole chain, so the project list, user info and statistics are
                // fetched again before the subjects for the new page.
                page++;
                loadProjects();
            }
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        // The StatusLayout returned here is the view that the StatusLayoutHelper calls below work
        // on, such as the empty state shown by loadSubjects.
        return statusLayoutView;
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo(String projectId) {
        // Statistics and subjects are requested only after this call succeeds, and only while its
        // project is still the chosen one (at selectedIndex). If it fails, neither is loaded.
        EasyHttp.get(this).api(new GetUserInfoApi().setProjectId(projectId))
                .request(new HttpCallback<HttpUserData<UserInfoEntity>>(null) {
                    @Override
                    public void onSucceed(HttpUserData<UserInfoEntity> data) {
                        // A reply for a project that is no longer the chosen one is dropped.
                        if (!projectId.equals(UserSettings.getInstance().getLastProjectId())) {
                            return;
                        }
                        // The permission list is stored in AppCache and is also checked here for
                        // the patient add permission.
                        List<String> permissions = data.getPermissions();
                        AppCache.getInstance().setPermissions(permissions);
                        boolean hasAdd = PermissionUtil.hasPermission(permissions, PermissionUtil.PATIENT_ADD_PERMISSION);
                        // Any project status other than 1, or a missing add permission, hides the
                        // button.
                        if (projects.get(selectedIndex).getStatus() == 1 && hasAdd) {
                            addSubjectButton.setVisibility(View.VISIBLE);
                        } else {
                            addSubjectButton.setVisibility(View.GONE);
                        }
                        loadStatistics(projects.get(selectedIndex).getId());
                        // Subjects are requested with the current page and a fixed page size of
                        // 30, so page 2 asks for rows 31 to 60.
                        loadSubjects(projects.get(selectedIndex).getId(), page, 30);
                    }
                });
    }

    /**
     * 加载项目列表
     */
    private void loadProjects() {
        EasyHttp.get(this).api(new GetProjectListApi())
                .request(new HttpCallback<HttpListData<ProjectEntity>>(null) {
                    @Override
                    public void onSucceed(HttpListData<ProjectEntity> data) {
                        List<ProjectEntity> list = data.getList();
                        // The list is cleared and refilled in place rather than replaced, so the
                        // final field keeps its single instance.
                        projects.clear();
                        projects.addAll(list);
                        updateProjectDisplay();
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Both refresh indicators are closed once the request is over, so the pull
                        // and load-more spinners stop on success as well as on failure.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the list is emptied and updateProjectDisplay shows the
                        // no-project state; load-more is turned off because there is no project to
                        // page through.
                        projects.clear();
                        toast(e.getMessage());
                        updateProjectDisplay();
                        refreshLayout.setEnableLoadMore(false);
                    }
                });
    }

    /**
     * @param pageNum  当前页码
     * @param pageSize 页行数
     */
    private void loadSubjects(String projectId, int pageNum, int pageSize) {
        EasyHttp.get(this).api(new GetSubjectListApi().setProjectId(projectId).setPageNum(pageNum).setPageSize(pageSize))
                .request(new HttpCallback<HttpListData<SubjectsEntity>>(null) {
                    @Override
                    public void onSucceed(HttpListData<SubjectsEntity> data) {
                        // Pages that arrive for a project other than the last saved one are
                        // ignored, so a slow reply cannot mix another project's subjects into the
                        // list.
                        if (!projectId.equals(UserSettings.getInstance().getLastProjectId())) {
                            return;
                        }
                        List<SubjectsEntity> entities = data.getList();
                        int total = data.getTotal();
                        // Page 1 replaces the adapter contents; any later page is appended to what
                        // is already shown.
                        if (pageNum == 1) {
                            subjectAdapter.clearItems();
                            subjectAdapter.setItems(entities);
                        } else {
                            subjectAdapter.addItems(entities);
                        }
                        // Loaded items are compared with the server total. With a total of 45,
                        // page 1 brings 30 (30 < 45, not the last page) and page 2 adds 15 (45 >= 45,
                        // the last page). setEnableLoadMore then gets the negation of that flag.
                        subjectAdapter.setLastPage(subjectAdapter.countItems() >= total);
                        refreshLayout.setEnableLoadMore(!subjectAdapter.isLastPage());
                        // An empty result after the merge shows the empty-state view; otherwise
                        // the status layout is hidden so the list shows through.
                        if (subjectAdapter.countItems() == 0) {
                            showEmptyLayout(R.mipmap.icon_no_project, R.string.status_layout_no_subject, null);
                        } else {
                            statusLayoutView.hide();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure turns off load-more and empties the adapter, whatever page was
                        // requested.
                        toast(e.getMessage());
                        refreshLayout.setEnableLoadMore(false);
                        subjectAdapter.clearItems();
                    }
                });
    }

    /**
     * 加载各统计数据
     */
    private void loadStatistics(String projectId) {
        EasyHttp.get(this)
                .api(new GetSubjectsStatisticsApi().setProjectId(projectId))
                .request(new HttpCallback<HttpData<PatientStatisticsResp>>(null) {
                    @Override
                    public void onSucceed(HttpData<PatientStatisticsResp> data) {
                        // The five counts are written as plain numbers; unlike the subject and
                        // user info replies, this one is not checked against the saved project id.
                        PatientStatisticsResp statistics = data.getData();
                        comeOffNumText.setText(String.valueOf(statistics.getComeOff()));
                        inGroupNumText.setText(String.valueOf(statistics.getInGroup()));
                        removeNumText.setText(String.valueOf(statistics.getRemove()));
                        siteNumText.setText(String.valueOf(statistics.getSiteNum()));
                        screenNumText.setText(String.valueOf(statistics.getScreen()));
                    }
                });
    }

    // 供RecyclerView调用
    private void onSubjectItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Without a loaded project list or a selected index, no details screen opens and a toast
        // is shown instead.
        if (projects.size() == 0||selectedIndex==-1) {
            toast("还没有您参与的项目哦！");
        } else {
            SubjectsEntity subject = subjectAdapter.getItem(position);
            // The tapped subject is passed on through AppCache before the details activity starts.
            AppCache.getInstance().setSubject(subject);
            startActivity(SubjectsInformationActivity.class);
        }
    }

    /**
     * 更新滚动阈值
     */
    private void updateScrollThreshold() {
        // 获取中间区域的位置
        int middleAreaPosition = (int) middleLayout.getY();
        // The threshold is middleLayout's y position minus the dp_65 dimension in pixels; if
        // middleLayout sits at y=600 and the dimension is 195 px, the pinned bar appears once
        // scrollY passes 405.
        scrollThreshold = (int) (middleAreaPosition - getResources().getDimension(R.dimen.dp_65));
    }

    /**
     * It stays 0 until the first layout pass, so before then any positive scroll shows
     * pinnedMiddleLayout.
     */
    private int scrollThreshold = 0;

    /**
     * 滑动监听事件
     */
    private void onScrollChanged(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Any scroll away from the top shows topLayout, and coming back to 0 hides it; the
        // visibility checks skip setVisibility when the state already matches.
        if (scrollY > 0 && topLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
        } else if (scrollY <= 0 && topLayout.getVisibility() == View.VISIBLE) {
            topLayout.setVisibility(View.GONE);
        }

        // pinnedMiddleLayout, the pinned copy of the middle bar, is visible only while scrollY is
        // above the threshold.
        if (scrollY > scrollThreshold && pinnedMiddleLayout.getVisibility() == View.GONE) {
            pinnedMiddleLayout.setVisibility(View.VISIBLE);
        } else if (scrollY <= scrollThreshold && pinnedMiddleLayout.getVisibility() == View.VISIBLE) {
            pinnedMiddleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 弹框选择项目查询回调
     */
    private void selectProject(int position, ProjectEntity projectEntity) {
        // The popup calls this with the chosen row; page is reset so the new project's subjects
        // replace the old list once saveSelectedProject reruns the chain.
        selectedIndex = position;
        page = 1;
        // 显示在text
        spinnerText.setText(projectEntity.getProjectName());
        // Both spinner labels are updated together so the main and pinned headers show the same
        // project name.
        pinnedSpinnerText.setText(projectEntity.getProjectName());
        // 保存选择的项目
        saveSelectedProject(projectEntity);
    }

    @Timeout
    @Override
    public void onClick(View v) {
        // targetActivity stays null for the spinner views, which open the popup instead, and for
        // any view not listed, so nothing is started for them.
        Class<?> targetActivity = null;
        if (v == spinnerLayout || v == pinnedSpinnerLayout) {
            // The view passed in is cast to RelativeLayout and becomes the popup anchor.
            showProjectPopup((RelativeLayout) v);
        } else if (v == statisticsLayout || v == pinnedStatisticsLayout) {
            targetActivity = ProjectDataStatisticsActivity.class;
        } else if (v == searchLayout || v == pinnedSearchLayout) {
            targetActivity = SubjectsSearchActivity.class;
        } else if (v == addSubjectButton) {
            targetActivity = AddSubjectsActivity.class;
        }
        if (null != targetActivity) {
            startActivity(targetActivity);
        }
    }

    /**
     * 订阅方法
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubjectsEntity event) {
        //那就重新加载数据
        page = 1;
        // Any SubjectsEntity posted to the main thread reloads the current project from page 1
        // through saveSelectedProject; this relies on selectedIndex already pointing at a project.
        saveSelectedProject(projects.get(selectedIndex));
    }

    private void updateProjectDisplay() {
        // With no projects, the screen is put into the no-project state and the saved id and
        // cached project are cleared, so the next successful load starts from the first project.
        if (projects.size() == 0) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            noProjectLayout.show();
            addSubjectButton.setVisibility(View.GONE);
            spinnerText.setText("暂无项目");
            pinnedSpinnerText.setText("暂无项目");
            UserSettings.getInstance().setLastProjectId("");
            AppCache.getInstance().setProject(null);
            return;
        } else {
            noProjectLayout.hide();
        }
        // The saved id is matched against the new list. If the saved id belongs to the third of
        // five projects, selectedIndex becomes 2. If it is empty or no longer in the list, the
        // first project is chosen.
        String lastProjectId = UserSettings.getInstance().getLastProjectId();
        if (TextUtils.isEmpty(lastProjectId)) {
            selectedIndex = 0;
        } else {
            // 查询这个id是否存在
            boolean hasExist = false;
            for (int i = 0; i < projects.size(); i++) {
                if (projects.get(i).getId().equals(lastProjectId)) {
                    hasExist = true;
                    selectedIndex = i;
                    break;
                }
            }
            if (!hasExist) {
                selectedIndex = 0;
            }
        }
        spinnerText.setText(projects.get(selectedIndex).getProjectName());
        pinnedSpinnerText.setText(projects.get(selectedIndex).getProjectName());

        // 保存选择的项目
        saveSelectedProject(projects.get(selectedIndex));
    }

    /**
     * Saves the project id to UserSettings and the project to AppCache before asking for user
     * info; requestUserInfo and loadSubjects compare replies against this saved id to drop ones
     * meant for an earlier choice.
     */
    private void saveSelectedProject(ProjectEntity projectEntity) {
        // 保存上一次选择的项目id
        UserSettings.getInstance().setLastProjectId(projectEntity.getId());
        AppCache.getInstance().setProject(projectEntity);
        // 通过项目id查询用户信息
        requestUserInfo(projectEntity.getId());
    }

    private void showProjectPopup(RelativeLayout anchor) {
        // A second tap while the popup is open is ignored, and so is any tap before a project list
        // exists.
        if (projectPopup != null && projectPopup.isShowing()) {
            return;
        }
        if (projects.size() == 0) {
            return;
        }
        if (projectPopup == null) {
            // The popup is built once, using the width of whichever anchor opened it first; later
            // openings only pass in the current project list.
            projectPopup = new SelectProjectPopupWindow(getAttachActivity(), anchor.getWidth(), projects, this::selectProject);
            projectPopup.setBackgroundColor(Color.parseColor("#4D000000"));
            projectPopup.setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, Gravity.TOP | Gravity.LEFT);
        } else {
            projectPopup.setProjects(projects);
        }
        // The popup title shows the current spinner text, which is the selected project's name or
        // the no-project label.
        projectPopup.setTitle(spinnerText.getText().toString());
        projectPopup.showPopupWindow(anchor);
    }

    @Override
    public void onRetry(NoProjectStatusLayout layout) {
        // Retrying from the no-project view reruns the full chain, starting from the project list.
        loadProjects();
    }

    @Override
    public void showDefaultLayout() {
        // Each show method forwards to StatusLayoutHelper and passes this fragment as the
        // StatusLayoutOwner.
        StatusLayoutHelper.showDefaultLayout(this);
    }

    @Override
    public void showContentLayout() {
        StatusLayoutHelper.showContentLayout(this);
    }

    @Override
    public void showLoadingLayout(int resId) {
        StatusLayoutHelper.showLoadingLayout(this, resId);
    }

    @Override
    public void showCustomLayout(Drawable icon, CharSequence hint, StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showCustomLayout(this, icon, hint, listener);
    }

    @Override
    public void showTimeoutLayout() {
        StatusLayoutHelper.showTimeoutLayout(this);
    }

    @Override
    public void showEmptyLayout(int resId, int hintId, StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showEmptyLayout(this, resId, hintId, listener);
    }

    @Override
    public void showErrorLayout(int resId, CharSequence hint, StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showErrorLayout(this, resId, hint, listener);
    }

    @Override
    public void showNetworkErrorLayout(StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showNetworkErrorLayout(this, listener);
    }

    @NonNull
    @Override
    public ImmersionBar createImmersionBar() {
        // Keeps the base bar settings but calls statusBarDarkFont(false), so the status bar text
        // and icons are drawn light over this screen.
        return super.createImmersionBar()
                .statusBarDarkFont(false);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returns true; onMessageEvent is the @Subscribe method that needs event delivery to be
        // on.
        return true;
    }
}
