/*
 * Lets the user pick an optional profile photo during sign-up, then passes the email and password
 * extras on to SignUpOKActivity. Tapping the round icon first asks for consent, kept in the cache
 * as the head-service value, and then opens a popup offering camera or gallery. Each choice comes
 * back through onActivityResult under its request code and is sent to ClipHeaderActivity for
 * cropping. The cropped image is shown, stored through SystemUtility.setHeadIcon and announced
 * with a ViewUpdateHeadIconEvent.
 */
package com.selnevik.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.custom.clipheader.ClipHeaderActivity;
import com.selnevik.custom.rounded.RoundedImageView;
import com.selnevik.custom.view.SelectPicPopupWindow;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.utils.EventBusFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SignUpPhotoActivity extends BaseActivity{
    private ImageView back_iv;
    private RoundedImageView iv_head_icon;
    private TextView Sing_next;
    private Uri uri;
    /**
     * Created in showChooseDialog before the popup is shown, so it is set by the time itemsOnClick
     * can run.
     */
    private SelectPicPopupWindow menuWindowSelectPic;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private static final int RESULT_CAPTURE = 100;
    private static final int RESULT_PICK = 101;
    private static final int CROP_PHOTO = 102;
    private String email;
    private String pwd;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_singn_photo);
        // Requires extras; the values are only held here and forwarded unchanged when Next is
        // tapped.
        Bundle extras = getIntent().getExtras();
        email =extras.getString("email");
        pwd = extras.getString("password");
        findViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews(){
        back_iv = (ImageView) findViewById(R.id.signUpBack);
        iv_head_icon = (RoundedImageView) findViewById(R.id.iv_head_icon);
        Sing_next = (TextView) findViewById(R.id.signUpNext);
        back_iv.setOnClickListener(this);
        iv_head_icon.setOnClickListener(this);
        Sing_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.signUpBack:
                finish();
                break;
            case R.id.iv_head_icon:
                String params = mApp.getCache().getHeadService();
                // Any non-empty cached value counts as consent. headService stores "1" when the
                // user agrees, so the dialog appears until the first agreement.
                if (params != null&&!params.equals("")) {
                    showChooseDialog();
                }else {
                    headService();
                }
                break;
            case R.id.signUpNext:
                // Next does not wait for or check a chosen photo; it forwards the same email and
                // password extras.
                Intent intent = new Intent(SignUpPhotoActivity.this, SignUpOKActivity.class);
                Bundle bd1 = new Bundle();
                bd1.putString("email", email);
                bd1.putString("password", pwd);
                intent.putExtras(bd1);
                startActivity(intent);
                break;
            default:
                break;

        }

    }
    private void showChooseDialog() {
        menuWindowSelectPic = new SelectPicPopupWindow(SignUpPhotoActivity.this, itemsOnClick);
        menuWindowSelectPic.showAtLocation(findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void headService() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        // Size and content are applied to the window after show(), making the custom dialog layout
        // fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);

        Button cancel = (Button) dialog.findViewById(R.id.custom_dialog_cancel_1);
        Button ok = (Button) dialog.findViewById(R.id.custom_dialog_ok_1);
        final TextView dialog_tv = (TextView) dialog.findViewById(R.id.dialog_tv);
        dialog_tv.setText(R.string.selnevik_head_service);
        TextView prv_warning = (TextView)dialog.findViewById(R.id.prv_warning);
        prv_warning.setText(getString(R.string.selnevik_reminder));
        cancel.setText(getString(R.string.selnevik_cancel));
        ok.setText(getString(R.string.selnevik_iagree));
        ok.setTextColor(getResources().getColor(R.color.white));
        cancel.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
        ok.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
        cancel.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
        dialog_tv.setGravity(Gravity.LEFT);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Consent is saved before the picker opens, so later icon taps skip this dialog.
                // Cancel saves nothing, and the dialog is shown again next time.
                mApp.getCache().setHeadService("1");
                dialog.dismiss();
                showChooseDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindowSelectPic.dismiss();
            int id = v.getId();
            switch (id) {
                case R.id.btn_take_photo:
                    // Without mounted external storage the camera option does nothing, because the
                    // photo is written to head.jpg in that storage's root.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(SignUpPhotoActivity.this, "com.chuango.aw1ip116.fileprovider", new File(Environment.getExternalStorageDirectory(), "head.jpg")) :
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"))
                        );
                        startActivityForResult(intent, RESULT_CAPTURE);
                    }
                    break;
                case R.id.btn_pick_photo:
                    Intent i = new Intent(Intent.ACTION_PICK, null);
                    i.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(i, RESULT_PICK);
                    break;
                default:
                    break;
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RESULT_CAPTURE:
                // -1 is Activity.RESULT_OK. The file URI is rebuilt from the same head.jpg path
                // the camera wrote to, and it goes only to this app's ClipHeaderActivity.
                if (resultCode == -1) {
                    File tempFile = new File(Environment
                            .getExternalStorageDirectory() + "/head.jpg");
                    Uri fileUri = Uri.fromFile(tempFile);
                    starCropPhoto(fileUri);
                }
                break;
            case RESULT_PICK:
                if (resultCode == -1) {
                    // The gallery reports the chosen image as the result intent's data URI; a
                    // cancelled pick fails the result check and is skipped.
                    Uri uri = data.getData();
                    starCropPhoto(uri);
                }
                break;
            case CROP_PHOTO:
                // data must be present because the crop screen returns the image URI inside it.
                if (resultCode == -1 && data != null) {
                    setPicToView(data);
                } break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void starCropPhoto(Uri uri){
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipHeaderActivity.class);
        intent.setData(uri);
        intent.putExtra("side_length", 400);
        // The cropped result comes back here under CROP_PHOTO.
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * save the picture data and show  the picture to View
     */
    private void setPicToView(Intent picdata) {
        // Kept in the uri field; a missing URI leaves the icon unchanged and posts no event.
        uri = picdata.getData();
        if (uri == null) {
            return;
        }
        iv_head_icon.setImageURI(uri);
        try {
            // Save failures are only logged: the icon still shows the new image and the update
            // event is still posted.
            SystemUtility.setHeadIcon(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
