/*
 * Shows image URLs as swipeable pages, starting at a chosen image, with a "current/total" label
 * when there is more than one. Each start overload ends in the three-argument version, which puts
 * the list and start index into the Intent. initData reads them back, hands the list to an
 * ImagePreviewAdapter, and shows it in the ViewPager. Page changes keep the label in step, and a
 * tap on any image closes the screen.
 */
package com.nortero.thoth.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;

import app.annotation.LogTag;

import lib.shared.app.ui.common.adapter.ImagePreviewAdapter;
import com.hjq.base.BaseAdapter;
import com.hjq.base.RecyclerPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 *    desc   : 预览图片界面
 */
public final class ImagePreviewActivity extends AppActivity
                                    implements ViewPager.OnPageChangeListener,
                                               BaseAdapter.OnItemClickListener {

    private static final String IMAGE_LIST_KEY = "imageList";
    private static final String IMAGE_INDEX_KEY = "imageIndex";

    /**
     * 启动类，传入单张图片的地址
     */
    public static void start(Context context, String url) {
        // A single URL becomes a one-item list, so it takes the same path as a list.
        List<String> urlList = new ArrayList<>(1);
        urlList.add(url);
        start(context, urlList);
    }

    public static void start(Context context, List<String> urlList) {
        // With no index given, preview opens on the first image.
        start(context, urlList, 0);
    }

    @LogTag
    public static void start(Context context, List<String> urlList, int index) {
        // A null or empty list starts nothing.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }

        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // 图片数量过多时只传递当前这一张
        if (urlList.size() > 2000) {
            // Only the image at index is sent, while index itself is kept, so index must lie
            // inside the original list or get throws; with a one-item list, initData hides no
            // label and skips the jump.
            urlList = Collections.singletonList(urlList.get(index));
        }
        // 非 ArrayList 时复制一份再放入 Intent
        if (urlList instanceof ArrayList) {
            // Lists that are not an ArrayList are copied into one below, so the extra is always
            // stored as an ArrayList.
            intent.putExtra(IMAGE_LIST_KEY, (ArrayList<String>) urlList);
        } else {
            intent.putExtra(IMAGE_LIST_KEY, new ArrayList<>(urlList));
        }
        intent.putExtra(IMAGE_INDEX_KEY, index);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager viewPager;
    private TextView indicatorView;

    private ImagePreviewAdapter imageAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_image_preview_pager);
        indicatorView = findViewById(R.id.tv_image_preview_indicator);
    }

    @Override
    public void initData() {
        ArrayList<String> imageList = getStringArrayList(IMAGE_LIST_KEY);
        // Without images there is nothing to show, so the screen closes before any adapter is
        // built.
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }

        imageAdapter = new ImagePreviewAdapter(this);
        imageAdapter.setItems(imageList);
        imageAdapter.setOnItemClickListener(this);

        viewPager.setAdapter(new RecyclerPagerAdapter(imageAdapter));

        // For a single image the label keeps its layout visibility and no page listener is added.
        if (imageList.size() != 1) {
            indicatorView.setVisibility(View.VISIBLE);
            viewPager.addOnPageChangeListener(this);

            int index = getInt(IMAGE_INDEX_KEY);
            // An index past the end leaves the pager on the first page.
            if (index < imageList.size()) {
                viewPager.setCurrentItem(index);
                // Called directly because selecting the page already shown may not fire the
                // listener; index 2 of 5 shows "3/5".
                onPageSelected(index);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so 1 is added for display.
        indicatorView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, imageAdapter.countItems()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Guards against calling finish again on repeated taps.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

}
