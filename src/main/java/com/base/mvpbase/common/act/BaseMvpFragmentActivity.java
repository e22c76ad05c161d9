package com.base.mvpbase.common.act;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.base.mvpbase.common.BaseRxLifePresenter;
import com.base.mvpbase.contract.IPresenterContract;

/**
 * MVP activity. onCreate makes the presenter from registerPresenter(), sets getLayoutId() as
 * content, then runs initView() and initData().
 */
public abstract class BaseMvpFragmentActivity<P extends IPresenterContract> extends FragmentActivity {

    private P presenter;

    protected abstract int getLayoutId();

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BaseRxLifePresenter.bind(registerPresenter(), this, this);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /** Leaves the screen. */
    public void onBack() {
        finish();
    }
}
