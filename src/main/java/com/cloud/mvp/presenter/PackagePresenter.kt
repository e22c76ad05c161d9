/*
 * Declares the package presenter with no behaviour beyond its base class.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.cloud.mvp.contract.PackageContract

class PackagePresenter : BaseRxLifePresenter<PackageContract.IView>(), PackageContract.IPresenter{


}
