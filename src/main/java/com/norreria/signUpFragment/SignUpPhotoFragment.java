/*
 * Runs the profile-photo step of sign-up. Tapping the head icon opens a picker popup, after a
 * one-time consent dialog whose answer is kept in the cache. From the popup the user either takes
 * a camera shot or picks a gallery image. Each result comes back through onActivityResult, goes to
 * ClipHeaderActivity for cropping, and the cropped image is shown in the round icon and uploaded
 * with the email and password received as arguments. Next passes those two arguments on to
 * SignUpOKFragment, and Back pops the back stack. Camera capture needs mounted external storage
 * and, from API 23, runtime camera and read-storage permissions.
 */
package com.norreria.signUpFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreria.SelectPicPopupWindow;
import com.norreria.ToastUtil;
import com.norreria.activity.ClipHeaderActivity;
import com.norreria.aw1Ctrl;
import com.base.am.AMpubReq;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.appConfig;
import com.module.aw1s.R;
import com.view.rounded.RoundedImageView;

import java.io.File;

public class SignUpPhotoFragment extends SignUpFragment implements View.OnClickListener {

    private ImageView back_iv;
    private RoundedImageView iv_head_icon;
    private TextView Sing_next;
    private View view;
    private FragmentManager fm;
    private FragmentTransaction fmt;
    /**
     * Holds the last cropped image URI, set by setPicToView just before the upload.
     */
    private Uri uri;
    private String email, pwd;
    private SelectPicPopupWindow menuWindowSelectPic;
    /**
     * Fixed capture target built in onCreate, so each camera shot overwrites the previous one; the
     * RESULT_CAPTURE branch rebuilds the same path to read the shot back.
     */
    private File tempFile;

