/*
 * Hosts the main screen: two fragment pages in a ViewPager, switched by a RecyclerView navigation
 * bar. start puts the fragment class to show into the Intent. initData builds the pages and then
 * passes the launching Intent through onNewIntent, which turns that class into a page index for
 * selectFragment. The current page is saved and restored across recreation. Back needs a double
 * press before the app exits.
 */
package com.nortero.thoth.ui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;

import app.base.BaseHttpFragment;
import app.subject.fragment.ProjectMainFragment;
import app.support.UpdateChecker;
import app.ui.usermain.UserMainFragment;

import lib.shared.app.manager.ActivityStack;
import lib.shared.app.helper.ExitChecker;
import lib.shared.app.ui.common.adapter.NavigationAdapter;
import com.hjq.base.FragmentPagerAdapter;

/**
 *    desc   : 应用界面
 */
public class HomeActivity extends AppActivity
                          implements NavigationAdapter.OnNavigationItemSelectedListener {

    private static final String FRAGMENT_INDEX_KEY = "fragmentIndex";
    private static final String FRAGMENT_CLASS_KEY = "fragmentClass";

    public static void start(Context context) {
        // Opens on the ProjectMainFragment page by default.
        start(context, ProjectMainFragment.class);
    }

    public static void start(Context context, Class<? extends BaseHttpFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        // A Class object is Serializable, so it can travel as an Intent extra.
        intent.putExtra(FRAGMENT_CLASS_KEY, fragmentClass);
        // 如果不是在 Activity 中启动，则需要给 Intent 设置 FLAG_ACTIVITY_NEW_TASK 标记
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager viewPager;
    private RecyclerView navigationView;

    private NavigationAdapter navigationAdapter;
    private FragmentPagerAdapter<BaseHttpFragment<?>> pagerAdapter;

    private UpdateChecker updateChecker;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_home_pager);
        navigationView = findViewById(R.id.rv_home_navigation);

        // Navigation items are added in the same order as the fragments in initData, so item 0
        // matches ProjectMainFragment and item 1 matches UserMainFragment; the 0/1 checks below
        // depend on this order.
        navigationAdapter = new NavigationAdapter(this);
        navigationAdapter.addItem(new NavigationAdapter.Item(getString(R.string.home_nav_main),
                ContextCompat.getDrawable(this, R.drawable.home_tab_project_selector)));
        navigationAdapter.addItem(new NavigationAdapter.Item(getString(R.string.home_nav_me),
                ContextCompat.getDrawable(this, R.drawable.home_tab_me_selector)));
        navigationAdapter.setListener(this);
        navigationView.setAdapter(navigationAdapter);

        updateChecker = new UpdateChecker();
    }

    @Override
    public void initData() {
        pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(ProjectMainFragment.newInstance());
        pagerAdapter.addFragment(UserMainFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);
        // The launching Intent goes through the same path as later ones; this must follow
        // setAdapter, since onNewIntent looks the class up in pagerAdapter.
        onNewIntent(getIntent());

        updateChecker.checkUpdate(this, false);
    }

    private void selectFragment(int index) {
        // -1 is ignored, and so is any index other than 0 or 1, so only the two known pages can be
        // selected. Pager and navigation highlight are moved together.
        if (index == -1) {
            return;
        }

        if (index == 0 || index == 1) {
            viewPager.setCurrentItem(index);
            navigationAdapter.setSelectedPosition(index);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getSerializable reads getIntent(), so a running home reads the new request's tab.
        setIntent(intent);
        //noinspection unchecked
        selectFragment(pagerAdapter.indexOf((Class<BaseHttpFragment<?>>) getSerializable(FRAGMENT_CLASS_KEY)));
    }

    @Override
    public void onBackPressed() {
        // A single press only shows a hint; exit proceeds only when ExitChecker reports a double
        // press.
        if (!ExitChecker.isDoublePress()) {
            toast(R.string.home_exit_hint);
            return;
        }
        // 退出应用程序，先退到桌面，再延迟释放资源
        moveTaskToBack(false);
        postDelayed(() -> ActivityStack.getInstance().exitApp(), 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching adapters and the listener drops the references from the views and the adapter
        // to this activity.
        viewPager.setAdapter(null);
        navigationView.setAdapter(null);
        navigationAdapter.setListener(null);
    }

    @Override
    public boolean onNavigationItemSelected(int position) {
        // Only moves the pager; the return value reports whether the position matched a page.
        if (position == 0 || position == 1) {
            viewPager.setCurrentItem(position);
            return true;
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt yields 0 when the key is absent, which falls back to the first page.
        selectFragment(savedInstanceState.getInt(FRAGMENT_INDEX_KEY));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page index that onRestoreInstanceState reads back.
        outState.putInt(FRAGMENT_INDEX_KEY, viewPager.getCurrentItem());
    }

}
