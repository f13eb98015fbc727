/*
 * Searches the subjects of the project held in AppCache by the text typed in the search bar, and
 * lists them in pages of 30. A submit or a pull-to-refresh resets the shared page counter to 1 and
 * replaces the list. Load-more increments the counter and appends rows. Each response compares the
 * loaded count with the server total to decide whether load-more stays on. Tapping a row stores
 * that subject in AppCache and opens SubjectsInformationActivity, and cancelling the search bar
 * closes the screen.
 */
package com.nortero.thoth.ui.project.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import com.nortero.thoth.action.StatusLayoutOwner;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.GetSubjectListApi;
import com.nortero.thoth.http.model.HttpListData;
import app.crf.adapter.SubjectAdapter;
import com.nortero.thoth.widget.MySearchBar;
import com.nortero.thoth.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import okhttp3.Call;

public class SubjectsSearchActivity extends AppActivity implements StatusLayoutOwner {

    private ProjectEntity project;

    private MySearchBar searchBar;
    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private SubjectAdapter adapter;


    /**
     * The 1-based page number is shared by the search, refresh and load-more paths. loadSubjects
     * reads it when it builds the request, and reads it again when the reply arrives to choose
     * between replacing and appending rows.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subjects_search;
    }

    @Override
    public void initView() {
        project = AppCache.getInstance().getProject();
        searchBar = findViewById(R.id.search_bar);
        statusLayout = findViewById(R.id.sl_status_subject);
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Load-more stays off until a reply shows that the server holds more rows than are loaded.
        refreshLayout.setEnableLoadMore(false);
        // 初始化列表
        adapter = new SubjectAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener((parent, itemView, position) -> onItemClick(parent, itemView,position));
        recyclerView.setAdapter(adapter);
        searchBar.setSearchListener(new MySearchBar.SearchListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onClear() {

            }

            @Override
            public void onSubmit(String search) {
                //展示搜索到的数据
                page = 1;
                loadSubjects(search);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshSource) {
                String search = searchBar.getText();
                // With no search text there is nothing to reload, so the spinner is stopped at
                // once and no request is sent.
                if (TextUtils.isEmpty(search)){
                    refreshLayout.finishRefresh();
                    return;
                }
                page = 1;
                loadSubjects(search);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshSource) {
                String search = searchBar.getText();
                if (TextUtils.isEmpty(search)){
                    refreshLayout.finishLoadMore();
                    return;
                }
                // The counter is advanced before the call, so loadSubjects requests the next page
                // and appends its rows.
                page += 1;
                loadSubjects(search);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Requests one page of subjects for the cached project whose patient number matches the given
     * text. The same method serves first loads and paging, so its callback depends on the page
     * field: page 1 replaces the list, and later pages add to it.
     */
    private void loadSubjects(String patientNo) {
        EasyHttp.get(this)
                .api(new GetSubjectListApi()
                        .setProjectId(project.getId())
                        .setPatientNo(patientNo)
                        .setPageNum(page)
                        .setPageSize(30)
                ).request(new HttpCallback<HttpListData<SubjectsEntity>>(null) {
                    @Override
                    public void onSucceed(HttpListData<SubjectsEntity> data) {

                        List<SubjectsEntity> subjects = data.getList();
                        int total = data.getTotal();
                        if (page == 1) {
                            adapter.setItems(subjects);
                        } else {
                            adapter.addItems(subjects);
                        }

                        // 设置是否已加载完成
                        adapter.setLastPage(adapter.countItems() >= total);

                        refreshLayout.setEnableLoadMore(!adapter.isLastPage());

                        // An empty result shows the no-data status layout; otherwise any status
                        // layout is hidden.
                        if (adapter.countItems() == 0) {
                            // 显示空布局
                            showLayout(R.mipmap.icon_no_project, "", null);
                        } else {
                            // 显示加载完成
                            statusLayout.hide();
                        }

                    }

                    // This runs after success or failure, so stopping both indicators covers
                    // whichever gesture, or a plain submit, started the request.
                    @Override
                    public void onEnd(Call call) {
                        // 结束刷新
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFail(Exception e) {
                        toast(e.getMessage());
                        // On failure, load-more is turned off and the list is emptied, so rows
                        // from an earlier search are not left on screen.
                        refreshLayout.setEnableLoadMore(false);

                        adapter.clearItems();
                    }
                });
    }


    // 列表点击事件
    private void onItemClick(RecyclerView parent, View itemView, int position) {
        SubjectsEntity entity = adapter.getItem(position);
        AppCache.getInstance().setSubject(entity); //保存受试者信息
        // The subject is cached before the new activity starts, so it is already in place when
        // SubjectsInformationActivity opens.
        startActivity(SubjectsInformationActivity.class);
    }

    /**
     * Exposes this screen's status layout through the StatusLayoutOwner interface.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
