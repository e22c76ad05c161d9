/*
 * Runs the first step of either email sign-up or password reset, chosen by the cached
 * isSignUpEnabled flag. findViews wires every listener. The Next tap, the keyboard Done action and
 * the terms tick all lead to startSignUp. startSignUp checks the address, shows the uploading
 * dialog and sends a GET built by SystemUtility. getHttps hands the reply body to responseMsg,
 * which closes the dialog and either opens SignUpCodeActivity with the email or shows an error.
 * The isService flag is the shared state that gates each way of submitting.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.SystemUtility;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpEmailActivity extends BaseActivity {
    private ImageView signUpBack;
    private TextView signUpNext;
    private TextView signUpEmailTips;
    private EditText signUpEditEmail;
    private TextView titleName;
    private RelativeLayout service_trems_rl;
    private ImageView service_icon;
    private ImageView editEmail_del;
    private TextView terms_service_tv;
    private TextView privacy_poliy_tv;
    private TextView email_Already_exist;
    /**
     * Gate for submitting: the Next tap and the Done key do nothing while it is false. In sign-up
     * mode it starts false and changes only through the service_icon tap; in the other mode
     * findViews sets it true at once.
     */
    private boolean isService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_sign_up1);
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this activity in SystemUtility's static field on each resume, so the field points
        // here whenever this screen returns to the front.
        SystemUtility.activity = this;
    }

    private void findViews() {
        email_Already_exist = (TextView) findViewById(R.id.selnevik_sinUP_email);
        // Hidden until startSignUp or responseMsg has a message to show inline.
        email_Already_exist.setVisibility(View.GONE);
        signUpBack = (ImageView) findViewById(R.id.signUpBack);
        signUpNext = (TextView) findViewById(R.id.signUpNext);
        signUpEmailTips = (TextView) findViewById(R.id.signUpEmailTips);
        signUpEditEmail = (EditText) findViewById(R.id.signUpEditEmail);
        editEmail_del = (ImageView) findViewById(R.id.editEmail_del);
        editEmail_del.setOnClickListener(this);
        // The clear button appears only after the field is first tapped, and stays visible
        // afterwards even once the text is cleared.
        editEmail_del.setVisibility(View.GONE);
        titleName = (TextView) findViewById(R.id.signUpPage);

        service_trems_rl = (RelativeLayout) findViewById(R.id.service_trems_rl);
        service_trems_rl.setOnClickListener(this);
        service_icon = (ImageView) findViewById(R.id.service_icon);
        service_icon.setOnClickListener(this);
        terms_service_tv = (TextView) findViewById(R.id.terms_service_tv);
        terms_service_tv.setOnClickListener(this);
        terms_service_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy_poliy_tv = (TextView) findViewById(R.id.privacy_poliy_tv);
        privacy_poliy_tv.setOnClickListener(this);
        privacy_poliy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // One screen serves two flows. Sign-up shows the terms row and needs the tick. The other
        // flow hides the row and presets isService, so a valid email alone enables Next.
        if (mApp.getCache().isSignUpEnabled()) {
            titleName.setText(getString(R.string.selnevik_email_sinup_1of4));
            service_trems_rl.setVisibility(View.VISIBLE);
        } else {
            titleName.setText(getString(R.string.selnevik_email_sinup_forgat));
            isService = true;
            service_trems_rl.setVisibility(View.GONE);
        }

        signUpBack.setOnClickListener(this);
        signUpNext.setOnClickListener(this);
        signUpEditEmail.setOnClickListener(this);

        signUpEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s. Next takes the active colour only when the
                // address passes SystemUtility.isCheckEmail and isService is true; a valid address
                // with the terms unticked stays greyed.
                if (SystemUtility.isCheckEmail(signUpEditEmail.getText().toString()) && isService) {
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1_nc_text_title));
                } else {
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1s_border));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip is set INVISIBLE rather than GONE when empty, so it keeps its space and
                // the layout does not shift while typing.
                if (s.length() > 0) {
                    signUpEmailTips.setVisibility(View.VISIBLE);
                } else {
                    signUpEmailTips.setVisibility(View.INVISIBLE);
                }
            }
        });

        signUpEditEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs after startSignUp.
                if (actionId == EditorInfo.IME_ACTION_DONE && isService) {
                    startSignUp();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signUpBack:
                finish();
                break;
            case R.id.signUpEditEmail:
                editEmail_del.setVisibility(View.VISIBLE);
                break;
            case R.id.signUpNext:
                // A greyed Next still receives clicks; this isService check, not the colour, is
                // what blocks submission. An invalid email passes here and is caught in
                // startSignUp.
                if (isService) {
                    startSignUp();
                }
                break;
            case R.id.editEmail_del:
                signUpEditEmail.setText("");
                break;
            case R.id.service_icon:
                // Toggles the tick. Unticking greys Next; ticking recolours it only if the current
                // text already passes the email check, matching onTextChanged.
                if (isService) {
                    service_icon.setImageResource(R.drawable.service_icon);
                    isService=false;
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1s_border));
                } else {
                    service_icon.setImageResource(R.drawable.service_icon_true);
                    isService = true;
                    if (SystemUtility.isCheckEmail(signUpEditEmail.getText().toString()) && isService) {
                        signUpNext.setTextColor(getResources().getColor(R.color.aw1_nc_text_title));
                    }
                }
                break;
            case R.id.terms_service_tv:
                // Both links open the same activity; the isService extra, "1" for terms or "2" for
                // privacy, is what tells them apart.
                Intent intent = new Intent(SignUpEmailActivity.this, SeviceTermsActivity.class);
                intent.putExtra("isService", "1");
                startActivity(intent);
                break;
            case R.id.privacy_poliy_tv:
                Intent intent1 = new Intent(SignUpEmailActivity.this, SeviceTermsActivity.class);
                intent1.putExtra("isService", "2");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void startSignUp() {
        // Trimmed, so an entry of only spaces reaches the empty check and shows the toast instead
        // of sending a request.
        String email = signUpEditEmail.getText().toString().trim();
        if (email == null || email.equals("")) {
            ToastUtil.showToast(R.string.selnevik_toast_qingshuruyouxiang);
            return;
        }
        // A malformed address is reported in the inline label, not a toast, and no request is
        // sent.
        if (!SystemUtility.isCheckEmail(email)) {
            email_Already_exist.setVisibility(View.VISIBLE);
            email_Already_exist.setText(getString(R.string.selnevik_toast_youxianggeshibuzhengque));
            return;
        }
        // The uploading dialog stays up until responseMsg or onStop closes it.
        SelnevikDialog.showUploading.show(10000);
        if (email != null) {
            // The mode flag read in findViews picks the endpoint again here: sign-up goes through
            // SystemUtility.uResendAct2, the other flow through SystemUtility.resetPw2.
            if (mApp.getCache().isSignUpEnabled()) {
                sendResendAct(email, 1);
            } else {
                sendResetPw(email, 2);
            }
        }
    }

    private void sendResetPw(String email, int method) {
        String url = SystemUtility.resetPw2(email);
        getHttps(url, method);
    }

    private void sendResendAct(String email, int method) {
        String url = SystemUtility.uResendAct2(email);
        getHttps(url, method);
    }

    private void getHttps(String url, int method) {
        // Captured as final for the callback, which runs later and forwards this trimmed address
        // as it was when the request was sent.
        final String email = signUpEditEmail.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
                String response = new String(arg1);
                responseMsg(response, email);
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg1, Throwable arg2) {
                // Error replies that carry a body are parsed like successes, so server status
                // codes still reach responseMsg. Without a body nothing happens here and the
                // dialog is left for onStop.
                if (arg1 != null) {
                    String response = new String(arg1);
                    responseMsg(response, email);
                }
            }
        });
    }

    private void responseMsg(String response, String email) {
        // Closed first so every outcome below, including the JSON error path, dismisses it.
        SelnevikDialog.showUploading.close();
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.e("send", "------------response-" + response);
            Iterator<String> it = jsonObject.keys();
            String status = null;
            // Scans the keys for "status". If none matches, the lookup below calls
            // getString("status") on a fresh parse, which throws JSONException and lands in the
            // catch.
            while (it.hasNext()) {
                String key = it.next().toString();
                if (key.equals("status")) {
                    status = jsonObject.getString(key);
                }
            }
            if (status == null) {
                jsonObject = new JSONObject(response);
                status = jsonObject.getString("status");
            }
            // Only 200 moves on, passing the email to SignUpCodeActivity in its extras. 463 uses
            // the inline label, 462 and 466 show toasts, and any other code is turned into dialog
            // text by SystemUtility.getFailType.
            if (status.equals("200")) {
                email_Already_exist.setVisibility(View.GONE);
                Intent intent = new Intent(SignUpEmailActivity.this, SignUpCodeActivity.class);
                Bundle bd = new Bundle();
                bd.putString("email", email);
                intent.putExtras(bd);
                startActivity(intent);
            } else if (status.equals("463")) {
                email_Already_exist.setVisibility(View.VISIBLE);
                email_Already_exist.setText(getString(R.string.selnevik_email_sinup));
            } else if ("462".equals(status)) {
                ToastUtil.showToast(R.string.selnevik_toast_status_accounterror);
            } else if ("466".equals(status)) {
                ToastUtil.showToast(R.string.selnevik_toast_zhanghaoweizhuce);
            } else {
                String msg = SystemUtility.getFailType(status);
                SelnevikDialog.showMessageDialog(msg);
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or has no status key, gets the message getFailType returns
            // for an empty code.
            String msg = SystemUtility.getFailType("");
            SelnevikDialog.showMessageDialog(msg);
        }
    }

    private int CheckSecurity(String val) {
        String judge = "^(?:([a-z])|([A-Z])|([0-9])|(.)){6,}|(.)+$";
        String pwd = val.replaceAll("" + val + "", judge);
        Log.e("pwd++", "----------pwd++" + pwd.length());
        return pwd.length();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the shared uploading dialog when the screen leaves the foreground, which also
        // covers requests whose reply never reached responseMsg.
        SelnevikDialog.showUploading.close();
    }
}
