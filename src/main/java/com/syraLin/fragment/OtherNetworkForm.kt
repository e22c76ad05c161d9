package com.syraLin.fragment

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.module.syraLin.R

/**
 * The form of wdb80_frag_apmode_other_network, shared by ApOthersFragment and
 * ChangeWiFiOthersFragment: a hidden network's name, its security (the device's auth_mode values)
 * and password. OK with a name calls onOk(ssid, password, authMode).
 */
object OtherNetworkForm {
    private val AUTH_MODES = arrayOf("OPEN", "WEP", "WPA", "WPA2")

    fun bind(view: View, onOk: (String, String, String) -> Unit) {
        val securityTv = view.findViewById<TextView>(R.id.otherNetworkSecurity_tv)
        securityTv.text = AUTH_MODES[3]
        view.findViewById<RelativeLayout>(R.id.otherNetworkSecurity_rl).setOnClickListener {
            AlertDialog.Builder(view.context)
                .setItems(AUTH_MODES) { _, which -> securityTv.text = AUTH_MODES[which] }
                .show()
        }
        view.findViewById<Button>(R.id.otherNetworkOk_btn).setOnClickListener {
            val ssid = view.findViewById<EditText>(R.id.otherNetworkSsid_et).text.toString().trim()
            if (ssid.isNotEmpty()) {
                onOk(ssid, view.findViewById<EditText>(R.id.otherNetworkPwd_et).text.toString(), securityTv.text.toString())
            }
        }
    }
}
