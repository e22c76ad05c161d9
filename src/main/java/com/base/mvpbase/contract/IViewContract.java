package com.base.mvpbase.contract;

/**
 * What every screen's view contract extends; the activity or fragment implements it and the
 * presenter reaches it as mvpView.
 */
public interface IViewContract {
}