    /**
     * These request codes tell apart the three activity results handled in onActivityResult, so
     * they must stay distinct from each other and from the 11 used by the settings intent.
     */
    private static final int RESULT_CAPTURE = 100;
    private static final int RESULT_PICK = 101;
    private static final int CROP_PHOTO = 102;
    /**
     * Matched in onRequestPermissionsResult to pick out the camera and storage request made by
     * autoObtainCameraPermission.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    private String userName;

    /**
     * Reused across calls to showPhoneSDPermissionsDialog; headService declares a local dialog
     * with the same name, which shadows this field.
     */
    Dialog SDPermissionsDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getActivity().getSupportFragmentManager();
        // A new transaction is begun before each commit, as a FragmentTransaction may be
        // committed only once.
        fmt = fm.beginTransaction();
        // The path joins FCI.getDir() and appConfig.PHOTO_FILE_NAME, the same two parts the
        // RESULT_CAPTURE branch uses.
        tempFile = new File(FCI.getDir() + "/" + appConfig.PHOTO_FILE_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_activity_singn_photo, null);
        // Arguments must be set before the view is created; a missing key leaves the field null,
        // and it is forwarded as is to the upload and to the next fragment.
        email = (String) getArguments().get("email");
        pwd = (String) getArguments().get("password");
        findViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Closes any dialog still open and shows a full-screen, non-cancelable storage prompt whose
     * cancel button is hidden, so OK is the only way out; OK opens the system all-files-access
     * page for this package with request code 11.
     */
    private void showPhoneSDPermissionsDialog() {
        if (SDPermissionsDialog != null) {
            SDPermissionsDialog.dismiss();
            SDPermissionsDialog = null;
        }
        SDPermissionsDialog = new Dialog(getActivity(), R.style.myDialog);
        SDPermissionsDialog.show();
        // The layout is set on the window after show(), so the button and text lookups below must
        // come after setContentView or they return null.
        Window mWn = SDPermissionsDialog.getWindow();
        mWn.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWn.setContentView(R.layout.pt180_formatsd_dialog);
        Button custom_dialog_cancel_1 = (Button) SDPermissionsDialog.findViewById(R.id.custom_dialog_cancel_1);
        Button custom_dialog_ok_1 = (Button) SDPermissionsDialog.findViewById(R.id.custom_dialog_ok_1);
        TextView dialog_tv = (TextView) SDPermissionsDialog.findViewById(R.id.dialog_tv);
        dialog_tv.setText(R.string.open_storage);
        TextView tv = (TextView) SDPermissionsDialog.findViewById(R.id.prv_warning);
        tv.setText(getString(R.string.selnevik_reminder));
        custom_dialog_cancel_1.setText(getString(R.string.selnevik_cancel));
        custom_dialog_ok_1.setText(getString(R.string.selnevik_ok));
        custom_dialog_ok_1.setTextColor(getResources().getColor(R.color.white));
        custom_dialog_cancel_1.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
        custom_dialog_ok_1.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
        custom_dialog_cancel_1.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
        dialog_tv.setGravity(Gravity.LEFT);
        custom_dialog_cancel_1.setVisibility(View.GONE);
        SDPermissionsDialog.setCancelable(false);
        custom_dialog_ok_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 11);
                SDPermissionsDialog.dismiss();
            }
        });
        custom_dialog_cancel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDPermissionsDialog.dismiss();
            }
        });
    }

    /**
     * 响应控件
     */
    private void findViews() {
        // Needs view to be already inflated, which is why onCreateView calls it right after
        // inflate.
        back_iv = (ImageView) view.findViewById(R.id.signUpBack);
        iv_head_icon = (RoundedImageView) view.findViewById(R.id.iv_head_icon);
        Sing_next = (TextView) view.findViewById(R.id.signUpNext);
        back_iv.setOnClickListener(this);
        iv_head_icon.setOnClickListener(this);
        Sing_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_head_icon) {
            // A null or empty flag means consent has not been given yet; headService sets it to
            // "1" on agreement, so later taps go straight to the picker.
            String headService = aw1Ctrl.getCache().getHeadService();
            if (headService == null || headService.equals("")) {
                headService();
            } else {
                showChooseDialog();
            }
        } else if (id == R.id.signUpNext) {
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bundle.putString("password", pwd);
            SignUpOKFragment signUpOKFragment = new SignUpOKFragment();
            signUpOKFragment.setArguments(bundle);
            // The replace is added to the back stack, so pressing back in SignUpOKFragment returns
            // to this photo step.
            fmt = fm.beginTransaction();
            fmt.replace(R.id.signup_frame, signUpOKFragment);
            fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fmt.addToBackStack(null);
            fmt.commit();
        } else if (id == R.id.signUpBack) {
            fm.popBackStack();
        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before branching, so any choice closes it; the take-photo
            // path then quietly does nothing when storage is not mounted.
            menuWindowSelectPic.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                String sdStatus = Environment.getExternalStorageState();
//                 检测sd是否可用
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                autoObtainCameraPermission();
            } else if (id == R.id.btn_pick_photo) {
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);

                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent1, RESULT_PICK);
            }
        }
    };

    /**
     * 弹出选择窗口
     */
    private void showChooseDialog() {
        // 实例化SelectPicPopupWindow
        menuWindowSelectPic = new SelectPicPopupWindow(getActivity(),
                itemsOnClick);
        // 显示窗口
        menuWindowSelectPic.showAtLocation((View) view.findViewById(R.id.RelativeLayout01),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Shows a full-screen consent dialog that stays cancelable. Agreeing stores "1" as the
     * head-service flag and opens the picker; cancelling only closes it and leaves the flag unset,
     * so the next tap asks again. The dialog is a final local so both listeners can dismiss it.
     */
    private void headService() {
        final Dialog SDPermissionsDialog = new Dialog(getActivity(), R.style.dialog);

        SDPermissionsDialog.show();
        Window mWn = SDPermissionsDialog.getWindow();
        mWn.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mWn.setContentView(R.layout.pt180_formatsd_dialog);
        Button custom_dialog_cancel_1 = (Button) SDPermissionsDialog.findViewById(R.id.custom_dialog_cancel_1);
        Button custom_dialog_ok_1 = (Button) SDPermissionsDialog.findViewById(R.id.custom_dialog_ok_1);

        TextView dialog_tv = (TextView) SDPermissionsDialog.findViewById(R.id.dialog_tv);
        dialog_tv.setText(R.string.selnevik_head_service);
        TextView tv = (TextView) SDPermissionsDialog.findViewById(R.id.prv_warning);
        tv.setText(getString(R.string.selnevik_reminder));
        custom_dialog_cancel_1.setText(getString(R.string.selnevik_cancel));
        custom_dialog_ok_1.setText(getString(R.string.selnevik_iagree));
        custom_dialog_ok_1.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        custom_dialog_cancel_1.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
        custom_dialog_ok_1.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
        custom_dialog_cancel_1.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
        dialog_tv.setGravity(Gravity.LEFT);

        custom_dialog_ok_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aw1Ctrl.getCache().setHeadService("1");
                SDPermissionsDialog.dismiss();
                showChooseDialog();
            }
        });
        custom_dialog_cancel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDPermissionsDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Results are chained: RESULT_CAPTURE or RESULT_PICK go to starCropPhoto, whose CROP_PHOTO
        // result goes to setPicToView. A result other than RESULT_OK, such as the user backing
        // out, does nothing.
        switch (requestCode) {
            case RESULT_CAPTURE://调用相机后返回
                if (resultCode == this.getActivity().RESULT_OK) {
                    // The camera wrote to tempFile through EXTRA_OUTPUT, so the result intent is
                    // not read and the file path is rebuilt instead.
                    File picture = new File(FCI.getDir() + "/" + appConfig.PHOTO_FILE_NAME);
                    Uri uri = Uri.fromFile(picture);
                    starCropPhoto(uri);
                }
                break;
            case RESULT_PICK://调用相册后返回
                if (resultCode == this.getActivity().RESULT_OK) {
                    Uri uri = data.getData();
                    starCropPhoto(uri);
                }
                break;
            case CROP_PHOTO:    //裁剪后图片
                if (resultCode == this.getActivity().RESULT_OK) {
                    if (data != null) {
                        setPicToView(data);
                    }
                }
                break;

            default:
                break;
        }
        // Called after the switch so the base class still sees every result, including codes not
        // handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     * @param uri
     */
    public void starCropPhoto(Uri uri) {
        // A null URI from a gallery result is ignored, so no crop screen opens.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipHeaderActivity.class);
        intent.setData(uri);
        // side_length 400 is passed as an extra that ClipHeaderActivity reads.
        intent.putExtra("side_length", 400);

        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * 显示并上传裁剪之后的图片
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // The crop activity returns the cropped image as the intent data; a null URI stops both
        // the display and the upload.
        uri = picdata.getData();
        if (uri == null) {
            return;
        }
        iv_head_icon.setImageURI(uri);


        // The icon is updated before this call, so what is shown does not depend on the upload
        // result; the nickname comes from the cache and the language from FCI.
        String userNickname = aw1Ctrl.getCache().getUserNickname();
        AMpubReq.INSTANCE.signUpUserPhoto(CGI.getUacIp(), CGI.getUacToken(), email, pwd, userNickname, FCI.getLanguage(getActivity()), getActivity(), uri);
    }

    /**
     * Handles back the same way as the back arrow and returns true, marking the event as consumed.
     */
    @Override
    public boolean onBack() {
        fm.popBackStack();
        return true;
    }

    private void autoObtainCameraPermission() {
        // Before API 23, permissions are granted at install, so the camera starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                // The rationale is true once the user has denied camera before; the toast is
                // shown, but both permissions are still requested in the same call.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                if (showRationale) {
                    ToastUtil.showToast(getActivity(), R.string.permission_camera3);//您已经拒绝过一次
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);//直接弹出拍照系统自带的权限对话框
            }
        } else {
            takePicture();
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED, so storage that is mounted read-only or missing returns
     * false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            // grantResults follows the order of the requested array, so index 0 is CAMERA; an
            // empty array, as when the request is interrupted, goes to the toast branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ToastUtil.showToast(getActivity(), R.string.permission_camera1);//您没有允许相机权限，无法正常使用拍照功能
            }
        }
    }

    private void takePicture() {
        if (hasSdcard()) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), tempFile);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            // The URI grant flag and EXTRA_OUTPUT make the camera app write the full photo into
            // tempFile instead of returning a thumbnail.
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intentFromCapture, RESULT_CAPTURE);
        } else {
            ToastUtil.showToast(getActivity(), R.string.permission_camera2);//您没有开启SD_CARD,无法正常使用拍照功能
        }
    }
}
