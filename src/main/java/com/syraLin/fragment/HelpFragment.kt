/*
 * Shows the help screen and, when the user manual row is tapped, opens a locally stored PDF or
 * downloads it first. The download runs through OkHttpUtils and is tagged with this fragment, so
 * the dialog's cancel button and onDestroy can both stop it with cancelTag. While it runs, a
 * full-screen dialog built by showBuild shows the progress. The file field is shared by the click
 * handler, the callback and the cancel button: it is opened on success and deleted on cancel or
 * failure. initData must run before any tap, because it sets the directory that the download and
 * the existence check both use.
 */
package com.syraLin.fragment

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.base.utils.appConfig
import com.lzy.okhttputils.OkHttpUtils
import com.lzy.okhttputils.callback.FileCallback
import com.module.syraLin.R
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

import java.io.File

import kotlinx.android.synthetic.main.wdb80_frag_left_more_help.*

import okhttp3.Call
import okhttp3.Response

class HelpFragment : WdbMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {
    private val pdfURL = "http://downloads.example/download/WDB-70-UM-EN-V1.0.pdf"
    /**
     * Directory used as the parent of the PDF and as the download destination; set in initData.
     */
    private var pdfName: String?=null
    /**
     * Rebuilt on every manual tap; display, the cancel button and onError all act on this same
     * path.
     */
    private var file: File?=null
    /**
     * Dialog and its two views are created by showBuild, and the progress callback writes into
     * them.
     */
    private var build: Dialog?=null
    private var buildProgessBer_conn: ProgressBar?=null
    private var buildCenter: TextView?=null

    override fun getLayoutId(): Int = R.layout.wdb80_frag_left_more_help
    override fun registerPresenter(): Class<Presenter> = Presenter::class.java

    override fun initData() {
        super.initData()
        initTitle()
        pdfName = "/mnt/sdcard/Smart Doorbell"
    }

    override fun initView() {
        super.initView()
        helpInstalltion_rl.setOnClickListener {
        }
        helpUserManual_rl.setOnClickListener {
            // The existence check and the download target resolve to the same directory and file
            // name.
            file= File(pdfName, "WDB80.pdf")
            if(file!!.exists()){
                display()
            }else {
                // Tagged with this fragment so cancelTag(this) can stop the download
                OkHttpUtils.get(pdfURL).tag(this)
                        .execute(DownloadFileCallBack(pdfName!!, "WDB80.pdf"))
            }
        }
        activity?.findViewById<ImageView>(R.id.actionBack_ibtn)?.let {
            it.setOnClickListener { onBack() }
        }
    }
    /**
     * Builds a dimmed full-screen dialog that an outside touch does not close, so only the cancel
     * button ends it.
     */
    private fun showBuild(){
        build = Dialog(activity!!, R.style.db80_dialog)
        build?.show()
        val window = build?.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_left_more_help_dialog)
        build?.setCanceledOnTouchOutside(false)
        val buildCancel_btn = build?.findViewById<View>(R.id.dialogCancel_btn) as Button
        buildCenter = build?.findViewById<View>(R.id.center_tv) as TextView
        buildProgessBer_conn = build?.findViewById<View>(R.id.connecting_pb) as ProgressBar
        // Cancelling stops the tagged request and removes any partly written file before closing
        // the dialog.
        buildCancel_btn.setOnClickListener {
            OkHttpUtils.getInstance().cancelTag(this)
            file?.delete()
            build?.dismiss()
        }
    }
    override fun onSuccess() {

    }

    override fun onError(errorMsg: String?) {

    }
    private inner class DownloadFileCallBack(destFileDir: String, destFileName: String) : FileCallback(destFileDir, destFileName) {
        init {
            // Runs when the callback is constructed, before execute starts, so the dialog views
            // exist before any progress arrives.
            showBuild()
        }
        override fun onSuccess(downloadedFile:File?, call: Call?, response: Response?) {
            display()
            build?.dismiss()
        }
        override fun onError(call: Call?, response: Response?, exception: Exception?) {
            file?.delete()
            // A cancel (the dialog's button, onDestroy) ends here too; its dialog is closed or gone.
            if (call?.isCanceled() != true) {
                build?.dismiss()
                activity?.let { Toast.makeText(it, "Download failed", Toast.LENGTH_SHORT).show() }
            }
        }
        override fun downloadProgress(currentSize: Long, totalSize: Long, progress: Float, networkSpeed: Long) {
            // Rounds the progress fraction to a percentage with two decimals. For example,
            // 0.123456 becomes round(1234.56) = 1235, then 12.35; the bar below truncates this to
            // 12.
            val fraction = Math.round(progress * 10000) * 1.0f / 100
            buildCenter?.let {
                buildCenter!!.text = fraction.toString() + "%"
            }
            buildProgessBer_conn?.let {
                buildProgessBer_conn!!.progress = (Math.round(progress * 10000) * 1.0f / 100).toInt()
            }

        }
    }
    private fun display(){
        // Also reached from a successful download, so the file is checked again before it is
        // opened.
        if (file!!.exists()) {
            OpenPDFFile(file!!)
        }
    }
    private fun OpenPDFFile(f: File) {
        var pathToMyAttachedFile: Uri?=null
        // Below API 23 a file URI is passed; from API 23 on, a content URI from FileProvider is
        // used, with the authority taken from appConfig.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pathToMyAttachedFile = Uri.fromFile(f)
        } else {
            pathToMyAttachedFile = FileProvider.getUriForFile(activity!!, appConfig.getFileProvider(), f)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // Lets the viewer app read the content URI without storage permission of its own.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(pathToMyAttachedFile, "application/pdf")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity?.let { Toast.makeText(it, "No application found to open PDF files", Toast.LENGTH_SHORT).show() }
        }
    }
    private fun initTitle(){
        activity?.findViewById<View>(R.id.actionTitle_incl)?.let {
            it.visibility = View.VISIBLE
        }
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.let {
            it.text = resources.getString(R.string.wdb80FragLeftMore_help)
        }
    }
    /**
     * Hides the title bar that initTitle showed, then pops this fragment, always returning true.
     */
    override fun onBack(): Boolean {
        activity?.findViewById<View>(R.id.actionTitle_incl)?.let {
            it.visibility = View.GONE
        }
        activity?.supportFragmentManager?.let {
            it.popBackStack()
        }
        return true
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Cancelling before teardown routes the pending download into onError with a cancelled
        // call, which skips the failure toast.
        OkHttpUtils.getInstance().cancelTag(this)
        super.onDestroy()
    }
}
