/*
 * Binds each subject file to a row with a bracketed visit title and a thumbnail loaded from the
 * file's path through ImageRequestBuilder, with a placeholder resource set on the request.
 */
package app.crf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;
import app.client.common.image.loader.ImageRequestBuilder;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.widget.RatioImageView;

import com.hjq.base.BaseAdapter;

/**
 * 受试者
 */
public class SubjectFileAdapter extends BaseListAdapter<SubjectFileEntity> {

    public SubjectFileAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubjectFileHolder();
    }

    public class SubjectFileHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final RatioImageView picImage;
        private final TextView titleView;

        public SubjectFileHolder() {
            super(R.layout.item_subjects_original_data);

            picImage = findViewById(R.id.iv_pic);
            titleView = findViewById(R.id.tv_title);
        }

        @Override
        public void onBindView(int position) {
            final SubjectFileEntity item = getItem(position);
            // A named visit shows as "[name]", so a visit called "V1" reads "[V1]". An empty or
            // null name shows "未绑定访视" (no visit bound).
            if (!TextUtils.isEmpty(item.getVisitName())){
                titleView.setText(String.format("%s%s%s","[", item.getVisitName(),"]"));
            }else{
                titleView.setText("未绑定访视");
            }
            // No request is made for an empty or null path, so the image view is not touched then.
            // Otherwise the path gets an image-processing query asking for a resize to width 200,
            // which keeps the thumbnails small.
            if (!TextUtils.isEmpty(item.getFilePath())){
                ImageRequestBuilder.with(getContext())
                        .load(item.getFilePath() + "?x-oss-process=image/resize,w_200,m_lfit")
                        .placeholder(R.mipmap.pic_subjects_no_photo)
                        .into(picImage);
            }
        }
    }
}
