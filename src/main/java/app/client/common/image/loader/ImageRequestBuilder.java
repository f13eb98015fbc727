/*
 * Thin static wrappers over Glide: the two with overloads return a RequestManager bound to the
 * lifecycle of that Context or Fragment, and get returns the Glide singleton.
 */
package app.client.common.image.loader;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 应用的 Glide 入口：按界面生命周期加载图片，并提供内存与磁盘缓存的清理
 */
public final class ImageRequestBuilder {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ImageRequestBuilder() {}

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }
}
