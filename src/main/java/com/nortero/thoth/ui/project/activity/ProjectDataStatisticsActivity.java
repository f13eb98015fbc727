/*
 * Shows four statistics panels for the project held in AppCache. initView caches the project and
 * binds the views, and initData then sends four GET requests keyed by that project's id. Each
 * success callback writes only its own widgets: the planned count and horizontal chart, the site
 * count and site bars, the group bars, and the month bars. The panels therefore do not depend on
 * the order in which responses arrive. Tapping moreCountText opens the monthly enrollment screen.
 */
package com.nortero.thoth.ui.project.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.PPatientMonthResp;
import com.nortero.thoth.entity.PatientGroupResp;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.ProjectGroupEntireResp;
import com.nortero.thoth.entity.SiteGroupEntireResp;
import com.nortero.thoth.http.api.GetProjectGroupNumApi;
import com.nortero.thoth.http.api.GetSiteGroupNumApi;
import com.nortero.thoth.http.api.GetSubjectsGroupNumApi;
import com.nortero.thoth.http.api.GetSubjectsMonthNumApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.widget.BarView;
import com.nortero.thoth.widget.HorizontalBarChart;

import app.annotation.Timeout;
import com.nortero.thoth.cache.AppCache;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 项目数据统计
 */
public class ProjectDataStatisticsActivity extends AppActivity {
    /**
     * Read once in initView. initData calls getId() on it without a null check, so a project must
     * already be cached before initData runs.
     */
    private ProjectEntity project;
    /**
     * Each count text and chart below is written by exactly one load method's callback and never
     * by the others.
     */
    private TextView planCountText, siteCountText, moreCountText;
    private HorizontalBarChart horizontalBarChart;
    private BarView siteBarView, groupBarView, monthBarView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_data_statistics;
    }

    @Override
    public void initView() {
        // 获取缓存的项目
        project = AppCache.getInstance().getProject();

        // The numbered ids follow the panel order: 1 is the project allocation, 2 is the sites, 3
        // is the groups and 4 is the months.
        planCountText = findViewById(R.id.tv_count1);
        horizontalBarChart = findViewById(R.id.line_bar_chart1);
        siteCountText = findViewById(R.id.tv_count2);
        siteBarView = findViewById(R.id.line_bar_chart2);
        groupBarView = findViewById(R.id.line_bar_chart3);
        monthBarView = findViewById(R.id.line_bar_chart4);

        // This is the only view registered for clicks, which is why onClick checks for it alone.
        moreCountText = findViewById(R.id.tv_count4_more);
        setOnClickListener(moreCountText);
    }

    // 点击事件
    @Timeout
    @Override
    public void onClick(View view) {
        // Any other view passed to onClick is ignored.
        if (view == moreCountText) {
            startActivity(SubjectsMonthEnrollmentStatisticsActivity.class);
        }
    }

    /**
     * The four requests are issued back to back without waiting for each other. If one fails or
     * returns no data, the other panels still fill.
     */
    @Override
    public void initData() {
        // 项目分配执行情况
        loadProjectGroupNum(project.getId());
        // 分中心分配执行情况
        loadSiteGroupNum(project.getId());
        // 受试者分配情况
        loadSubjectsGroupNum(project.getId());
        // 近三个月受试者入组情况
        loadSubjectsMonthNum(project.getId());
    }

    /**
     * 项目分配执行情况
     */
    private void loadProjectGroupNum(String id) {
        // Only onSucceed is overridden, so this panel is updated only from a successful response.
        EasyHttp.get(this).api(new GetProjectGroupNumApi().setProjectId(id))
                .request(new HttpCallback<HttpData<ProjectGroupEntireResp>>(null) {

                    @Override
                    public void onSucceed(HttpData<ProjectGroupEntireResp> result) {
                        ProjectGroupEntireResp resp = result.getData();
                        // A null response or a missing group block leaves planCountText and the chart
                        // as they were, even if getPlanPatientNum() is present.
                        if (resp == null || resp.getProjectGroupResp() == null) {
                            return;
                        }
                        // LinkedHashMap keeps insertion order, so the labels pair with the colors
                        // at the same index in groupColors: 入组 with #6E63D4, 排除 with #FF943C, 脱落 with
                        // #CCCCCC. Add or reorder both together.
                        LinkedHashMap<String, Integer> groupCounts = new LinkedHashMap<>();
                        groupCounts.put("入组", resp.getProjectGroupResp().getInGroup());
                        groupCounts.put("排除", resp.getProjectGroupResp().getRemove());
                        groupCounts.put("脱落", resp.getProjectGroupResp().getComeOff());
                        ArrayList<Integer> groupColors = new ArrayList<>();
                        groupColors.add(Color.parseColor("#6E63D4"));
                        groupColors.add(Color.parseColor("#FF943C"));
                        groupColors.add(Color.parseColor("#CCCCCC"));
                        planCountText.setText(String.valueOf(resp.getPlanPatientNum()));
                        // The chart receives the same planned count that planCountText shows.
                        horizontalBarChart.setData(groupCounts, groupColors,resp.getPlanPatientNum());
                    }
                });
    }

    /**
     * 分中心分配执行情况
     */
    private void loadSiteGroupNum(String projectId) {
        // The site panel needs both a non-empty list and the total. The total shown comes from
        // getSitePatientNum(), not from summing the list.
        EasyHttp.get(this).api(new GetSiteGroupNumApi().setProjectId(projectId))
                .request(new HttpCallback<HttpData<SiteGroupEntireResp>>(null) {

                    @Override
                    public void onSucceed(HttpData<SiteGroupEntireResp> result) {
                        SiteGroupEntireResp resp = result.getData();
                        // An empty site list is treated like null, so siteCountText is not updated
                        // even when getSitePatientNum() is present.
                        if (resp == null || resp.getList() == null || resp.getList().size() == 0) {
                            return;
                        }
                        // Both lists are filled in one pass, so index i of each belongs to the
                        // same site. countList holds getNum() counts.
                        ArrayList<String> nameList = new ArrayList<>();
                        ArrayList<Integer> countList = new ArrayList<>();
                        // For example, sites A with 5 and B with 3 give nameList [A, B] and
                        // countList [5, 3], drawn in the order the server lists them.
                        for (SiteGroupEntireResp.SiteGroupResp groupResp : resp.getList()) {
                            nameList.add(groupResp.getSiteName());
                            countList.add(groupResp.getNum());
                        }
                        // The count is written only after the non-empty check, so it updates
                        // together with the bars.
                        siteCountText.setText(String.valueOf(resp.getSitePatientNum()));
                        siteBarView.setData(nameList, countList);
                    }
                });
    }


    /**
     * 受试者分配情况
     */
    private void loadSubjectsGroupNum(String projectId) {
        // Unlike the site panel, this one has no count text; only groupBarView is filled.
        EasyHttp.get(this).api(new GetSubjectsGroupNumApi().setProjectId(projectId))
                .request(new HttpCallback<HttpData<List<PatientGroupResp>>>(null) {

                    @Override
                    public void onSucceed(HttpData<List<PatientGroupResp>> result) {
                        List<PatientGroupResp> data = result.getData();
                        // Only null is skipped. An empty list still reaches groupBarView.setData with
                        // two empty lists.
                        if (data == null) {
                            return;
                        }
                        ArrayList<String> nameList = new ArrayList<>();
                        ArrayList<Integer> countList = new ArrayList<>();
                        // Each group's name and getNum() are appended in the same pass, so index i
                        // in both lists describes one group.
                        for (PatientGroupResp groupResp : data) {
                            nameList.add(groupResp.getGroupName());
                            countList.add(groupResp.getNum());
                        }
                        groupBarView.setData(nameList, countList);
                    }
                });
    }


    /**
     * 近三个月受试者入组情况
     */
    private void loadSubjectsMonthNum(String projectId) {
        EasyHttp.get(this).api(new GetSubjectsMonthNumApi().setProjectId(projectId))
                .request(new HttpCallback<HttpData<List<PPatientMonthResp>>>(null) {

                    @Override
                    public void onSucceed(HttpData<List<PPatientMonthResp>> result) {
                        List<PPatientMonthResp> data = result.getData();
                        // As with groups, only null is rejected. An empty list reaches
                        // monthBarView.setData with two empty lists.
                        if (data == null) {
                            return;
                        }
                        ArrayList<String> nameList = new ArrayList<>();
                        ArrayList<Integer> countList = new ArrayList<>();
                        // At most the first three entries are drawn, in server order. Five months
                        // returned show entries 0, 1 and 2; three or fewer are shown as they are.
                        if (data.size() > 3) {
                            // subList is a view of data; copying it into a new ArrayList gives the
                            // loop a separate list.
                            ArrayList<PPatientMonthResp> resp = new ArrayList<>(data.subList(0, 3));
                            for (PPatientMonthResp groupResp : resp) {
                                nameList.add(groupResp.getMonth());
                                countList.add(groupResp.getNum());
                            }
                        } else {
                            for (PPatientMonthResp groupResp : data) {
                                nameList.add(groupResp.getMonth());
                                countList.add(groupResp.getNum());
                            }
                        }

                        monthBarView.setData(nameList, countList);
                    }
                });
    }
}
