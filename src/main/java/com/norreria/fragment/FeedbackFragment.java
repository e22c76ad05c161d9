/*
 * Sets the host activity's toolbar to a back button and a title, and refills subject and message
 * from the draft kept in aw1Ctrl. Sending needs a non-blank message, shows an upload dialog and
 * fires the request. The result comes back as a string on the "AM_key_feedback" bus, observed only
 * from onResume to onStop. "200" clears the fields, shows a toast and leaves the page, any other
 * value shows aw1Ctrl's text for it, and onStop saves whatever the fields hold as the new draft.
 */
package com.norreria.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.appConfig;
import com.module.aw1s.R;
import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;

/**
 * Feedback page of MoreFragment: subject and message go to the account server's feedback
 * request; the draft is kept in aw1Ctrl until it is sent.
 */
public class FeedbackFragment extends SelnevikBaseFragment {

    private EditText titleEt, contentEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selnevik_frag_feedback, null);
        // The toolbar views belong to the activity, so they are found through getActivity, not in
        // the inflated view.
        ImageButton back = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        back.setImageResource(R.drawable.smanso_ic_back);
        back.setOnClickListener(this);
        getActivity().findViewById(R.id.action_right_right_image).setVisibility(View.GONE);
        TextView title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.selnevik_feedback);
        titleEt = (EditText) view.findViewById(R.id.feedback_title_et);
        contentEt = (EditText) view.findViewById(R.id.feedback_content_et);
        titleEt.setText(aw1Ctrl.getTitleFeedback());
        contentEt.setText(aw1Ctrl.getContentFeedback());
        view.findViewById(R.id.feedback_send_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_menuAndback) {
            onBack();
        } else if (v.getId() == R.id.feedback_send_btn) {
            // Only the message is checked; the subject may be empty and is sent untrimmed.
            String content = contentEt.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtil.showToast(getActivity(), R.string.selnevik_feedback_empty);
                return;
            }
            // The app version is stored in aw1Ctrl first because sendFeedBack is given it back
            // through getAboutFeedback.
            aw1Ctrl.setAboutFeedback(FCI.getAppVersion(getActivity()));
            // This dialog is closed by feedbackObserver when the reply arrives.
            SelnevikDialog.showUploading.show(getActivity(), 10000);
            AMpubReq.INSTANCE.sendFeedBack(CGI.getUacIp(), aw1Ctrl.getCache().getUsername(), appConfig.returnAPPName(),
                    titleEt.getText().toString(), content, aw1Ctrl.getAboutFeedback(), false, false, false, null, null, null);
        }
    }

    private Observer<String> feedbackObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            SelnevikDialog.showUploading.close();
            if ("200".equals(s)) {
                // Clearing before onBack matters: popping stops this page, and onStop then saves
                // the empty fields as the draft, so a sent message is not restored next time.
                titleEt.setText("");
                contentEt.setText("");
                ToastUtil.showToast(getActivity(), R.string.selnevik_feedback_sent);
                onBack();
            } else {
                SelnevikDialog.showMessageDialog(getActivity(), aw1Ctrl.getFailType(getActivity(), s));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // observeForever ignores the lifecycle, so pairing it with removeObserver in onStop keeps
        // the observer from touching the views of a stopped page.
        LiveDataBus.get("AM_key_feedback", String.class).observeForever(feedbackObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        LiveDataBus.get("AM_key_feedback", String.class).removeObserver(feedbackObserver);
        aw1Ctrl.setTitleFeedback(titleEt.getText().toString());
        aw1Ctrl.setContentFeedback(contentEt.getText().toString());
    }

    @Override
    public boolean onBack() {
        // Returning true tells the caller the back key was handled here.
        getFragmentManager().popBackStack();
        return true;
    }
}
