/*
 * Collects a nickname for the account whose email and password arrive in the fragment arguments,
 * and submits it with AMpubReq.sendUserStatusInfo together with the language from FCI. The next
 * label and the done key both run nextName, which validates the name, caches it and shows the
 * uploading dialog. The reply arrives on the LiveDataBus key "AM_key_user_info_status".
 * userInfocObserver watches that key from onResume until onStop and hands each status to
 * responseMsg. On "200", responseMsg moves on to SignUpPhotoFragment with the same email and
 * password.
 */
package com.norreria.signUpFragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreria.ByteLimitWatcher;
import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.module.aw1s.R;

public class SignUpUserNameFragment extends SignUpFragment implements View.OnClickListener {

    private View view;
    private FragmentManager fm;
    private FragmentTransaction fmt;
    private ImageView signUpBack;
    private EditText signUpUserName;
    private TextView signUpNext;
    private TextView signUpUserNameTips;
    private ImageView editUserName_del;
    /**
     * Both come from the arguments and are only forwarded, to the request and to the photo
     * fragment.
     */
    private String email;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getActivity().getSupportFragmentManager();
        // The "200" branch of responseMsg begins a fresh transaction before each commit.
        fmt = fm.beginTransaction();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.selnevik_activity_sign_up4, null);

        //Get Email and Password
        email = (String) this.getArguments().get("email");
        // Requires an arguments bundle; a missing key leaves the field null.
        password = (String) this.getArguments().get("password");

        findViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //add observe event, user info status
        onLiveDataEventForever();
    }

    private void findViews() {
        //back and next
        signUpBack = (ImageView) view.findViewById(R.id.signUpBack);
        signUpNext = (TextView) view.findViewById(R.id.signUpNext);

        //user name
        signUpUserNameTips = (TextView) view.findViewById(R.id.signUpUserNameTips);
        signUpUserName = (EditText) view.findViewById(R.id.signUpUserName);
        // Listeners run in the order they are added, so this watcher sees each edit before the
        // colour watcher below.
        ByteLimitWatcher tw = new ByteLimitWatcher(signUpUserName);
        signUpUserName.addTextChangedListener(tw);

        //user name close
        editUserName_del = (ImageView) view.findViewById(R.id.editUserName_del);

        //register listen
        signUpBack.setOnClickListener(this);
        signUpNext.setOnClickListener(this);
        editUserName_del.setOnClickListener(this);

        //user name close
        editUserName_del.setVisibility(View.GONE);
        signUpUserName.setOnClickListener(this);

        //user name
        signUpUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The next label's active colour and the tip follow whether the field has any
                // text.
                if (s.length()>0){
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1_nc_text_title));
                    signUpUserNameTips.setVisibility(View.VISIBLE);
                }else {
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1s_border));
                    signUpUserNameTips.setVisibility(View.INVISIBLE);
                }
            }
        });

        //Keyboard
        signUpUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The done key runs the same path as the next label; returning false leaves
                    // the event unconsumed.
                    nextName();
                }
                return false;
            }
        });
    }

    /**
     * A name of only spaces counts as empty. The cache and the request both get the trimmed name.
     */
    private void nextName() {
        String userName = signUpUserName.getText().toString().trim();
        if (userName == null || userName.equals("")){
            ToastUtil.showToast(getActivity(), R.string.selnevik_toast_qingshuruyonghuming);
            return;
        }

        // Cached before the request is sent, so it stays set even when the reply is a failure.
        aw1Ctrl.getCache().setUserNickname(userName);
        userName = userName.trim();

        // Closed by responseMsg in both branches, or by onStop if the screen stops first.
        SelnevikDialog.showUploading.show(getActivity(), 10000);
        // The response is not returned here; responseMsg receives it through the bus observer.
        AMpubReq.INSTANCE.sendUserStatusInfo(CGI.getUacIp(), email, password,
                userName, CGI.getLoginToken(), FCI.getLanguage(getActivity()));
    }

    @Override
    public void onClick(View v) {
        // Back pops to the password step, and clicking the field reveals the clear button.
        switch (v.getId()) {
            case R.id.signUpBack:
                fm.popBackStack();
                break;
            case R.id.signUpNext:
                nextName();
                break;
            case R.id.signUpUserName:
                editUserName_del.setVisibility(View.VISIBLE);
                break;
            case R.id.editUserName_del:
                // Clearing fires the colour watcher, which turns the next label inactive and hides
                // the tip.
                signUpUserName.setText("");
                break;
        }
    }


    /**
     * On "200" the cache nickname is overwritten with the current, trimmed field text before
     * going to the photo step. Otherwise the dialog is closed and getFailType's message is shown.
     */
    private void responseMsg(final String status) {
        if (status.equals("200")) {
            aw1Ctrl.getCache().setUserNickname(signUpUserName.getText().toString().trim());
            SelnevikDialog.showUploading.close();
            Bundle bundle = new Bundle();
            bundle.putString("email",email);
            bundle.putString("password",password);
            SignUpPhotoFragment signUpPhotoFragment = new SignUpPhotoFragment();
            signUpPhotoFragment.setArguments(bundle);
            // A new transaction is needed because a committed one cannot be reused.
            fmt = fm.beginTransaction();
            fmt.replace(R.id.signup_frame,signUpPhotoFragment);
            fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Added to the back stack so back returns to this name step.
            fmt.addToBackStack(null);
            fmt.commit();
        } else {
            SelnevikDialog.showUploading.close();
            SelnevikDialog.showMessageDialog(getActivity(), aw1Ctrl.getFailType(getActivity(), status));
        }
    }


    @Override
    public void onStop() {
        // The observer is registered with observeForever, so it must be removed here. Otherwise it
        // would keep reacting after the screen stops.
        super.onStop();
        //close dialog
        SelnevikDialog.showUploading.close();
        //remove observe event
        onLiveDataEventRemove();
    }

    @Override
    public boolean onBack() {
        // Same as the back arrow; true reports the press as handled.
        fm.popBackStack();
        return true;
    }


    /**
     * Forwards each status to responseMsg, which calls status.equals, so the status must not be
     * null.
     */
    private Observer<String> userInfocObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            responseMsg(status);
        }
    };

    private void onLiveDataEventForever() {
        // The same key string and observer instance must be used for the removal in
        // onLiveDataEventRemove.
        LiveDataBus.get("AM_key_user_info_status",String.class).observeForever(userInfocObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_user_info_status",String.class).removeObserver(userInfocObserver);
    }
}
