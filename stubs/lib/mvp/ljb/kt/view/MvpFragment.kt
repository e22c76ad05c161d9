// Stand-in for mvp.ljb.kt.view.MvpFragment (Ljb's Kotlin MVP library, not on Maven Central), joined
// to com.base.mvpbase: the registered presenter is made in onCreate and follows this fragment's
// lifecycle (onResume, onStop, onDestroy). requireView is the one the library's AndroidX Fragment has.
package mvp.ljb.kt.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.mvpbase.contract.IPresenterContract

abstract class MvpFragment<P : IPresenterContract> : Fragment() {
    private var mPresenter: P? = null

    val presenter: P
        get() = mPresenter!!

    abstract fun registerPresenter(): Class<out P>

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = BaseRxLifePresenter.bind(registerPresenter(), this, this)
    }
}
