/*
 * Shows the final screen of the sign-up or password-reset flow, with title and message chosen by
 * the cached isSignUpEnabled flag. In sign-up mode it also stores the email argument via
 * setSAVEDPrivacyEmail. Its button clears the cached session when both a username and a password
 * are cached, then finishes the activity and opens LoginActivity.
 */
package com.norreria.signUpFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norreria.SelnevikDialog;
import com.norreria.activity.LoginActivity;
import com.norreria.aw1Ctrl;
import com.base.jninative.NativeAgent;
import com.module.aw1s.R;

public class SignUpOKFragment extends SignUpFragment implements View.OnClickListener {

    private View view;
    private Button registerBtnok;
    private FragmentManager fm;
    private FragmentTransaction fmt;

    private String email;
    private String pwd;
    private TextView tips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getActivity().getSupportFragmentManager();
        fmt = fm.beginTransaction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_activity_register_ok, null);
        // Reads the "email" and "password" string arguments, so the fragment must be created with
        // an arguments Bundle.
        email = (String) getArguments().get("email");
        pwd = (String) getArguments().get("password");
        findViews();

        return view;
    }

    private void findViews() {
        TextView title = (TextView) view.findViewById(R.id.text_title);
        registerBtnok = (Button) view.findViewById(R.id.registerBtnok);
        tips = (TextView)view.findViewById(R.id.tips);
        registerBtnok.setOnClickListener(this);
        TextView tips1 = (TextView)view.findViewById(R.id.tips1);
        // Only sign-up mode shows tips1 and stores the address; reset mode hides tips1 and shows
        // the new-password message instead.
        if (aw1Ctrl.getCache().isSignUpEnabled()){
            tips.setText(R.string.selnevik_email_sinup_congratulations);
            tips1.setVisibility(View.VISIBLE);
            title.setText(R.string.selnevik_email_sinup_5of5);
            setPrivacy();
        }else {
            tips1.setVisibility(View.GONE);
            title.setText(R.string.selnevik_email_sinup_forgat);
            tips.setText(R.string.selnevik_email_sinup_ok_new_password);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registerBtnok) {
            String name = aw1Ctrl.getCache().getUsername();
            String pass = aw1Ctrl.getCache().getPassword();
            // Teardown runs only when both cached values are non-null: the account manager is
            // cleared, the cached password is set to an empty string and
            // NativeAgent.destroyAllMqtt is called.
            if (name!=null&&pass!=null){
                aw1Ctrl.getAcMger().clear();
                aw1Ctrl.getCache().setPassword("");
                NativeAgent.getInstance().destroyAllMqtt();
            }
            // The current activity is finished, so this flow is not left below the login screen,
            // and LoginActivity is started with the int extra "flag" set to 1.
            getActivity().finish();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);

        }
    }
    private void setPrivacy(){
        aw1Ctrl.getCache().setSAVEDPrivacyEmail(email);
    }
    @Override
    public boolean onBack() {
        // Back closes the activity and returns true to mark the event handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the shared progress dialog in case it is still showing when this screen stops.
        SelnevikDialog.showUploading.close();
    }
}
