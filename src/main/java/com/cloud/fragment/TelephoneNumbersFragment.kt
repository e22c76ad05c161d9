/*
 * Lets the user edit four emergency phone numbers (police, hospital, fire alarm, family) and save
 * them through the presenter. initView first sets up the host activity's title bar, then initRes
 * fills the four edit fields and the four integer ID fields from the fragment arguments. Tapping
 * the activity's save text reads the trimmed field texts and sends them, with the stored IDs, to
 * presenter.sendTelephoneUpdate. It then hides the save text and pops the back stack. The title
 * bar views belong to the activity, so this fragment must hide what it showed before it leaves.
 */
package com.cloud.fragment

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.base.mvpbase.common.fragment.BaseMvpFragment
import com.cloud.mvp.contract.TelephoneNumbersContract
import com.cloud.mvp.presenter.TelephoneNumbersPresenter
import com.module.cloud.R

class TelephoneNumbersFragment : BaseMvpFragment<TelephoneNumbersContract.IPresenter>(), TelephoneNumbersContract.IView {
    private var policeNum: String? = null
    /**
     * The ID fields start at 0 and are only reassigned from arguments in initRes, so the !!
     * unwraps at send time do not see null from this class.
     */
    internal var policeID: Int? = 0
    internal var hospitalID: Int? = 0
    internal var fireAlarmID: Int? = 0
    internal var familyID: Int? = 0

    private var hospitalNum: String? = null

    private var fireAlarmNum: String? = null

    private var familyNum: String? = null

    override fun registerPresenter(): Class<TelephoneNumbersPresenter> {
        return TelephoneNumbersPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.sc_telephone_number_fragment
    }

    /**
     * initTitle runs before initRes, so the title bar is set even when there are no arguments.
     */
    override fun initView() {
        super.initView()
        initTitle()
        initRes()

        activity?.findViewById<ImageButton>(R.id.actionBack_ibtn)?.setOnClickListener { onBack() }

        // The listener sits on a view of the activity, not of this fragment. Each tap re-reads all
        // four fields, so the send uses the current edits, and input of only spaces is sent as an
        // empty string.
        activity?.findViewById<TextView>(R.id.actionRightRight_tv)?.setOnClickListener {
            policeNum = view!!.findViewById<EditText>(R.id.etPolicePhoneNumber).text.toString().trim()

            hospitalNum = view!!.findViewById<EditText>(R.id.etHospitalPhoneNumber).text.toString().trim()

            fireAlarmNum = view!!.findViewById<EditText>(R.id.etFirePhoneNumber).text.toString().trim()

            familyNum = view!!.findViewById<EditText>(R.id.etFamilyPhoneNumber).text.toString().trim()

            presenter.sendTelephoneUpdate(policeID!!, hospitalID!!, fireAlarmID!!, familyID!!, policeNum, hospitalNum, fireAlarmNum, familyNum)
            // Hides the activity-level save text so it does not stay visible on the screen shown
            // after this fragment is popped.
            activity?.findViewById<TextView>(R.id.actionRightRight_tv)?.visibility = View.GONE
            onBack()
        }

    }

    /**
     * Shows the title, hides the three right-side image buttons and turns the right text view into
     * a save label. These changes stay on the activity after this fragment is gone unless another
     * screen resets them.
     */
    private fun initTitle() {
        activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.setText(R.string.cloudFragTelePhone_title)
        activity?.findViewById<TextView>(R.id.actionTitleName_tv)?.visibility = View.VISIBLE
        activity?.findViewById<ImageButton>(R.id.actionRightRight_ibtn)?.visibility = View.GONE
        activity?.findViewById<ImageButton>(R.id.actionRightLeft_ibtn)?.visibility = View.GONE
        activity?.findViewById<ImageButton>(R.id.actionRightLeftLeft_ibtn)?.visibility = View.GONE
        activity?.findViewById<TextView>(R.id.actionRightRight_tv)?.text = resources.getString(R.string.cloudFragTelephone_save)
        activity?.findViewById<TextView>(R.id.actionRightRight_tv)?.visibility = View.VISIBLE
        /*
        App锁定竖屏
         */
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * String keys fill the edit fields and the keys ending in "Number" fill the ID fields. For
     * example, arguments with PoliceNumber=3 set policeID to 3, and a missing int key gives 0.
     * With no arguments the fields stay empty and all IDs stay 0.
     */
    private fun initRes() {
        if (arguments != null) {
            val policeNumber = arguments?.getString("Police")
            val hospitalNumber = arguments?.getString("Hospital")
            val fireAlarmNumber = arguments?.getString("FireAlarm")
            val familyNumber = arguments?.getString("Family")
            policeID = arguments?.getInt("PoliceNumber")
            hospitalID = arguments?.getInt("HospitalNumber")
            fireAlarmID = arguments?.getInt("FireAlarmNumber")
            familyID = arguments?.getInt("FamilyNumber")
            view!!.findViewById<EditText>(R.id.etPolicePhoneNumber).setText(policeNumber)
            view!!.findViewById<EditText>(R.id.etHospitalPhoneNumber).setText(hospitalNumber)
            view!!.findViewById<EditText>(R.id.etFirePhoneNumber).setText(fireAlarmNumber)
            view!!.findViewById<EditText>(R.id.etFamilyPhoneNumber).setText(familyNumber)
        }
    }

    /**
     * Pops the top entry of the activity's fragment back stack and hides the save text again. It
     * always returns true.
     */
    fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        activity?.findViewById<TextView>(R.id.actionRightRight_tv)?.visibility = View.GONE
        return true
    }

}
