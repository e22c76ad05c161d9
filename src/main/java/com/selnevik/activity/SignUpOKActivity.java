/*
 * Shows the last screen of either email sign-up or password reset, chosen by the cached
 * isSignUpEnabled flag. It reads email and password extras from the screen before it. In sign-up
 * mode findViews also sends the privacy request for that email. The single button clears cached
 * session state through login, MainApplication.AccountManager and NativeAgent when credentials are
 * cached, then opens LoginActivity in both cases.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.event.GetDeviceList;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.SelnevikDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpOKActivity extends BaseActivity {

    private Button registerBtnok;
    private String email;
    private String pwd;
    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_register_ok);
        // getExtras is null when the activity is started without extras, so callers must pass a
        // Bundle with "email" and "password", as SignUpPhotoActivity does. A missing key only
        // leaves that field null.
        Bundle extras = getIntent().getExtras();
        email = extras.getString("email");
        pwd = extras.getString("password");
        findViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps SystemUtility's static activity field pointing at this screen while it is in
        // front.
        SystemUtility.activity = this;
    }
    private void findViews(){

        TextView title_tv = (TextView) findViewById(R.id.text_title);
        registerBtnok = (Button) findViewById(R.id.registerBtnok);
        tips = (TextView)findViewById(R.id.tips);
        registerBtnok.setOnClickListener(this);
        TextView  tips1= (TextView) findViewById(R.id.tips1);
        // Sign-up mode shows the second tip, the last-step title and the congratulation text, and
        // sends setPrivacy. Reset mode hides tips1 and shows the new-password text instead.
        if (mApp.getCache().isSignUpEnabled()) {
            tips.setText(R.string.selnevik_email_sinup_congratulations);
            tips1.setVisibility(View.VISIBLE);
            title_tv.setText(R.string.selnevik_email_sinup_5of5);
            setPrivacy();
        } else {
            tips1.setVisibility(View.GONE);
            title_tv.setText(R.string.selnevik_email_sinup_forgat);
            tips.setText(R.string.selnevik_email_sinup_ok_new_password);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.registerBtnok :
                String name = mApp.getCache().getUsername();
                // This local pwd shadows the field: it holds the cached password, not the one
                // passed in the extras.
                String pwd = mApp.getCache().getPassword();

                // The cleanup runs only when both cached values are non-null. It clears the
                // account manager and the cached password, sends the request built in login(),
                // stops all MQTT connections through NativeAgent and resets the GCM notification
                // flag.
                if (name!=null&&pwd!=null){
                    MainApplication.AccountManager.clear();
                    mApp.getCache().setPassword("");
                    login();
                    NativeAgent.destroyAllMqtt();
                    mApp.isSendGCMNotifiaction=null;
                }
                // Reached whether or not the cleanup ran; the flag extra 1 goes to LoginActivity.
                Intent intent = new Intent(SignUpOKActivity.this,LoginActivity.class);
                intent.putExtra("flag",1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void setPrivacy() {
        // The email is the one received in the extras. URL encoding is switched on so the client
        // encodes the built URL before sending it.
        String url = SystemUtility.setPrivacy(email);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        client.get(url, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
                String response = new String(arg1);

                if (!TextUtils.isEmpty(response)){
                    if (response.contains("200")){

                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
                if (arg1 != null) {
                    String response = new String(arg1);
                }
            }
        });
    }

    public void login(){
        // The URL comes from SystemUtility.userLogout2, using the username and password as they
        // are cached at the moment of the call.
        String url = SystemUtility.userLogout2(mApp.getCache().getUsername(),mApp.getCache().getPassword());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        client.get(url, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
            }
        });
    }



    private void sendUserLogin(final String email, final String pwd){
        mApp.getCache().setUsername(email);
        String url = SystemUtility.userLogin2(email, "");
        AsyncHttpClient client = new AsyncHttpClient();
        String password = null;
        try {
            password = URLEncoder.encode(pwd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            password = pwd;
        }
        client.addHeader("dcsn", password);
        client.setURLEncodingEnabled(true);
        client.get(url, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
                String response = new String(arg1);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("200")){
                        SelnevikDialog.showUploading.close();
                        EventBusFactory.postEvent(new GetDeviceList(SignUpOKActivity.this, email, pwd));
                        Intent intent = new Intent(SignUpOKActivity.this,MainActivity.class);
                        startActivity(intent);
                        mApp.getCache().setRemember(true);
                    }else {
                        SelnevikDialog.showUploading.close();
                        String msg = SystemUtility.getFailType(status);
                        SelnevikDialog.showMessageDialog(msg);
                    }
                } catch (JSONException e) {
                    SelnevikDialog.showUploading.close();
                    String msg = SystemUtility.getFailType("");
                    SelnevikDialog.showMessageDialog(msg);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
                if (arg1 != null) {
                    String response = new String(arg1);
                }
                SelnevikDialog.showUploading.close();
                String msg = SystemUtility.getFailType("");
                SelnevikDialog.showMessageDialog(msg);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the shared uploading dialog when this screen is hidden.
        SelnevikDialog.showUploading.close();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
