/*
 * Shows a help screen with four rows, one per device manual, and opens the chosen manual as a PDF
 * in an external viewer. A tap builds the manual's file inside the directory from
 * FCI.getAppPathDir(). If that file already exists it opens at once; otherwise a tagged
 * OkHttpUtils download writes it there while a progress dialog is shown. The DownloadFileCallBack
 * made for that download opens the file on success or deletes it on failure. The dialog's button
 * and onDestroy cancel every request tagged with this fragment, and the four File fields and
 * buildDialog are shared by the click handler, the dialog and the callbacks.
 */
package com.norreria.fragment;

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

import com.base.utils.FCI;
import com.base.utils.appConfig;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.module.aw1s.R;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 帮助
 */
public class HelpFragment extends SelnevikBaseFragment {

    private View view;
    private FragmentManager fragmentManager;
    private DownloadFileCallBack drawablePDF;
    private static String pdfUrlWDB70 = "http://www.vendor.example/download/WDB-70-UM-EN-V1.0.pdf";
    private static String pdfUrlWDB80 = "http://www.vendor.example/download/WDB-80-UM-EN-V1.0.pdf";
    private static String pdfUrlaw1 = "http://www.vendor.example/download/AWV%20Plus-UM-EN-V1.0.pdf";
    private static String pdfUrlip116 = "http://www.vendor.example/download/IP116 PLUS-UM-EN-V1.0.pdf";

    /**
     * Holds the directory path from FCI.getAppPathDir(), set in onCreateView; every manual file is
     * created in it, so it must be set before any row can be tapped.
     */
    private String pdfName;
    /**
     * Records which manual was tapped last: "aw1", "ip116", "wdb70" or "wdb80". The dialog button
     * reads it when it runs; each download callback keeps the value from when it was created. Any
     * other value falls through to the wdb70 branch.
     */
    private String isPDF = "aw1";

    /**
     * Each File field is assigned only by a tap on its own row, before any download for it starts,
     * and stays null until then; the dialog button, onSuccess and onError read these fields later.
     */
    private File fileIP116;
    private File fileAW1;
    /**
     * Replaced by each call to showBuild; a callback keeps its own reference in its dialog field,
     * so it closes the dialog it opened even after a later tap has made a new one.
     */
    private Dialog buildDialog;
    private TextView buildtitle;
    private ProgressBar buildProgessBer;
    private ProgressBar buildProgessBer_conn;
    private Button buildButton;
    private File fileWDB70;
    private File fileWDB80;
    private ImageView actionbarLeftTitle;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {

        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.selnevik_frag_help, null);
        pdfName = FCI.getAppPathDir();
        // initActionTitle looks the manual rows up in view, so it must run after the inflate
        // above.
        initActionTitle();
        hideMainBottom();

