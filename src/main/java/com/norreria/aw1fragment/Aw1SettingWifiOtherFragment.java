/*
 * Lets the user enter a network by hand (SSID, security type and password) and, on OK, hands the
 * three values to sendSetAW1WifiOther before popping back. The security type is picked on a
 * separate screen. Tapping the security field replaces this fragment with
 * Aw1SettingWifiSecurityFragment on the back stack. That screen writes 0 to 3 into the static
 * index and pops, and onResume here reads index to fill the field and show or hide the password
 * row. Floating labels, the SSID clear button and the password eye follow each field's text and
 * focus.
 */
package com.norreria.aw1fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.FragmentTags;
import com.norreria.fragment.SelnevikBaseFragment;
import com.module.aw1s.R;

public class Aw1SettingWifiOtherFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private TextView ssidText;
    private TextView securityText;
    private TextView pwdText;
    private View view_pwd;
    private TextView text_pwd;

    private EditText ssidEdit;
    private EditText securityEdit;
    private EditText pwdEdit;

    private ImageView mPwdEyeBtn;
    /**
     * True while the password is masked; each tap on the eye flips it together with the input type
     * and the eye image.
     */
    private boolean isChecked = true;

    private Button okBtn;
    private ImageView mSsidDelBtm;
    /**
     * Only read, into the security field in initView; nothing here assigns it, so the field starts
     * empty until onResume sets it from index.
     */
    private String result = "";

    /**
     * Shared with the security screen through a static field: -1 means no choice, 0 NONE, 1 WEP, 2
     * WPA, 3 WPA2. Being static, a value written while this fragment's view is gone is still there
     * when the view is rebuilt and onResume runs.
     */
    public static int index = -1;

    private FragmentManager fm;
    /**
     * Created in onCreateView, but onClick begins a fresh transaction before each commit.
     */
    private FragmentTransaction ft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after initView has hidden the password label and eye, so a password already present
        // on resume gets its label, eye and underline back; the SSID clear button is hidden here
        // as well.
        if(pwdEdit.getText().toString().length() >0){
            pwdText.setVisibility(View.VISIBLE);
            mPwdEyeBtn.setVisibility(View.VISIBLE);
            view_pwd.setVisibility(View.VISIBLE);
            mSsidDelBtm.setVisibility(View.GONE);
        }

        // Example: after the user taps WPA on the security screen, index is 2, so the field reads
        // "WPA", its label shows and the password box is visible again even if an earlier NONE hid
        // it. Values outside -1..3 leave the field as it is.
        switch (index) {
            case -1:
                // -1 empties the field, so after Back or OK the next visit shows no type.
                securityEdit.setText("");
                break;
            case 0:
                securityEdit.setText("NONE");
                securityText.setVisibility(View.VISIBLE);
                // The password is cleared too, so OK sends none with an open network.
                pwdEdit.setText("");
                pwdEdit.setVisibility(View.GONE);
                text_pwd.setVisibility(View.GONE);
                view_pwd.setVisibility(View.GONE);
                pwdText.setVisibility(View.GONE);
                mPwdEyeBtn.setVisibility(View.GONE);
                break;
            case 1:
                securityEdit.setText("WEP");
                securityText.setVisibility(View.VISIBLE);
                // Only the box is made visible here; its label and eye come back through the text
                // and focus listeners once it holds text.
                pwdEdit.setVisibility(View.VISIBLE);
                break;
            case 2:
                securityEdit.setText("WPA");
                securityText.setVisibility(View.VISIBLE);
                pwdEdit.setVisibility(View.VISIBLE);
                break;
            case 3:
                securityEdit.setText("WPA2");
                securityText.setVisibility(View.VISIBLE);
                pwdEdit.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's support manager, so popBackStack works on the content_frame stack where
        // the security screen is added.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        // Inflated without a parent, so the layout root's layout_* attributes are not resolved
        // against container.
        View view = inflater.inflate(R.layout.aw1_fragment_setting_wifi_other, null);
        // The new view's password is masked, whatever the eye showed before the security screen.
        isChecked = true;
        initView(view);
        initActionTitle();
        return view;
    }

    /**
     * The title bar belongs to the activity and the security screen reconfigures it too, so this
     * runs on every onCreateView to restore this screen's title and back handling.
     */
    private void initActionTitle() {
        RelativeLayout action_title_background = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        action_title_background.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton actionback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton action_right_image = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView action_center_title_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        action_center_title_name.setVisibility(View.VISIBLE);
        action_center_title_name.setText(R.string.selnevik_others);
        actionback.setImageResource(R.drawable.smanso_ic_back);
        action_right_image.setVisibility(View.GONE);
        // Points the shared back button at this fragment, replacing whatever listener the previous
        // screen set.
        actionback.setOnClickListener(this);
    }

    private void initView(View view) {
        ssidText = view.findViewById(R.id.text_ssid);
        ssidEdit = view.findViewById(R.id.edit_ssid);

        securityText = view.findViewById(R.id.text_security);
        securityEdit = view.findViewById(R.id.edit_security);

        pwdText = view.findViewById(R.id.text_pwd);
        pwdEdit = view.findViewById(R.id.edit_pwd);
        view_pwd = view.findViewById(R.id.edit_pwd_view);
        // Same view id as pwdText, so both fields refer to one label.
        text_pwd = view.findViewById(R.id.text_pwd);

        // INVISIBLE rather than GONE keeps the labels' space, so fields do not shift when a label
        // appears.
        ssidText.setVisibility(View.INVISIBLE);
        securityText.setVisibility(View.INVISIBLE);
        pwdText.setVisibility(View.INVISIBLE);

        securityEdit.setOnClickListener(this);
        securityEdit.setText(result);

        mSsidDelBtm = view.findViewById(R.id.btn_del_ssid);
        mSsidDelBtm.setVisibility(View.GONE);
        mSsidDelBtm.setOnClickListener(this);

        mPwdEyeBtn = view.findViewById(R.id.btn_pwd_eye);
        mPwdEyeBtn.setVisibility(View.GONE);
        mPwdEyeBtn.setOnClickListener(this);

        okBtn = view.findViewById(R.id.btn_aw1_ok);
        okBtn.setOnClickListener(this);

        // The clear button shows only while the SSID field is focused and not empty; losing focus
        // hides the button but leaves the label as it was.
        ssidEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ssidEdit.getText().toString().length() > 0 ){
                        ssidText.setVisibility(View.VISIBLE);
                        mSsidDelBtm.setVisibility(View.VISIBLE);
                    } else {
                        ssidText.setVisibility(View.INVISIBLE);
                        mSsidDelBtm.setVisibility(View.GONE);
                    }
                } else {
                    mSsidDelBtm.setVisibility(View.GONE);
                }
            }
        });
        ssidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for setText from the clear button, so clearing hides the label and
                // button with no extra code.
                if (ssidEdit.getText().toString().length() > 0){
                    ssidText.setVisibility(View.VISIBLE);
                    mSsidDelBtm.setVisibility(View.VISIBLE);
                } else {
                    ssidText.setVisibility(View.INVISIBLE);
                    mSsidDelBtm.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the password: the eye is shown only while the box is focused and holds
        // text.
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (pwdEdit.getText().toString().length() > 0){
                        pwdText.setVisibility(View.VISIBLE);
                        mPwdEyeBtn.setVisibility(View.VISIBLE);
                    } else {
                        pwdText.setVisibility(View.INVISIBLE);
                        mPwdEyeBtn.setVisibility(View.GONE);
                    }
                } else {
                    mPwdEyeBtn.setVisibility(View.GONE);
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (pwdEdit.getText().toString().length() > 0){
                    pwdText.setVisibility(View.VISIBLE);
                    mPwdEyeBtn.setVisibility(View.VISIBLE);
                } else {
                    pwdText.setVisibility(View.INVISIBLE);
                    mPwdEyeBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            // Reset so a type picked during this visit is not applied on the next one.
            index = -1;
            fm.popBackStack();
        } else if (id == R.id.btn_del_ssid) {
            // The text watcher then hides the SSID label and the clear button.
            ssidEdit.setText("");
        } else if (id == R.id.btn_pwd_eye) {
            // Example: the first tap, with isChecked true, switches to visible-password input and
            // eye02 and sets isChecked false; the second tap restores masked input and eye01.
            if (isChecked){
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPwdEyeBtn.setImageResource(R.drawable.aw1c_eye02);
                isChecked = false;
            }else{
                pwdEdit.setInputType( InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPwdEyeBtn.setImageResource(R.drawable.aw1c_eye01);
                isChecked = true;
            }
            // Puts the cursor after the last character once the input type has changed.
            pwdEdit.setSelection(pwdEdit.getText().length());
        } else if (id == R.id.edit_security) {
            Aw1SettingWifiSecurityFragment securityFragment = new Aw1SettingWifiSecurityFragment();
            // A committed transaction cannot be committed again, so each navigation begins a new
            // one.
            ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, securityFragment, FragmentTags.AW1S_WIFI_SECURITY);
            // Back-stacking lets the security screen's popBackStack bring this fragment back,
            // which rebuilds its view and runs onResume to read index.
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.btn_aw1_ok) {
            // security is the text shown in the field, "" when no type was picked.
            String ssid = ssidEdit.getText().toString();
            String security = securityEdit.getText().toString();
            String pwd = pwdEdit.getText().toString();
            // Reset before the check, so even an OK turned down for an empty SSID clears the
            // pending choice; the field still shows it.
            index = -1;
            // An empty SSID stops here: nothing is sent and the screen stays. An empty password
            // passes, as for a NONE network.
            if (ssid != null && pwd != null && !"".equals(ssid)){
                sendSetAW1WifiOther(ssid,security,pwd);
                fm.popBackStack();
            }
        }
    }

    @Override
    public boolean onBack() {
        // Hardware back pops the same stack as the title button, but leaves index as it is.
        fm.popBackStack();
        return true;
    }

}
