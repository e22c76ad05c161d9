/*
 * Inflates the cloud payment method screen, restyles the host activity's shared title bar for it,
 * and picks the first payment logo by language. onCreateView inflates the layout and then calls
 * initActionTitle. That method reaches into the activity's views, not the fragment's, so those
 * title bar views must already exist in the activity when the fragment's view is created. The
 * title bar's back button and onBack both pop the activity's fragment back stack before deferring
 * to the base class.
 */
package com.norreria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.FCI;
import com.module.aw1s.R;

public class SelnevikCloudPayMethodFragment extends AccountBaseFragment
{

    RelativeLayout rlPayPal;

    ImageView ivPayPalIcon;

    RelativeLayout rlWeChatPay;

    ImageView ivWeChatPayIcon;

    RelativeLayout rlOtherPay;

    ImageView ivOtherPayIcon;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.selnevik_cloud_pay_method_fragment, null);
        initActionTitle();

        // The match is a case-sensitive substring check, so "zh_CN" or "zh" shows the Alipay logo.
        // A value such as "en_US" shows the PayPal logo.
        String language = FCI.getLanguage(getActivity());
        ImageView ivPayPotIcon = (ImageView) view.findViewById(R.id.ivPayPal);
        if (language.contains("zh") || language.contains("cn"))
        {
            ivPayPotIcon.setImageResource(R.drawable.alipay_logo);
        }
        else
        {
            ivPayPotIcon.setImageResource(R.drawable.paypal);
        }
        return view;
    }

    private void initActionTitle()
    {
        // Every lookup here uses getActivity(), so this changes title bar views that other
        // fragments in the same activity also use.
        RelativeLayout actionTitleBackground = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        actionTitleBackground.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

        ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionBack.setImageResource(R.drawable.smanso_ic_back);


        TextView titleName = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        titleName.setText(getString(R.string.cloud_payment_method));
        titleName.setVisibility(View.VISIBLE);

        // The back arrow routes to onBack so that a tap and the system back key pop the stack the
        // same way.
        actionBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBack();
            }
        });

        titleName.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) getActivity().findViewById(R.id.action_right_right_image);
        // The right-hand title image is hidden because this screen has no action for it.
        iv.setVisibility(View.GONE);
    }

    @Override
    public boolean onBack()
    {
        // Pops the activity-level stack, which returns to whichever fragment added this screen
        // with addToBackStack.
        getActivity().getSupportFragmentManager().popBackStack();

        return super.onBack();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    private void setIconStatus(int id, int id1)
    {
        ivPayPalIcon.setImageResource(id);
        ivWeChatPayIcon.setImageResource(id1);
    }
}
