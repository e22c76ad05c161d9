package com.base.mvpbase.common;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.base.mvpbase.contract.IPresenterContract;
import com.base.mvpbase.contract.IViewContract;

/**
 * Base of the presenters. It follows its view's lifecycle: onResume, onStop and onDestroy run
 * when the view's do.
 */
public abstract class BaseRxLifePresenter<V extends IViewContract>
        implements IPresenterContract, GenericLifecycleObserver {

    private V mvpView;

    public V getMvpView() {
        return mvpView;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_STOP) {
            onStop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            onDestroy();
        }
    }

    /**
     * Makes the presenter a view registers (it must extend this class and have a no-argument
     * constructor), gives it the view and ties it to the view's lifecycle.
     */
    @SuppressWarnings("unchecked")
    public static <P> P bind(Class<? extends P> type, Object view, LifecycleOwner owner) {
        P presenter;
        try {
            presenter = type.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + type, e);
        }
        BaseRxLifePresenter<IViewContract> base = (BaseRxLifePresenter<IViewContract>) presenter;
        base.mvpView = (IViewContract) view;
        owner.getLifecycle().addObserver(base);
        return presenter;
    }
}
