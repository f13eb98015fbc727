/*
 * Charts how many subjects joined the cached project in each month. `initData` fetches the
 * per-month counts once, stores them in `monthResults` and then draws the first 6 entries. The
 * spinner offers 3, 6, 12 or 18 months, and picking one re-slices the stored list without a new
 * request. Each redraw rebuilds the `months` and `counts` lists from `monthResults` and hands them
 * to `BarView`.
 */
package com.nortero.thoth.ui.project.activity;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.DictEntity;
import com.nortero.thoth.entity.PPatientMonthResp;
import com.nortero.thoth.entity.ProjectEntity;
import com.nortero.thoth.http.api.GetSubjectsMonthNumApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.widget.BarView;
import com.nortero.thoth.widget.DictSpinner;

import com.nortero.thoth.cache.AppCache;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：月受试者入组统计
 */
public class SubjectsMonthEnrollmentStatisticsActivity extends AppActivity {

    private BarView chart;
    private DictSpinner spinner;
    /**
     * Filled by the success callback of `loadMonthStats`; `showRecentMonths` reads entries from
     * its start, in the order the server returned them.
     */
    private final List<PPatientMonthResp> monthResults = new ArrayList<>();
    private ProjectEntity project;
    /**
     * `months` and `counts` are parallel lists, with index i of each describing the same month;
     * both are cleared and refilled on every redraw.
     */
    private final List<String> months = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();

    /**
     * Static accessor returning the live list, which the anonymous HTTP callback uses to append
     * results.
     */
    public static List getMonthResults(SubjectsMonthEnrollmentStatisticsActivity activity){
        return activity.monthResults;
    }

    public static void showMonths(SubjectsMonthEnrollmentStatisticsActivity activity, int monthCount){
        activity.showRecentMonths(monthCount);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subjects_month_enrollment_statistics;
    }

    @Override
    public void initView() {
        // The cached project supplies the id that `initData` requests counts for.
        project = AppCache.getInstance().getProject();
        spinner = findViewById(R.id.spinner);
        chart = findViewById(R.id.chart);

        spinner.setOnDictSelectedListener((pos, data) -> onMonthOptionSelected(pos, data));
        initMonthOptions();
    }

    @Override
    public void initData() {
        // Needs `project` from `initView`; a null cached project throws here.
        loadMonthStats(project.getId());
    }

    /**
     * 加载月列表
     */
    private void loadMonthStats(String projectId) {
        EasyHttp.get(this)
                .api(new GetSubjectsMonthNumApi().setProjectId(projectId))
                .request(new HttpCallback<HttpData<List<PPatientMonthResp>>>(null) {
                    @Override
                    public void onSucceed(HttpData<List<PPatientMonthResp>> data) {
                        List<PPatientMonthResp> months = data.getData();
                        // A response with no data list leaves the chart empty.
                        if (months == null) {
                            return;
                        }
                        getMonthResults(SubjectsMonthEnrollmentStatisticsActivity.this).addAll(months);
                        // The 6 here matches the spinner's default value "6" set in
                        // `initMonthOptions`, so the first chart agrees with the shown option.
                        showMonths(SubjectsMonthEnrollmentStatisticsActivity.this,6);
                    }
                });
    }


    /**
     * 初始化月选项
     */
    private void initMonthOptions() {

        ArrayList<DictEntity> list = new ArrayList<>();
        DictEntity threeMonths = new DictEntity("最近3个月", "3");
        DictEntity sixMonths = new DictEntity("最近6个月", "6");
        DictEntity twelveMonths = new DictEntity("最近12个月", "12");
        DictEntity eighteenMonths = new DictEntity("最近18个月", "18");
        list.add(threeMonths);
        list.add(sixMonths);
        list.add(twelveMonths);
        list.add(eighteenMonths);
        // The first argument is the dict value selected at start; each dict value is the month
        // count as a string.
        spinner.setData("6", list);
    }

    /**
     * 月选项被选中
     */
    private void onMonthOptionSelected(int position, DictEntity data) {
        // Relies on every dict value being a numeric string ("3", "6", "12", "18"); a non-numeric
        // value would make `parseInt` throw.
        int monthCount = Integer.parseInt(data.getDictValue());
        showRecentMonths(monthCount);
    }

    /**
     * 显示最近几个月
     */
    private void showRecentMonths(int monthCount) {
        if (monthResults == null) {
            return;
        }
        months.clear();
        counts.clear();
        // Takes the first `monthCount` entries: with 10 results and 6 months it charts indexes 0
        // to 5, and with 4 results and 6 months it charts all 4.
        if (monthResults.size() > monthCount) {
            List<PPatientMonthResp> temp = new ArrayList<>(monthResults.subList(0, monthCount));
            for (PPatientMonthResp item : temp) {
                months.add(item.getMonth());
                counts.add(item.getNum());
            }
        } else {
            for (PPatientMonthResp item : monthResults) {
                months.add(item.getMonth());
                counts.add(item.getNum());
            }
        }
        chart.setData(months, counts);
    }

    /**
     * Swipe-back is turned off for this screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
