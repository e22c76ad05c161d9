/*
 * Lets a user who lost their phone request an account reset. It binds the views, then fetches a
 * code image from the server right away; tapping the image fetches a new one. sendLostPhone checks
 * the email, password and typed code, shows a progress dialog and posts the three values as JSON.
 * Known English server replies become localized strings before they are shown as a toast, and
 * every failure callback closes the dialog and shows a generic failure toast.
 */
package com.selnevik.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LostPhoneActivity extends Activity implements View.OnClickListener {

    private ImageView code_iv;
    private EditText email_et;
    private EditText pwd_et;
    private EditText code_et;
    private Button send_bt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_frag_lost_mobile);
        initView();
        getLostPhoneCode();
    }
    /**
     * Downloads the code image over HTTPS with the app's SSL socket factory and decodes the raw
     * bytes into a Bitmap for code_iv. The failure callback is empty, so on an error the image
     * view keeps what it showed before.
     */
    private void getLostPhoneCode(){
        String url = SystemUtility.getLostPhoneCodeUrl();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                code_iv.setImageBitmap(bmp);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

            }
        });
    }
    private void initView(){
        ImageView back = (ImageView) findViewById(R.id.back_im);
        back.setColorFilter(getResources().getColor(R.color.white));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        code_iv = (ImageView) findViewById(R.id.code_iv);
        email_et = (EditText) findViewById(R.id.lost_phone_email);
        pwd_et = (EditText) findViewById(R.id.lost_phone_pwd);
        code_et = (EditText) findViewById(R.id.lost_phone_code);
        send_bt = (Button) findViewById(R.id.lost_phone_send_bt);
        // The code image and the send button both route to this activity's onClick, which
        // dispatches on the view id.
        code_iv.setOnClickListener(this);
        send_bt.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so that SystemUtility's shared static field always points at the
        // screen in front.
        SystemUtility.activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_iv:
                getLostPhoneCode();
                break;
            case R.id.lost_phone_send_bt:
                sendLostPhone();
                break;
        }
    }

    /**
     * Each field is trimmed before its check, so input made only of spaces counts as empty. The
     * checks run in the order email, password, code and stop at the first empty field, each with
     * its own toast.
     */
    private void sendLostPhone() {
        final String email = email_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        String code = code_et.getText().toString().trim();
        if(TextUtils.isEmpty(email)) {
            ToastUtil.showToast(getResources().getString(R.string.lost_phone_email_null));
            return;
        }
        if(TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(getResources().getString(R.string.lost_phone_password_null));
            return;
        }
        if(TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getResources().getString(R.string.lost_phone_code_null));
            return;
        }
        // The dialog is given 15000 ms, and each callback below also closes it when a response
        // arrives.
        SelnevikDialog.showUploading.show(15000);
        String url = SystemUtility.getLostPhoneSendUrl();
        // Builds a body with the keys user, pwd, code, type and lang. A JSONException here is only
        // printed, so the request is still sent with whatever keys were added.
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("user", email);
            sendObj.put("pwd", pwd);
            sendObj.put("code", code);
            sendObj.put("type", "dc");
            sendObj.put("lang",SystemUtility.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body holds the password, so only the user is logged
        Log.e("lostMobile", "sendObj.................====.." + email);
        ByteArrayEntity se = null;
        try {
            // Encodes the JSON as UTF-8 and tags the entity as application/json; post below is
            // given the same content type.
            se = new ByteArrayEntity(sendObj.toString().getBytes("UTF-8"));
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        // Posts with the application context from MainApplication rather than this activity.
        client.post(MainApplication.mApp, url, se, "application/json", new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                SelnevikDialog.showUploading.close();
                if(response != null) {
                    Log.e("lostMobile", "response............." + response.toString());
                    try {
                        // status is read but its value is not used; only desc decides the message.
                        // If either key is missing, getString throws, the catch only prints it,
                        // and no toast is shown.
                        response.getString("status");
                        String desc = response.getString("desc");
                        // Each known server description is matched exactly, character for
                        // character, and replaced with a localized string. Any other desc is shown
                        // as the server sent it.
                        if(desc.equals("Password is incorrect.")) {
                            desc = getResources().getString(R.string.lost_phone_incorrect);
                        } else if(desc.equals("Invalid Code")) {
                            desc = getResources().getString(R.string.lost_phone_invalid_code);
                        } else if(desc.equals("You've just have your password reset, please check it in your mailbox.")) {
                            desc = getResources().getString(R.string.lost_phone_password_reset);
                        } else if(desc.equals("User is not exist.")) {
                            desc = getResources().getString(R.string.lost_phone_User_none);
                        }
                        ToastUtil.showToast(desc);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Two failure overloads are handled: this one runs when the error body parsed as JSON,
            // and the next one when it came back as plain text. Both close the dialog and show the
            // same failure toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.showToast(R.string.lost_phone_fail);
                SelnevikDialog.showUploading.close();
                if(errorResponse != null) {
                    Log.e("lostMobile", "errorResponse.................." + errorResponse.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.showToast(R.string.lost_phone_fail);
                SelnevikDialog.showUploading.close();
            }
        });
    }
}
