package com.base.mvpbase.common.act;

import com.base.mvpbase.contract.IPresenterContract;

/**
 * The same MVP activity under the name the WDB80 screens use.
 */
public abstract class BaseFragmentActivity<P extends IPresenterContract> extends BaseMvpFragmentActivity<P> {
}
