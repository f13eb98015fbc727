// Stand-in for the template's base fragment: inflates getLayoutId(), calls initView() once the view exists and
// initData() on the first resume after it, and wires clicks to onClick(View).
package com.hjq.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    private A activity;
    /** Whether initData() has run for the current view */
    private boolean loading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loading = false;
        return getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loading) {
            loading = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loading = false;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public boolean isLoading() {
        return loading;
    }

    public A getAttachActivity() {
        return activity;
    }

    public <V extends View> V findViewById(@IdRes int id) {
        return requireView().findViewById(id);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /** Clicks of the views given to setOnClickListener; subclasses that set any override it */
    @Override
    public void onClick(View view) {
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }
}
