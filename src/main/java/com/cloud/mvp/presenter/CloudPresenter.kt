/*
 * Presenter for the cloud contract that adds nothing to its base class.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.cloud.mvp.contract.CloudContract

class CloudPresenter : BaseRxLifePresenter<CloudContract.IView>(), CloudContract.IPresenter {

}
