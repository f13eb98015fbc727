/*
 * List adapter for image previews: each item is an image source string, shown in a zoomable
 * PhotoView that fills its page.
 */
package lib.shared.app.ui.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;

import app.base.BaseListAdapter;
import app.client.common.image.loader.ImageRequestBuilder;

import io.getstream.photoview.PhotoView;

/**
 * 图片预览适配器：每页一张可缩放的图片
 */
public final class ImagePreviewAdapter extends BaseListAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(new PhotoView(getContext()));
    }

    private final class PhotoHolder extends BaseAdapter<?>.ViewHolder {

        private final PhotoView photoView;

        PhotoHolder(PhotoView view) {
            super(view);
            // Match-parent in both directions makes each image take the whole item area, since the
            // PhotoView is created in code with no layout file.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            photoView = view;
        }

        @Override
        public void onBindView(int position) {
            // Loading is delegated to ImageRequestBuilder with the string at this position as its
            // source; binding again reloads into the same view.
            ImageRequestBuilder.with(getContext()).load(getItem(position)).into(photoView);
        }
    }
}
