package com.base.mvpbase.contract;

/**
 * What every screen's presenter contract extends; presenters are BaseRxLifePresenter subclasses.
 */
public interface IPresenterContract {
}
