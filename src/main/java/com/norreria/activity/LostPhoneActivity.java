/*
 * Lets a user who has lost their phone request a password reset by entering an email, a password
 * and a code shown as an image. On creation the screen asks AMpubReq for a code image. Replies
 * arrive asynchronously on two LiveDataBus channels: one carries the code bitmap and the other a
 * result string. Observers are attached in onResume and detached in onStop, so anything posted
 * while the screen is stopped is not handled here. Tapping the image fetches a fresh code, and the
 * send button validates the fields, opens a progress dialog and submits the request.
 */
package com.norreria.activity;

import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.aw1s.R;

public class LostPhoneActivity extends FragmentActivity implements View.OnClickListener {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private EditText email_et;
    private EditText pwd_et;
    private EditText code_et;
    private ImageView code_iv;
    private Button send_bt;

    /**
     * Replaces the displayed code image with each bitmap posted on the code-image channel,
     * including a fresh one after every tap on the image.
     */
    private Observer<Bitmap> LostPhoneCodeBmpObserver = new Observer<Bitmap>() {
        @Override
        public void onChanged(@Nullable Bitmap bitmap) {
            LOG.d("AM_KEY_LOST_PHONE_CODE_BMP");
            code_iv.setImageBitmap(bitmap);
        }
    };

    /**
     * Handles the reply to sendLostPhone. It first closes the progress dialog opened there, then
     * shows a toast. The literal "404" gets a fixed failure message, four known English server
     * messages are swapped for localized strings, and any other text is shown exactly as received.
     */
    private Observer<String> LostPhoneDescObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d( "AM_KEY_LOST_PHONE_CODE_BMP");
            SelnevikDialog.showUploading.close();
            if(s.equals("404")){
                ToastUtil.showToast(LostPhoneActivity.this, R.string.lost_phone_fail);
            }else {
                // Map known server messages to localized strings
                String passwordIncorrect = "Password is incorrect.";
                String invalidCode = "Invalid Code";
                String passwordReset = "You've just have your password reset, please check it in your mailbox.";
                String userNotExist = "User is not exist.";
                if(s.equals(passwordIncorrect)){
                    s = getResources().getString(R.string.lost_phone_incorrect);
                }else if(s.equals(invalidCode)){
                    s = getResources().getString(R.string.lost_phone_invalid_code);
                }else if(s.equals(passwordReset)){
                    s = getResources().getString(R.string.lost_phone_password_reset);
                }else if(s.equals(userNotExist)){
                    s = getResources().getString(R.string.lost_phone_User_none);
                }
                ToastUtil.showToast(LostPhoneActivity.this, s);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_frag_lost_mobile);
        initView();
        // Requests the first code image as soon as the views exist; the bitmap comes back later
        // through the image channel, not as a return value.
        String uac = CGI.getUacIp();
        AMpubReq.INSTANCE.getLostPhoneCode(uac);
    }

    private void initView(){
        ImageView back_im = findViewById(R.id.back_im);
        back_im.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
        back_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LostPhoneActivity.this.finish();
            }
        });
        code_iv = findViewById(R.id.code_iv);
        email_et = findViewById(R.id.lost_phone_email);
        pwd_et = findViewById(R.id.lost_phone_pwd);
        code_et = findViewById(R.id.lost_phone_code);
        send_bt = findViewById(R.id.lost_phone_send_bt);
        code_iv.setOnClickListener(this);
        send_bt.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    /**
     * observeForever is not bound to a lifecycle owner, so both observers stay attached until
     * onLiveDataEventRemove runs; pairing this with onStop keeps them from outliving a visible
     * screen.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_lost_phone_code_bmp", Bitmap.class).observeForever(LostPhoneCodeBmpObserver);
        LiveDataBus.get("AM_key_lost_phone_desc", String.class).observeForever(LostPhoneDescObserver);
    }

    /**
     * Uses the same keys and the same observer instances as registration; a different key or a new
     * observer object would leave the originals attached.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_lost_phone_code_bmp", Bitmap.class).removeObserver(LostPhoneCodeBmpObserver);
        LiveDataBus.get("AM_key_lost_phone_desc", String.class).removeObserver(LostPhoneDescObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the image repeats the request made in onCreate, so a new bitmap replaces the old
        // one through the same observer.
        if(id == R.id.code_iv){
            String uac = CGI.getUacIp();
            AMpubReq.INSTANCE.getLostPhoneCode(uac);
        }else if(id == R.id.lost_phone_send_bt){
            sendLostPhone();
        }
    }

    /**
     * Checks email, then password, then code, stopping at the first empty one with its own
     * message; trimming means input of only spaces counts as empty. Only when all three are filled
     * does it open the dialog and send.
     */
    private void sendLostPhone(){
        String email = email_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        String code = code_et.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            ToastUtil.showToast(this, getResources().getString(R.string.lost_phone_email_null));
            return ;
        }
        if(TextUtils.isEmpty(pwd)){
            ToastUtil.showToast(this, getResources().getString(R.string.lost_phone_password_null));
            return ;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtil.showToast(this, getResources().getString(R.string.lost_phone_code_null));
            return ;
        }
        // This dialog stays open until LostPhoneDescObserver closes it when a result string
        // arrives; 15000 is passed straight to the dialog.
        SelnevikDialog.showUploading.show(this, 15000);
        String uac = CGI.getUacIp();
        // The app type and the current language are sent along with the user's three inputs.
        String type  = appConfig.APP_TYPE;
        String liga = FCI.getLanguage(this);
        AMpubReq.INSTANCE.sendLostPhone(uac, email, pwd, code, type, liga);
    }
}
