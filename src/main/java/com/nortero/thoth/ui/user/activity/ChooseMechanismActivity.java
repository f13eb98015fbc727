/*
 * Lets the user pick one organisation from a list fetched from the server and hands the choice
 * back to the caller. start launches the screen with the currently held id and registers a result
 * callback. initView wires the list and the confirm button, then initData requests the list; on
 * success the entry matching the old id is preselected. Tapping a row only moves the adapter's
 * selection. The confirm button reads that selection, puts its id and name into the result intent
 * and finishes, which fires the callback registered in start.
 */
package com.nortero.thoth.ui.user.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import app.annotation.LogTag;
import app.annotation.Timeout;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.MechanismEntity;
import com.nortero.thoth.http.api.GetMechanismListApi;
import com.nortero.thoth.http.model.HttpListData;
import app.ui.mechanism.MechanismAdapter;
import com.hjq.base.BaseActivity;
import com.hjq.shape.view.ShapeButton;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

/**
 * 选择所属单位页
 */
public class ChooseMechanismActivity extends AppActivity {

    /**
     * These keys are shared between start, which writes the old id and reads the two result
     * extras, and onClick, which writes those result extras, so both sides must use the same
     * names.
     */
    private static final String INTENT_KEY_OLD_ID = "old_id";
    private static final String INTENT_KEY_MECHANISM_ID = "mechanism_id";
    private static final String INTENT_KEY_MECHANISM_NAME = "mechanism_name";

    private ShapeButton confirmButton;

    private String oldId;
    private MechanismAdapter adapter;

    public interface OnModifyListener {
        void onSelected(String mechanismId, String mechanismName);
    }

    @LogTag
    public static void start(BaseActivity activity, String id, OnModifyListener listener) {
        Intent intent = new Intent(activity, ChooseMechanismActivity.class);
        intent.putExtra(INTENT_KEY_OLD_ID, id);
        // The callback runs when this screen returns. A cancelled or back-pressed exit gives a
        // non-OK code, and then the listener is not called. A null data intent with RESULT_OK
        // still calls the listener, with both values null.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) return;
            if (resultCode == RESULT_OK) {
                String mechanismId = null;
                String mechanismName = null;
                if (data != null) {
                    mechanismId = data.getStringExtra(INTENT_KEY_MECHANISM_ID);
                    mechanismName = data.getStringExtra(INTENT_KEY_MECHANISM_NAME);
                }
                listener.onSelected(mechanismId, mechanismName);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_mechanism;
    }

    @Override
    public void initView() {
        // Kept in a field so loadMechanisms can compare it once the list arrives; it may be null
        // or empty when the caller had no prior choice.
        oldId = getString(INTENT_KEY_OLD_ID);
        confirmButton = findViewById(R.id.btn_confirm);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        adapter = new MechanismAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A tap only records the position in the adapter; nothing is returned until the confirm
        // button is pressed.
        adapter.setOnItemClickListener(this::onItemSelected);
        recyclerView.setAdapter(adapter);
        setOnClickListener(confirmButton);
    }

    private void onItemSelected(RecyclerView recyclerView, View itemView, int position) {
        adapter.setSelectedPosition(position);
    }

    @Override
    public void initData() {
        loadMechanisms();
    }

    private void loadMechanisms() {
        EasyHttp.get(this)
                .api(new GetMechanismListApi())
                .request(new HttpCallback<HttpListData<MechanismEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<MechanismEntity> data) {
                        List<MechanismEntity> mechanisms = data.getList();
                        adapter.setItems(mechanisms);
                        // A selection is restored only when an old id was passed in.
                        if (!TextUtils.isEmpty(oldId)) {
                            // Falls back to position 0 when no id matches. With old id "7" and ids
                            // [3, 7, 9], the loop stops at index 1; with old id "5", the first row
                            // ends up selected.
                            int selectedPosition = 0;
                            for (int i = 0, size = mechanisms.size(); i < size; i++) {
                                if (mechanisms.get(i).getId().equals(oldId)) {
                                    selectedPosition = i;
                                    break;
                                }
                            }
                            adapter.setSelectedPosition(selectedPosition);
                        }
                    }
                });
    }

    @Override
    @Timeout
    public void onClick(View view) {
        if (view == confirmButton) {
            MechanismEntity entity = adapter.getSelectedEntity();
            // A null entity means the adapter reports no selection, so the screen stays open with
            // a prompt instead of returning an empty result.
            if (entity == null) {
                toast("请选择工作单位");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_MECHANISM_ID, entity.getId());
            intent.putExtra(INTENT_KEY_MECHANISM_NAME, entity.getMechanismName());
            // setResult must come before finish so the result reaches the callback registered in
            // start.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
