package com.belretra.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the SDK's own pages: no title by default, then the layout, the views, the data and the
 * page's start step, in that order.
 */
public abstract class BaseActivity extends Activity {

    public abstract int layoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void start();

    public void setNoTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        setContentView(layoutId());
        initView();
        initData();
        start();
    }
}
