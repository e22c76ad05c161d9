/*
 * Shows a list of optional accessories for the device, each with a name, type and picture,
 * followed by one text row whose email address or website is a tappable link. onCreateView sends
 * the request. While the fragment is between onResume and onStop, an observer on the bus key
 * "AM_key_get_ac_optional" takes the returned AccessoriesInfoBean into the adapter's list. A
 * background thread then fetches each item's picture, and a main-thread Handler refreshes the list
 * when it finishes. The ishow flag and the observer's registration in onResume and removal in
 * onStop together keep updates from reaching a fragment that is not visible.
 */
package com.norreria.aw1fragment;

import android.arch.lifecycle.Observer;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.am.AMpubReq;
import com.base.am.mode.AccessoriesInfoBean;
import com.base.livebus.LiveDataBus;
import com.base.utils.BitmapUtil;
import com.base.utils.CGI;
import com.base.utils.Log;
import com.module.aw1s.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OptionalAccessoriesFragment extends SelnevikBaseFragment implements View.OnClickListener {
    private final static Log LOG = Log.getLog();
    private View view;


    /**
     * True only between onResume and onStop. Both the observer and updataAccessInfo check it
     * before touching the list.
     */
    private boolean ishow;
    private ListView access_listView;
    private itemAdapter mItemAdapter;
    private AccessoriesInfoBean accessoriesInfoBean = new AccessoriesInfoBean();
    /**
     * Backing list for itemAdapter. After the first update it is the same list object as
     * accessoriesInfoBean.getItems(), so the adapter and the bean share it.
     */
    private List<AccessoriesInfoBean.itemBean> accessList = new ArrayList<>();


    /**
     * Registered with observeForever, so it is not tied to the lifecycle. onStop must remove it,
     * and ishow filters out anything delivered in between.
     */
    private Observer<AccessoriesInfoBean> getPsbInfoobserver = new Observer<AccessoriesInfoBean>() {
        @Override
        public void onChanged(@Nullable AccessoriesInfoBean accessoriesInfoBean) {
            if (ishow) {
                updataAccessInfo(accessoriesInfoBean);
            }
        }
    };

    /**
     * Runs on a plain Thread started by updataAccessInfo. For each item that has a picture path,
     * it loads the image from the host address plus that path, keyed by the item's type. It then
     * signals the Handler, because the adapter may only be refreshed on the main thread.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            if (accessList != null && accessList.size() != 0) {
                for (int i = 0; i < accessList.size(); i++) {
                    String picpath = accessList.get(i).getPicpath();
                    if (picpath != null) {
                        //联网获取路径
                        BitmapUtil.getBitmap(getActivity(), CGI.getUacIp() + picpath, accessList.get(i).getType());
                    }
                }
            }
            // Sent even when the list is empty or no item has a picture, so the list is always
            // refreshed once the thread ends.
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Its
     * only message is what == 1, which the download thread sends to redraw the rows with their new
     * pictures.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mItemAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied
        // against a container.
        view = inflater.inflate(R.layout.selnevik_fragment_optional_access, null);
        initView();
        initActionTitle();
        // The request goes out here, before onResume registers the observer. Results reach this
        // screen only through that observer.
        sendGetDeviceListInfo();
        return view;
    }


    @Override
    public void onResume() {
        // Set before registering so that any value delivered during observeForever passes the
        // ishow check.
        ishow = true;
        super.onResume();
        onLiveDataEventForever();
    }

    /**
     * Takes the bean delivered by the observer and stores it, since getView later reads its email,
     * website and content. If the bean has at least one item, it appends a synthetic item of type
     * "content", which getView draws as the final link row. For example, three accessories give a
     * list of four rows. A null or empty item list leaves accessList and the adapter as they were.
     */
    private void updataAccessInfo(AccessoriesInfoBean accessoriesInfoBean) {
        this.accessoriesInfoBean = accessoriesInfoBean;
        LOG.e("-----accessoriesInfoBean------" + this.accessoriesInfoBean.toString());
        if (ishow) {
            if (this.accessoriesInfoBean.getItems() != null && this.accessoriesInfoBean.getItems().size() > 0) {
                AccessoriesInfoBean.itemBean itembetan = new AccessoriesInfoBean.itemBean();
                itembetan.setType("content");
                this.accessoriesInfoBean.getItems().add(itembetan);
                // From here on the adapter reads the bean's own list, including the appended
                // "content" item.
                accessList = this.accessoriesInfoBean.getItems();
                //联网获取图片
                aw1Ctrl.getCache().getlastupdatetime();
                // The thread is started before the notify below. Names and types appear at once,
                // and the pictures appear when the Handler's refresh arrives.
                new Thread(networkTask).start();
                aw1Ctrl.getCache().setlastupdatetime(this.accessoriesInfoBean.getLastupdatetime());
                mItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restyles the action bar owned by the host activity: background colour, white back icon and
     * title, right button hidden. Only the back button is wired to this fragment's onClick.
     */
    private void initActionTitle() {
        RelativeLayout action_title_background = (RelativeLayout) getActivity().findViewById(
                R.id.action_title_background);
        action_title_background.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton action_menuAndback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton action_right_right_image = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView action_center_title_name = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        action_center_title_name.setVisibility(View.VISIBLE);
        action_center_title_name.setTextColor(getResources().getColor(R.color.white));
        action_center_title_name.setText(R.string.H4Plus_Accessories_Add_OptinalAccessories);

        action_menuAndback.setImageResource(R.drawable.smanso_ic_back);
        action_menuAndback.setColorFilter(getResources().getColor(R.color.white));
        action_right_right_image.setVisibility(View.GONE);

        action_menuAndback.setOnClickListener(this);
    }


    /**
     * Sends the accessory request with the current locale's country and language codes, plus a
     * fixed package identifier string, to the host address from CGI.
     */
    private void sendGetDeviceListInfo() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();

        LOG.d("-----country--" + country + "---language----" + language);
        AMpubReq.INSTANCE.getOptionalAccess(CGI.getUacIp(), country, language, "com.chuango.aw1ip116");
    }


    private void initView() {
        access_listView = (ListView) view.findViewById(R.id.access_listView);
        mItemAdapter = new itemAdapter();
        access_listView.setAdapter(mItemAdapter);
        // The return value is discarded; the call only logs the SIM country.
        getCountryZipCode(getContext());
    }

    public static String getCountryZipCode(Context context) {
        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取网络SIM卡
        CountryID = manager.getSimCountryIso().toUpperCase();
        Log.d("ss", "CountryID--->>>" + CountryID);
        return CountryZipCode;
    }


    @Override
    public boolean onBack() {
        // Pops this fragment off the activity's back stack before deferring to the base class for
        // the return value.
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_menuAndback) {
            onBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ishow = false;
        onLiveDataEventRemove();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Draws each entry of accessList. An item whose type is "content" becomes the text row with a
     * link, and every other item becomes an accessory row with picture, name and type.
     */
    class itemAdapter extends BaseAdapter {
        @Override
        public Object getItem(int i) {
            return accessList.get(i);
        }

        @Override
        public int getCount() {
            return accessList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(mContext, R.layout.access_optional_item, null);
                viewHolder = new ViewHolder();
                viewHolder.PurchaseLink_tv = (TextView) view.findViewById(R.id.PurchaseLink_tv);
                viewHolder.access_optional_rlt = (RelativeLayout) view.findViewById(R.id.access_optional_rlt);
                viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.ac_name = (TextView) view.findViewById(R.id.ac_name);
                viewHolder.ac_type = (TextView) view.findViewById(R.id.ac_type);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            AccessoriesInfoBean.itemBean itemBean = accessList.get(i);
            String type = itemBean.getType();
            // The "content" row takes its text from the bean, not the item. It relies on the bean
            // assigned in updataAccessInfo being the one the list came from.
            if (type != null && type.equals("content")) {
                final String email = accessoriesInfoBean.getEmail();
                final String website = accessoriesInfoBean.getWebsite();
                final String content = accessoriesInfoBean.getContent();
                // Plain text is set first. If building the link below throws, the row still shows
                // the content without a link.
                viewHolder.PurchaseLink_tv.setText(content);
                viewHolder.PurchaseLink_tv.setVisibility(View.VISIBLE);
                viewHolder.access_optional_rlt.setVisibility(View.GONE);
                try {
                    // These initial values cover the email case. A null email or content throws
                    // here and is caught below. If neither the email nor the website occurs in the
                    // content, start stays -1 and setSpan throws, so the link is skipped. For
                    // example, content "Contact: a@b" with email "a@b" gives start 9 and length 3.
                    int start = content.indexOf(email);
                    int length = email.length();
                    if (content.contains(email)) {
                        start = content.indexOf(email);
                        length = email.length();
                    } else if (content.contains(website)) {
                        start = content.indexOf(website);
                        length = website.length();
                    }
                    SpannableString ss = new SpannableString(content);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // setFlags replaces every paint flag with UNDERLINE_TEXT_FLAG, so the
                            // link is drawn underlined despite the line before. Anti-aliasing is
                            // therefore switched on after it.
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.h4_record_calend_done));
                            ds.setUnderlineText(false);    //去掉下划线
                            ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);    //设置下划线
                            ds.setAntiAlias(true);         //抗锯齿
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            // Repeats the precedence used for the span: email is chosen over
                            // website when both appear in the content.
                            if (content.contains(email)) {
                                startSendEmail(email);
                            } else if (content.contains(website)) {
                                startWeb(website);
                            }
                        }
                    };
                    ss.setSpan(clickableSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView tv = (TextView) view.findViewById(R.id.PurchaseLink_tv);
                    tv.setText(ss);
                    // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (Exception e) {
                    LOG.e(e.getMessage());
                }
            } else {
                viewHolder.PurchaseLink_tv.setVisibility(View.GONE);
                viewHolder.access_optional_rlt.setVisibility(View.VISIBLE);
                String name = itemBean.getName();
                if (name != null && name.length() != 0) {
                    viewHolder.ac_name.setText(name);
                }
                if (type != null && type.length() != 0) {
                    viewHolder.ac_type.setText("(" + type + ")");
                }
                // The picture is looked up by item type in the app cache at draw time. After the
                // download thread's refresh, the row picks up whatever path the cache holds for
                // that type.
                String access_path = aw1Ctrl.getCache().getAccessPicpath(type);
                if (access_path != null && !access_path.isEmpty()) {
                    Bitmap bit = null;
                    Uri uri = Uri.fromFile(new File(access_path));
                    try {
                        bit = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (IOException e) {
                        // When decoding fails, bit stays null, so the ImageView below is cleared
                        // rather than keeping a recycled row's image.
                        e.printStackTrace();
                    }
                    //将图片显示到ImageView中
                    viewHolder.iv_icon.setImageBitmap(bit);
                }
            }
            return view;
        }

        class ViewHolder {
            private ImageView iv_icon;
            private TextView PurchaseLink_tv;
            private TextView ac_name;
            private TextView ac_type;
            private RelativeLayout access_optional_rlt;
        }
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the chooser to email apps, with an empty subject and
     * a one-space body. With no such app, the exception is only logged.
     */
    private void startSendEmail(String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, " ");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e(e.getMessage());
        }
    }

    private void startWeb(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e(e.getMessage());
        }
    }


    /**
     * Must run in onStop. An observeForever registration is never removed automatically and would
     * otherwise keep this fragment reachable.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_get_ac_optional", AccessoriesInfoBean.class)
                .removeObserver(getPsbInfoobserver);

    }


    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_get_ac_optional", AccessoriesInfoBean.class)
                .observeForever(getPsbInfoobserver);
    }


}