        return view;
    }

    @Override public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    /**
     * Restyles the activity's shared title bar (background, white back icon, hidden right image,
     * help title) and routes the back icon and all four manual rows to onClick.
     */
    private void initActionTitle() {
        RelativeLayout bg =
            (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        bg.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

        ImageButton actionbarRight =
            (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionbarRight.setImageResource(R.drawable.smanso_ic_back);
        actionbarRight.setColorFilter(getResources().getColor(R.color.white));
        actionbarRight.setOnClickListener(this);

        ImageButton actionbarRightright =
            (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionbarRightright.setVisibility(View.GONE);

        TextView right_title =
            (TextView) getActivity().findViewById(R.id.action_center_title_name);
        right_title.setVisibility(View.VISIBLE);
        right_title.setText(R.string.selnevik_main_left_help);
        right_title.setTextColor(getResources().getColor(R.color.white));

        RelativeLayout aw180Rl = (RelativeLayout) view.findViewById(R.id.aw1_help_rl);
        RelativeLayout guestBeathyRl = (RelativeLayout) view.findViewById(R.id.ip116_help_rl);
        LinearLayout wdb70 = (LinearLayout) view.findViewById(R.id.wdb70_help_rl);
        LinearLayout wdb80 = (LinearLayout) view.findViewById(R.id.wdb80_help_rl);
        aw180Rl.setOnClickListener(this);
        guestBeathyRl.setOnClickListener(this);
        wdb70.setOnClickListener(this);
        wdb80.setOnClickListener(this);
    }

    /**
     * For each manual row, isPDF is set before the download starts because the callback keeps it
     * when it is created. If the file already exists it opens without a network request.
     */
    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_menuAndback) {
            // The back icon opens the toggle menu instead of popping a fragment, the same as
            // onBack.
            showToggle();
        } else if (id == R.id.aw1_help_rl) {
            isPDF = "aw1";
            fileAW1 = new File(pdfName, "help_aw1.pdf");
            if (fileAW1.exists()) {
                displayAW1();
            } else {
                // The tag lets cancelTag(this) in the dialog button and in onDestroy stop this
                // request; constructing the callback shows the progress dialog at once.
                OkHttpUtils.get(pdfUrlaw1).tag(this).execute(new DownloadFileCallBack(pdfName,
                    "help_aw1.pdf"));
            }
        } else if (id == R.id.ip116_help_rl) {
            isPDF = "ip116";
            fileIP116 = new File(pdfName, "help_ip116.pdf");
            if (fileIP116.exists()) {
                displayIP116();
            } else {
                OkHttpUtils.get(pdfUrlip116).tag(this).execute(new DownloadFileCallBack(pdfName,
                    "help_ip116.pdf"));
            }
        } else if (id == R.id.wdb70_help_rl) {
            isPDF = "wdb70";
            fileWDB70 = new File(pdfName, "help_wdb70.pdf");
            if (fileWDB70.exists()) {
                displayWdb70();
            } else {
                OkHttpUtils.get(pdfUrlWDB70).tag(this).execute(new DownloadFileCallBack(pdfName,
                    "help_wdb70.pdf"));
            }
        } else if (id == R.id.wdb80_help_rl) {
            isPDF = "wdb80";
            fileWDB80 = new File(pdfName, "help_wdb80.pdf");
            if (fileWDB80.exists()) {
                displayWdb80();
            } else {
                OkHttpUtils.get(pdfUrlWDB80).tag(this).execute(new DownloadFileCallBack(pdfName,
                    "help_wdb80.pdf"));
            }
        }
    }

    /**
     * Opens a dialog that is full width and content height and is not closed by an outside touch,
     * with step3_progressBar hidden and progressBar_conn shown for downloadProgress to fill. The
     * views are kept in fields so a running callback can update them.
     */
    private void showBuild() {
        buildDialog = new Dialog(getActivity(), R.style.dialog);
        buildDialog.show();
        Window dlgWin = buildDialog.getWindow();
        dlgWin.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        dlgWin.setContentView(R.layout.ip116s_wifi_dialog_connecting);
        buildDialog.setCanceledOnTouchOutside(false);
        buildtitle = (TextView) buildDialog.findViewById(R.id.login_wifi_others);
        buildProgessBer = (ProgressBar) buildDialog.findViewById(R.id.step3_progressBar);
        buildProgessBer_conn = (ProgressBar) buildDialog.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.GONE);
        buildtitle.setTextColor(getResources().getColor(R.color.pt180_gray2));
        buildProgessBer_conn.setVisibility(View.VISIBLE);
        buildButton = (Button) buildDialog.findViewById(R.id.wifi_other_dialog_CANCEL_1);

        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cancels every request tagged with this fragment, not only the download this
                // dialog was opened for.
                OkHttpUtils.getInstance().cancelTag(HelpFragment.this);
                // Unless the button reads the OK string, the tap counts as a cancel, and the
                // partly written file of the manual named by isPDF is deleted, so the next tap
                // downloads it again instead of finding it present and opening it.
                if (!buildButton.getText().toString().equals(
                    HelpFragment.this.getString(R.string.selnevik_ok))) {
                    if (isPDF.equals("ip116")) {
                        fileIP116.delete();
                    } else if (isPDF.equals("aw1")) {
                        fileAW1.delete();
                    } else if (isPDF.equals("wdb80")) {
                        fileWDB80.delete();
                    } else {
                        fileWDB70.delete();
                    }
                }
                buildDialog.dismiss();
            }
        });
    }

    /**
     * Handles the back press by opening the toggle menu and returns true.
     */
    @Override public boolean onBack() {
        showToggle();
        return true;
    }

    @Override public void onDestroy() {
        // Cancels downloads still tagged with this fragment before it is destroyed; their onError
        // then receives a canceled call.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    //AW1 使用说明书
    private void displayAW1() {
        // The existence check is repeated because onSuccess also calls these methods; if the file
        // is absent nothing opens.
        if (fileAW1.exists()) {
            OpenPDFFile(fileAW1);
        }
    }

    //IP116 使用说明书
    private void displayIP116() {
        if (fileIP116.exists()) {
            OpenPDFFile(fileIP116);
        }
    }

    //wdb70 使用说明书
    private void displayWdb70() {
        if (fileWDB70.exists()) {
            OpenPDFFile(fileWDB70);
        }
    }

    //wdb80 使用说明书
    private void displayWdb80() {
        if (fileWDB80.exists()) {
            OpenPDFFile(fileWDB80);
        }
    }

    private void OpenPDFFile(File file) {
        Uri path;
        Intent intent;
        // From API 23 (M) on, the file is shared as a content URI from FileProvider under the
        // authority appConfig.getFileProvider(); older releases get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            path = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), file);
        } else {
            path = Uri.fromFile(file);
        }
        intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so the read grant is set first and CLEAR_TOP is added after
        // it; the grant lets the viewer read the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(path, "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //防止没有安装的情况

        try {
            // If no installed app handles application/pdf, the exception is caught and the tap has
            // no visible effect.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Receives one manual download into fileDir/fileName and drives the progress dialog opened for
     * it.
     */
    private class DownloadFileCallBack extends FileCallback {

        private final String pdf = isPDF;
        private Dialog dialog;

        /**
         * showBuild opens a new dialog for each download, and keeping it in dialog ties this
         * callback to the dialog it created.
         */
        public DownloadFileCallBack(String fileDir, String fileName) {
            super(fileDir, fileName);
            showBuild();
            dialog = buildDialog;
        }

        /**
         * Opens the manual matching pdf through its display method, which reads that manual's File
         * field, then closes this download's dialog.
         */
        @Override public void onSuccess(File file, Call call, Response response) {
            if (pdf.equals("ip116")) {
                //IP116 使用说明书

                displayIP116();
            } else if (pdf.equals("aw1")) {
                //AW1 使用说明书

                displayAW1();
            } else if (pdf.equals("wdb80")) {
                //wdb80 使用说明书

                displayWdb80();
            } else {
                //wdb70 使用说明书
                displayWdb70();
            }
            dialog.dismiss();
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // progress is scaled to a percentage with two decimals: 0.4567 gives round(4567) =
            // 4567, then 4567 / 100 = 45.67, shown as 45.67%, while the bar receives the truncated
            // integer 45.
            buildtitle.setText(
                Math.round(10000 * progress) * 1.0f / 100 + "%");
            buildProgessBer_conn.setProgress(
                (int) (Math.round(10000 * progress) * 1.0f / 100));
        }

        /**
         * Deletes whatever was written for this download's manual so a failed download is fetched
         * again on the next tap.
         */
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            if (pdf.equals("ip116")) {
                fileIP116.delete();
            } else if (pdf.equals("aw1")) {
                fileAW1.delete();
            } else if (pdf.equals("wdb80")) {
                fileWDB80.delete();
            } else {
                fileWDB70.delete();
            }
            // A cancel (the dialog's button, onDestroy) ends here too; its dialog is closed or gone.
            if (call == null || !call.isCanceled()) {
                // Toast needs a context, and getActivity() returns null once the fragment is no
                // longer attached, so the toast is skipped then.
                dialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
