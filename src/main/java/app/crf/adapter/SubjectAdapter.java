/*
 * Binds each trial subject to a list row showing patient number, short organisation name and
 * screen date. It then chooses a head icon, status label and label colour from patientStatus. Two
 * further icons are shown or hidden from the lock and signature flags. Each row reads only its own
 * SubjectsEntity; the adapter holds no selection or other state.
 */
package app.crf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.base.BaseListAdapter;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.SubjectsEntity;

import com.hjq.base.BaseAdapter;

/**
 * 受试者
 */
public class SubjectAdapter extends BaseListAdapter<SubjectsEntity> {

    public SubjectAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubjectHolder();
    }

    public class SubjectHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final AppCompatImageView headImage;
        private final TextView subjectNameView;
        private final TextView hospNameView;
        private final AppCompatImageView lockImage;
        private final AppCompatImageView signatureImage;
        private final TextView statusView;
        private final TextView timeView;

        public SubjectHolder() {
            super(R.layout.item_subject_list);
            headImage = findViewById(R.id.iv_head);
            subjectNameView = findViewById(R.id.tv_subject_name);
            hospNameView = findViewById(R.id.tv_hosp_name);
            lockImage = findViewById(R.id.iv_lock);
            signatureImage = findViewById(R.id.iv_signature);
            statusView = findViewById(R.id.tv_status);
            timeView = findViewById(R.id.tv_time);
        }

        @Override
        public void onBindView(int position) {
            final SubjectsEntity item = getItem(position);
            // The three text fields are set on every bind, so a reused row never keeps another
            // subject's number, organisation or date.
            subjectNameView.setText(item.getPatientNo());
            hospNameView.setText(item.getOrgShortName());
            timeView.setText(item.getScreenDate());

            // Status codes: 4 shows "脱落" (dropped out), 1 "筛选" (screening), 3 "入组" (enrolled) and
            // 2 "排除" (excluded), each with its own text colour. Icon numbers do not follow the
            // codes: status 3 uses subject2 and status 2 uses subject3. Any other status value
            // leaves the icon, label and colour untouched by this block.
            if (item.getPatientStatus() == 4){
                headImage.setImageResource(R.mipmap.icon_project_main_subject4);
                statusView.setText("脱落");
                statusView.setTextColor(Color.parseColor("#999999"));
            }else if (item.getPatientStatus() == 1){
                headImage.setImageResource(R.mipmap.icon_project_main_subject1);
                statusView.setText("筛选");
                statusView.setTextColor(Color.parseColor("#1AC19E"));
            }else if (item.getPatientStatus() == 3){
                headImage.setImageResource(R.mipmap.icon_project_main_subject2);
                statusView.setText("入组");
                statusView.setTextColor(Color.parseColor("#6E63D4"));
            }else if (item.getPatientStatus() == 2){
                headImage.setImageResource(R.mipmap.icon_project_main_subject3);
                statusView.setText("排除");
                statusView.setTextColor(Color.parseColor("#FF943C"));
            }

            // 1=锁定状态
            if (item.getLockStatus() == 1){
                lockImage.setVisibility(View.VISIBLE);
            }else{
                // Any lock value other than 1 hides the icon with GONE, so it takes no space in
                // the row.
                lockImage.setVisibility(View.GONE);
            }
            // 1=签名状态
            if (item.getSignatureStatus() == 1){
                signatureImage.setVisibility(View.VISIBLE);
            }else {
                // As with the lock, only a signature value of exactly 1 shows the icon; every
                // other value removes it from the layout.
                signatureImage.setVisibility(View.GONE);
            }

        }
    }
}
