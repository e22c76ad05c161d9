/*
 * Subclasses supply a layout id and a presenter class; the base wires them into the fragment
 * callbacks and leaves initView and initData as hooks.
 */
package com.base.mvpbase.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.mvpbase.common.BaseRxLifePresenter;
import com.base.mvpbase.contract.IPresenterContract;

/**
 * MVP fragment: the presenter is made in onCreate, getLayoutId() is inflated, initView() runs once
 * the view exists and initData() once the activity is created.
 */
public abstract class BaseMvpFragment<P extends IPresenterContract> extends Fragment {

    private P presenter;

    protected abstract int getLayoutId();

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is both the view and the lifecycle owner, so the presenter class must
        // extend BaseRxLifePresenter and the fragment must implement its view contract, or bind
        // throws a cast error. The presenter exists before any view callback.
        presenter = BaseRxLifePresenter.bind(registerPresenter(), this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so initData runs after initView.
        initData();
    }

    protected void initView() {
    }

    protected void initData() {
    }
}
