/*
 * Shows the current subject's case report form navigation as a tree list, and opens the form list
 * when a form entry is tapped. initView reads the subject and project from AppCache and wires up
 * the adapter, tree builder and pull-to-refresh. initData and each refresh call loadNavigation,
 * which fetches the navigation entries for that subject and project, turns them into tree nodes
 * and resets the adapter. Tapping a level-2 node stores that form, its parent visit and the
 * builder's child form list in AppCache, then starts CaseReportFormListActivity at the tapped
 * form.
 */
package app.subject.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFNavigationEntity;
import com.nortero.thoth.entity.Node;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.entity.SubjectsEntity;
import com.nortero.thoth.http.api.GetCRFNavigationListApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.ui.project.activity.CaseReportFormListActivity;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.BaseHttpFragment;
import com.nortero.thoth.cache.AppCache;
import app.support.NavigationTreeBuilder;
import app.crf.adapter.CrfNavigationAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CaseReportFormNavigationFragment extends BaseHttpFragment<SubjectsInformationActivity> {

    private SmartRefreshLayout refreshLayout;
    private SubjectsEntity subjectsEntity;
    private ProjectEntity projectEntity;
    private CrfNavigationAdapter treeAdapter;
    private NavigationTreeBuilder treeBuilder;

    public static CaseReportFormNavigationFragment newInstance() {
        return new CaseReportFormNavigationFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_crf_navigation;
    }

    @Override
    public void initView() {
        // The subject and project must already be in the shared cache when the views are built,
        // because every later load reads their ids from these fields.
        subjectsEntity = AppCache.getInstance().getSubject();
        projectEntity = AppCache.getInstance().getProject();
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        treeAdapter = new CrfNavigationAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(treeAdapter);
        treeAdapter.setOnNodeClickListener((node, position) -> onNodeClicked(node,position));
        treeBuilder = new NavigationTreeBuilder();
        // Pull-to-refresh repeats the initial load, and the spinner is stopped in onEnd.
        refreshLayout.setOnRefreshListener((refreshLayout) -> onRefresh(refreshLayout));
    }

    @Override
    public void initData() {
        // This relies on initView having already filled subjectsEntity.
        loadNavigation(subjectsEntity.getId());
    }

    private void loadNavigation(String subjectId) {
        EasyHttp.get(this)
                .api(new GetCRFNavigationListApi(subjectId).setProjectId(projectEntity.getId()))
                .request(new HttpCallback<HttpData<List<CRFNavigationEntity>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<CRFNavigationEntity>> data) {
                        List<CRFNavigationEntity> list = data.getData();
                        // The same builder instance is queried again in onNodeClicked for the
                        // child form list and ids.
                        List<Node> nodes = treeBuilder.buildNodes(list);
                        treeAdapter.resetNodes(nodes, 0);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // The refresh is finished here rather than in onSucceed, so the spinner
                        // stops whether the request succeeded or failed.
                        super.onEnd(call);
                        refreshLayout.finishRefresh();
                    }
                });
    }


    private void onNodeClicked(Node node,int position) {
        // Only level-2 nodes act as forms, and taps on any other level do nothing. A form node's
        // parent holds its visit entry.
        if (node.getLevel() == 2) {
            CRFNavigationEntity crfNavigationBean = (CRFNavigationEntity)node.getBean();
            CRFNavigationEntity crfNavigationParent = (CRFNavigationEntity)node.getParent().getBean();
            //保存全局状态
            AppCache.getInstance().setFormNavigation(crfNavigationBean);
            AppCache.getInstance().setVisitNavigation(crfNavigationParent);
            // Prev/next in the list moves to other forms, whose visit and form ids come from here.
            AppCache.getInstance().setFormNavigationList(treeBuilder.getChildCrfs());

            // The activity gets the full list of form ids plus the tapped form's position in it,
            // so it can move between forms.
            CaseReportFormListActivity.start(getContext(),treeBuilder.getChildCrfIds(),treeBuilder.getChildCrfIds().indexOf(crfNavigationBean.getCrfId()));
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadNavigation(subjectsEntity.getId());
    }

}
