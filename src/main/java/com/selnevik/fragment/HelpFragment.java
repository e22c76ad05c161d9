/*
 * Shows a help screen whose three rows each open a PDF manual. A tapped row opens its cached file
 * from a fixed local directory, or else downloads it with OkHttpUtils under this fragment's tag,
 * shows a progress dialog and then opens it in an external viewer. The click handler sets isPDF
 * and the manual's File field before a download starts, because the dialog's cancel button reads
 * them to pick which partial file to delete. Each download's callback builds the dialog fields in
 * its constructor, so progress updates always have views to write to.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuango.aw1ip116.R;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class HelpFragment extends SelnevikBaseFragment {

    private FragmentManager ftm;
    private View view;
    /**
     * Download address for each manual; each one is paired with one row in onClick.
     */
    private static String pdfUrlaw1 = "http://www.vendor.example/download/AWV%20Plus-UM-EN-V1.0.pdf";
    private static String pdfUrlip116 = "http://www.vendor.example/download/IP116 PLUS-UM-EN-V1.0.pdf";
    private static String pdfUrlWDB70 = "http://www.vendor.example/download/WDB-70-UM-EN-V1.0.pdf";
    /**
     * Directory where manuals are saved and looked for. It is set in onCreateView, so onClick can
     * rely on it being non-null.
     */
    private String pdfName;
    private File fileAW1;
    private File fileIP116;
    private File fileWDB70;

    private ImageView actionbarLeftTitle;
    /**
     * The dialog and view fields below are replaced on every showBuild call, so they always refer
     * to the most recently opened download dialog.
     */
    private Dialog build;
    private ProgressBar buildProgessBer;
    private ProgressBar buildProgessBer_conn;
    private TextView buildtitle;
    private Button buildButton;
    private DownloadFileCallBack drawablePDF;
    /**
     * Names the manual currently being fetched. The shared dialog and cancel button use it to
     * pick which file to delete, so it is set before each download starts.
     */
    private String isPDF="aw1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ftm = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.selnevik_frag_help, null);
        // Both the exists() check and the download destination use this directory, so a manual
        // downloaded once is opened locally after that.
        pdfName ="/mnt/sdcard/AW1Plus";
        initActionTitle();
        hideMainBottom();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    /**
     * Styles the activity's shared action bar and makes this fragment the click listener for the
     * back button and the three manual rows, so all of them reach onClick.
     */
    private void initActionTitle() {
        setActionTitle();
        ((RelativeLayout) getActivity().findViewById(R.id.action_title_background))
                .setBackgroundColor(
                        getResources().getColor(R.color.aw1_login_bg));
        ImageButton ib = (ImageButton) getActivity().findViewById(
                R.id.action_menuAndback);
        ib.setImageResource(R.drawable.smanso_ic_back);
        ib.setColorFilter(getResources().getColor(R.color.white));
        ib.setOnClickListener(this);

        TextView tv = (TextView) getActivity().findViewById(
                R.id.action_center_title_name);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.selnevik_main_left_help);
        tv.setTextColor(getResources().getColor(R.color.white));
        ((RelativeLayout) view.findViewById(R.id.aw1_help_rl)).setOnClickListener(this);

        ((RelativeLayout) view.findViewById(R.id.ip116_help_rl)).setOnClickListener(this);

        ((LinearLayout) view.findViewById(R.id.wdb70_help_rl)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For each manual, the File field is filled in before any download is started. A file
        // already on disk opens directly; otherwise the request is tagged with this fragment so
        // that cancelTag can stop it later.
        switch (v.getId()) {
        case R.id.aw1_help_rl:
            isPDF="aw1";
            fileAW1 = new File(pdfName, "help_aw1.pdf");
            if (fileAW1.exists()) {
                displayAW1();
            } else {
                OkHttpUtils.get(pdfUrlaw1).tag(this).execute(new DownloadFileCallBack(pdfName, "help_aw1.pdf"));
            }
            break;
        case R.id.ip116_help_rl:
            isPDF="ip116";
            fileIP116 = new File(pdfName, "help_ip116.pdf");
            if (fileIP116.exists()) {
                displayIP116();
            } else {
                OkHttpUtils.get(pdfUrlip116).tag(this).execute(new DownloadFileCallBack(pdfName, "help_ip116.pdf"));
            }
            break;case R.id.wdb70_help_rl:
            isPDF="wdb70";
            fileWDB70 = new File(pdfName, "help_wdb70.pdf");
            if (fileWDB70.exists()) {
                displayWdb70();
            } else {
                OkHttpUtils.get(pdfUrlWDB70).tag(this).execute(new DownloadFileCallBack(pdfName, "help_wdb70.pdf"));
            }
            break;
        // The action-bar back button toggles the menu instead of leaving the screen.
        case R.id.action_menuAndback:
            showToggle();
            break;

        default:
            break;
        }
    }

    /**
     * A new dialog is built on each call. The outside-touch dismissal is turned off, so only the
     * cancel button or the download callback closes it.
     */
    private void showBuild() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);

        buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.GONE);
        buildtitle.setTextColor(getResources().getColor(R.color.pt180_gray2));
        buildProgessBer_conn.setVisibility(View.VISIBLE);


        buildButton = (Button) build
                .findViewById(R.id.wifi_other_dialog_CANCEL_1);
        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending requests are cancelled before the file is deleted, so no more bytes get
                // written to it afterwards.
                OkHttpUtils.getInstance().cancelTag(HelpFragment.this);
                // an unfinished download leaves a partial file behind
                if (!buildButton.getText().toString().equals(getString(R.string.selnevik_ok))) {
                    if (isPDF.equals("ip116")){
                        fileIP116.delete();
                    }else if (isPDF.equals("aw1")){
                        fileAW1.delete();
                    }else {
                        fileWDB70.delete();
                    }
                }
                build.dismiss();
            }
        });
    }

    @Override
    public boolean onBack() {
        showToggle();
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops any download still tagged with this fragment when the fragment is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }


    private void displayAW1() {
        if (fileAW1.exists()) {
            OpenPDFFile(fileAW1);
        }
    }
    private void displayIP116() {
        if (fileIP116.exists()) {
            OpenPDFFile(fileIP116);
        }
    }
    private void displayWdb70() {
        if (fileWDB70.exists()) {
            OpenPDFFile(fileWDB70);
        }
    }

    /**
     * On API 23 and above a FileProvider content URI is used, and its authority must match a
     * provider declared for the app. Below that level a plain file URI is used.
     */
    private void OpenPDFFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 23){
            uri= FileProvider.getUriForFile(getActivity(), "com.chuango.aw1ip116.fileprovider", file);
        }else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces every flag, so it has to come before addFlags; in the other order the
        // clear-top flag would be wiped. The read grant lets the viewer open the URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
    /**
     * One instance is made per download. Because it captures its own target file and dialog, error
     * and success handling act on this download even if isPDF or build change afterwards.
     */
    private class DownloadFileCallBack extends FileCallback {

        private final File target;
        private final Dialog dialog;

        public DownloadFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
            showBuild();
            target = new File(destFileDir, destFileName);
            // The dialog is captured here because the build field is overwritten by the next
            // download.
            dialog = build;
        }


        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // progress as a percentage rounded to two decimals
            buildtitle.setText(Math.round(progress * 10000) * 1.0f / 100 + "%");
            // The int cast drops the decimals, so 12.35 sets the bar to 12.
            buildProgessBer_conn.setProgress((int) (Math.round(progress * 10000) * 1.0f / 100));
        }

        /**
         * Deletes the file for this callback's manual so a partial download is not later taken as
         * complete by the exists() check in onClick, and closes its progress dialog.
         */
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            target.delete();
            dialog.dismiss();
            // No toast appears when the fragment is detached or the call was cancelled, which
            // covers both the cancel button and onDestroy. The message comes from the exception,
            // else from the response, else is the text "null".
            if (getActivity() != null && (call == null || !call.isCanceled())) {
                Toast.makeText(getActivity(), String.valueOf(e != null ? e.getMessage() : response != null ? response.message() : null), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(File file, Call call, Response response) {
            // The dialog is dismissed whether or not the file could be opened.
            if (target.exists()) {
                OpenPDFFile(target);
            }
            dialog.dismiss();
        }
    }
}
