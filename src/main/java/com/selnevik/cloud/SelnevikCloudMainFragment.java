/*
 * Shows the cloud devices of the signed-in user grouped by plan, and lets the user activate a free
 * plan for devices that have none. onCreate first requests the plan list and caches each plan name
 * by id. It then requests the device list, and dealResponse filters those devices, copies their
 * online state from locally stored accounts and splits them into no-plan, shared, Free, Basic and
 * Premium groups. It then rebuilds DeviceList as display rows with a header row per group. When
 * plan-less devices exist, a prompt leads to a multi-select dialog, and the chosen IDs pass
 * through a price lookup, a zero-amount order and plan activation, after which the device list is
 * requested again. All group lists and DeviceList are fields shared by these async callbacks and
 * are mutated in place.
 */
package com.selnevik.cloud;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.cloud.adapter.SelnevikCloudMainDeviceListAdapter;
import com.selnevik.cloud.bean.SelnevikCloudDeviceListBean;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelnevikCloudMainFragment extends SelnevikBaseFragment {


    Button btnRenew;
    private View view;

    /**
     * Accounts stored on the device; dealResponse matches each account's gid against a cloud
     * device ID to copy the online flag.
     */
    private List<Account> AccountDeviceList;
    private AccountManager acMger;
    /**
     * Cloud session token read once in onCreate and sent in the body of the device list, price,
     * order and activation requests; the plan list request goes without it.
     */
    private String token;

    private String price;
    /**
     * Plan_id and price_id are filled by the price response and read by buyFreePlay, so the order
     * is only built after getSelnevikCloudPlanPrice has succeeded.
     */
    private String Plan_id;
    private String price_id;

    /**
     * Holds, in turn, the raw server result, then the admin devices with a plan during grouping,
     * then the final display rows with header entries; the list adapter is built on this same
     * object, so it is cleared and refilled rather than reassigned.
     */
    private List<SelnevikCloudDeviceListBean.DeviceListBean> DeviceList = new ArrayList<>();
    /**
     * Also backs the selection dialog's adapter; each bean's select flag records whether the user
     * ticked it.
     */
    private List<SelnevikCloudDeviceListBean.DeviceListBean> NoPlanList = new ArrayList<>(); //未订阅列表
    private List<SelnevikCloudDeviceListBean.DeviceListBean> FreeDeviceList = new ArrayList<>();
    private List<SelnevikCloudDeviceListBean.DeviceListBean> BasicDeviceList = new ArrayList<>();
    private List<SelnevikCloudDeviceListBean.DeviceListBean> PremiumDeviceList = new ArrayList<>();
    /**
     * Devices with a plan whose auth is not "admin"; a plan-less device goes to NoPlanList first,
     * whatever its auth.
     */
    private List<SelnevikCloudDeviceListBean.DeviceListBean> SharedDeviceList = new ArrayList<>();

    private SelnevikCloudMainDeviceListAdapter DeviceListAdapter;
    /**
     * Both dialogs are kept in fields so their own button listeners can dismiss them.
     */
    private AlertDialog dialog;
    private PurchaseBasicDialogAdapter SelectAdapter;
    private AlertDialog alertDialog;
    private static MainApplication mApp;

    ListView lvDeviceList;
    LinearLayout llYesEquipment, llNoEquipment;
    TextView tvDueDate, tvSCNoEquipmentNavigation;
    RelativeLayout rlSelnevikCloud;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acMger = MainApplication.AccountManager;
        AccountDeviceList = acMger.getAccountList();                //获取当前已添加设备

        mApp = MainApplication.getInstance();
        token = mApp.getMemoryCache().getCloud("token");             //得到token

        // The loading indicator spans the plan list and device list requests; the device list
        // callbacks or a plan list failure close it.
        SelnevikDialog.showUploading.show(10000);
        getSelnevikCloudPlanList();                                   //先拿到PlanInfo,存到缓存再获取设备列表
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_cloud_main_fragment, null);

        // initRes has to run before initAdapter, since initAdapter attaches the adapter to
        // lvDeviceList, which initRes looks up.
        initRes();
        initActionTitle();
        hideMainBottom();
        initAdapter();

        return view;
    }

    private void initRes() {

        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        llYesEquipment = (LinearLayout) view.findViewById(R.id.llYesEquipment);
        llNoEquipment = (LinearLayout) view.findViewById(R.id.llNoEquipment);
        tvSCNoEquipmentNavigation = (TextView) view.findViewById(R.id.tvSCNoEquipmentNavigation);
        btnRenew = (Button) view.findViewById(R.id.btnRenew);
        lvDeviceList = (ListView) view.findViewById(R.id.lvDeviceList);
        rlSelnevikCloud = (RelativeLayout) view.findViewById(R.id.rlSelnevikCloud);

        btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initAdapter() {
        // The adapter is given the DeviceList field itself; isListShowHide calls
        // notifyDataSetChanged on it after dealResponse has edited that list in place.
        DeviceListAdapter = new SelnevikCloudMainDeviceListAdapter(DeviceList, getActivity());
        lvDeviceList.setAdapter(DeviceListAdapter);

        lvDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //分割的Item点击不能进入
                int planType = DeviceList.get(position).getPlanType();
                // Plan types 1 to 4 are what dealResponse assigns to its Free, Basic, Premium and
                // Shared header rows, so taps on those rows do nothing.
                if (planType == 1 || planType == 2 || planType == 3 || planType == 4) {
                    return;

                } else {
                    // For a device row, the only effect of a tap is storing its ID in the memory
                    // cache under "DeviceId".
                    mApp.getMemoryCache().set("DeviceId", DeviceList.get(position).getDeviceID());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
        // Before the device list arrives DeviceList is empty, so the first resume shows the
        // no-equipment layout.
        isListShowHide();
    }

    private void initActionTitle() {
        setActionTitle();
        // The back button, title and right image belong to the host activity's action bar, so they
        // are found through getActivity() rather than this fragment's view.
        ImageButton left_ib = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        left_ib.setImageResource(R.drawable.pt180_ic_left_back);

        TextView title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        title.setText(getResources().getString(R.string.selnevik_cloud));
        title.setTextColor(getResources().getColor(R.color.white));
        title.setVisibility(View.VISIBLE);

        RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        rl.setBackgroundResource(R.color.pt180_gray2);

        left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        ImageView right_image = (ImageView) getActivity().findViewById(R.id.action_right_right_image);
        right_image.setImageResource(R.drawable.selnevik_prompt);
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 获取设备列表
     */
    private void getSelnevikCloudDeviceList() {
        String SCDeviceUrl = SystemUtility.getCloudDeviceList();
        String userEmail = mApp.getMemoryCache().getCloud("email");

        JSONObject params = new JSONObject();
        JSONObject values = new JSONObject();
        try {
            params.put("token", token);
            // Asks for the first page of up to 1000 devices, sorted by id descending, filtered by
            // the cloud account's email nested under "values".
            params.put("cursor", 0);
            params.put("pageSize", 1000);
            params.put("sortNumber", "id");
            params.put("sortOrder", "DESC");
            values.put("userEmail", userEmail);
            params.put("values", values);

            // The entity stays null only if UTF-8 is unsupported, which cannot happen because
            // every Java platform must support UTF-8.
            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());

            asyncHttpClient.post(MainApplication.mApp, SCDeviceUrl, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Closes the indicator opened in onCreate, and also the one left after an
                    // activation triggers this request again.
                    SelnevikDialog.showUploading.close();
                    AsyncHttpClient.log.i("getCloudDeviceList", response.toString());

                    // Cleared first so a repeated request, as after activation, replaces the
                    // earlier rows instead of appending to them.
                    DeviceList.clear();

                    SelnevikCloudDeviceListBean entity = new Gson().fromJson(response.toString(), SelnevikCloudDeviceListBean.class);
                    DeviceList.addAll(entity.getDeviceList());

                    // dealResponse has to run after addAll, because it starts from DeviceList's
                    // raw contents.
                    dealResponse();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    SelnevikDialog.showUploading.close();
                    // On failure DeviceList keeps its previous rows and the layouts are not
                    // refreshed.
                    ToastUtil.showToast("Failed to get the device list");
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Step order matters: the device-type filter runs first, so every group holds only those
     * devices; the plan check runs before the auth check, so a shared device without a plan ends
     * up in NoPlanList and not in SharedDeviceList.
     */
    private void dealResponse() {
        //重新请求时清空上次的分组
        NoPlanList.clear();
        FreeDeviceList.clear();
        BasicDeviceList.clear();
        PremiumDeviceList.clear();
        SharedDeviceList.clear();

        //1、选出DB20设备
        for (int i = DeviceList.size() - 1; i >= 0; i--) {
            if (!SystemUtility.isWDB70Device(DeviceList.get(i).getDeviceID())) {
                DeviceList.remove(i);
            }
        }

        //2、设备在线显示
        for (int i = 0; i < DeviceList.size(); i++) {
            // The first account whose gid equals the device ID supplies the online flag; a device
            // with no matching account keeps the online value it already had.
            for (int j = 0; j < AccountDeviceList.size(); j++) {

                if (DeviceList.get(i).getDeviceID().equals(AccountDeviceList.get(j).getGid())) {
                    DeviceList.get(i).setOnline(AccountDeviceList.get(j).getOnline());
                    break;
                }
            }
        }

        //3、设备订阅状态
        for (int i = DeviceList.size() - 1; i >= 0; i--) {
            // After this step every remaining device has a non-null plan, which step 5 relies on
            // when it calls getPlan().
            if (DeviceList.get(i).getPlan() == null) {
                NoPlanList.add(DeviceList.get(i));
                DeviceList.remove(i);
            }
        }

        //4、订阅认证
        for (int i = DeviceList.size() - 1; i >= 0; i--) {
            // Only the exact string "admin" keeps a device in DeviceList; any other auth value
            // moves it to the shared group.
            if (!DeviceList.get(i).getAuth().equals("admin")) {
                SharedDeviceList.add(DeviceList.get(i));
                DeviceList.remove(i);
            }
        }

        //5、订阅列表
        for (int i = 0; i < DeviceList.size(); i++) {
            // The name comes from the cache filled by getSelnevikCloudPlanList, looked up by the
            // device's bs_service_plan_id; a name matching none of the three cases puts the device
            // in no group, so it drops out of the display rows.
            String planInfo = mApp.getMemoryCache().getPlanInfo(DeviceList.get(i).getPlan().getBs_service_plan_id());
            switch (planInfo) {
                case "Free":
                    FreeDeviceList.add(DeviceList.get(i));
                    break;
                case "Basic":
                    BasicDeviceList.add(DeviceList.get(i));
                    break;
                case "Premium":
                    PremiumDeviceList.add(DeviceList.get(i));
                    break;
            }
        }
        // Cleared so it can be refilled as display rows; the devices are still held in the group
        // lists.
        DeviceList.clear();

        //添加分割的ListItem
        if (FreeDeviceList.size() > 0) {                                        //头部添加Free分割线
            for (int i = 0; i < FreeDeviceList.size() + 1; i++) {
                if (i == 0) {
                    SelnevikCloudDeviceListBean.DeviceListBean listBean = new SelnevikCloudDeviceListBean.DeviceListBean();
                    listBean.setPlanType(1);
                    DeviceList.add(listBean);
                } else {
                    DeviceList.add(FreeDeviceList.get(i - 1));
                }
            }
        }

        if (BasicDeviceList.size() > 0) {                                       //添加Basic分割线
            for (int i = 0; i < BasicDeviceList.size() + 1; i++) {
                if (i == 0) {
                    SelnevikCloudDeviceListBean.DeviceListBean listBean = new SelnevikCloudDeviceListBean.DeviceListBean();
                    listBean.setPlanType(2);
                    DeviceList.add(listBean);
                } else {
                    DeviceList.add(BasicDeviceList.get(i - 1));
                }
            }
        }

        if (PremiumDeviceList.size() > 0) {                                     //头部添加Premium分割线
            for (int i = 0; i < PremiumDeviceList.size() + 1; i++) {
                if (i == 0) {
                    SelnevikCloudDeviceListBean.DeviceListBean listBean = new SelnevikCloudDeviceListBean.DeviceListBean();
                    listBean.setPlanType(3);
                    DeviceList.add(listBean);
                } else {
                    DeviceList.add(PremiumDeviceList.get(i - 1));
                }
            }
        }

        if (SharedDeviceList.size() > 0) {                                      //头部添加Shared分割线
            for (int i = 0; i < SharedDeviceList.size() + 1; i++) {
                if (i == 0) {
                    SelnevikCloudDeviceListBean.DeviceListBean listBean = new SelnevikCloudDeviceListBean.DeviceListBean();
                    listBean.setPlanType(4);
                    DeviceList.add(listBean);
                } else {
                    DeviceList.add(SharedDeviceList.get(i - 1));
                }
            }
        }

        // If any device lacks a plan, the no-equipment layout is shown and the prompt opens even
        // when other groups have rows; the list becomes visible after "later", after cancelling
        // the selection, or after activation succeeds.
        if (NoPlanList.size() != 0) {                                           //未订阅设备显示
            llYesEquipment.setVisibility(View.GONE);
            llNoEquipment.setVisibility(View.VISIBLE);
            ShowCallCustomerService();
        } else {
            isListShowHide();
        }
    }

    /**
     * 提示存在未订阅设备
     */
    private void ShowCallCustomerService() {

        // The dialog is shown first and its window content is then replaced with a custom layout,
        // so the views found below come from that layout.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.sc_customer_service_dialog);
        // A touch outside the dialog does not close it.
        alertDialog.setCanceledOnTouchOutside(false);

        TextView tvDialogTitle = (TextView) alertDialog.findViewById(R.id.tvDialogTitle);
        TextView tvDialogContent = (TextView) alertDialog.findViewById(R.id.tvDialogContent);
        TextView btn_No = (TextView) alertDialog.findViewById(R.id.btnNo);
        TextView btn_Yes = (TextView) alertDialog.findViewById(R.id.btnYes);

        btn_No.setText(getResources().getString(R.string.later));
        btn_Yes.setText(getResources().getString(R.string.now));

        tvDialogTitle.setText(getResources().getString(R.string.important_note));
        tvDialogContent.setText(getResources().getString(R.string.note_content));

        //稍后
        alertDialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Shows whatever grouped rows dealResponse built, leaving the plan-less devices
                // out of the list.
                isListShowHide();
            }
        });

        //马上
        alertDialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiChoiceDialog();
                //将多余的界面去掉
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 多选未订阅设备
     */
    private void showMultiChoiceDialog() {
        // Uses the same show-then-set-content pattern as the prompt.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.sc_purchase_basic_dialog);
        dialog.setCanceledOnTouchOutside(false);

        ListView lvDeviceNames = (ListView) dialog.findViewById(R.id.lvDeviceLists);
        Button btn_Cancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tv_selectName = (TextView) dialog.findViewById(R.id.tvSelectDeviceTextName);

        tv_selectName.setText(getResources().getString(R.string.select_device_s));
        btn_Cancel.setText(getResources().getString(R.string.later));

        lvDeviceNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The toggle is stored on the NoPlanList bean itself, so it survives row redraws
                // and is what the Continue button reads back.
                if (NoPlanList.get(i).isSelect_Status()) {
                    NoPlanList.get(i).setSelect_Status(false);
                } else {
                    NoPlanList.get(i).setSelect_Status(true);
                }
                // SelectAdapter is assigned just below, before the dialog can receive a tap, so it
                // is set whenever this listener runs.
                SelectAdapter.notifyDataSetChanged();
            }
        });

        SelectAdapter = new PurchaseBasicDialogAdapter();
        lvDeviceNames.setAdapter(SelectAdapter);


        //取消
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //显示设备List
                isListShowHide();
            }
        });
        //继续
        dialog.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the selected device IDs in NoPlanList order.
                ArrayList list = new ArrayList();
                String selectCount = "";

                for (int i = 0; i < NoPlanList.size(); i++) {

                    if (NoPlanList.get(i).isSelect_Status()) {
                        list.add(NoPlanList.get(i).getDeviceID());
                        selectCount += NoPlanList.get(i).getDeviceAlias() + "、";
                    }
                }
                if (list.size() == 0) {
                    ToastUtil.showToast("Please select the device to purchase the package");
                    return;
                }
                // Drops the trailing separator: the aliases "A" and "B" give "A、B、", which becomes
                // "A、B". This runs only after at least one selection, so the string holds at least
                // the separator here.
                selectCount = selectCount.substring(0, selectCount.length() - 1);

                dialog.dismiss();
                // Starts the chain of price lookup, then order, then activation, passing this ID
                // list through each step.
                getSelnevikCloudPlanPrice(list);
            }
        });

    }


    /**
     * 获取Plan信息
     */
    private void getSelnevikCloudPlanPrice(ArrayList lists) {
        String SCPriceURL = SystemUtility.getSelnevikCloudPlanPriceURL();
        AsyncHttpClient.log.i("PlanPriceURL", SCPriceURL.toString());
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            params.put("token", token);
            // The plan id in this request is fixed and does not depend on the selected devices.
            data.put("bs_service_plan_id", 15);
            params.put("data", data);

            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());

            asyncHttpClient.post(MainApplication.mApp, SCPriceURL, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);

                    AsyncHttpClient.log.i("PlanPrice", response.toString());

                    // Each entry overwrites price and Plan_id, so after the loop they hold the
                    // last entry's values; price_id is set only from an entry named "Free" and
                    // otherwise keeps its earlier value.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = (JSONObject) response.get(i);

                            String name = object.getString("name");
                            price = object.getString("price");
                            Plan_id = object.getString("bs_service_plan_id");

                            if ("Free".equals(name)) {
                                price_id = object.getString("id");          //Free可获取id
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The order is placed even if some entries failed to parse, using whatever
                    // values were set.
                    buyFreePlay(lists);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // On failure the chain stops here, with no message and no change to the
                    // layouts.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an order for the chosen devices with amount and quantity "0", using the plan and price
     * ids from the price response and the user id and payment method from the cloud cache; on
     * success it moves on to activation with the same IDs.
     */
    private void buyFreePlay(final ArrayList deviceID) {
        SelnevikDialog.showUploading.show();
        String SCBuyPlayURL = SystemUtility.getSelnevikCloudPayURL();
        String user_id = mApp.getMemoryCache().getCloud("id");
        String payment_method = mApp.getMemoryCache().getCloud("payment_method");

        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray device_ids = new JSONArray();

        try {
            params.put("token", token);
            params.put("order", data);

            // The user id is cached as a string and is sent as an integer.
            data.put("user_id", Integer.parseInt(user_id));
            data.put("plan_id", Plan_id);
            data.put("amount", "0");
            for (int i = 0; i < deviceID.size(); i++) {
                // Copies the selected IDs into the JSON array in selection order.
                device_ids.put(deviceID.get(i));
            }
            data.put("device_ids", device_ids);

            data.put("price_id", price_id);
            data.put("quantity", "0");
            data.put("payment", payment_method);
            data.put("type", 2);

            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());

            asyncHttpClient.post(MainApplication.mApp, SCBuyPlayURL, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    SelnevikDialog.showUploading.close();
                    AsyncHttpClient.log.i("SelnevikCloud", response.toString());

                    // Activation receives the same ID list that was ordered.
                    getSelnevikCloudScheduleActive(deviceID);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // On failure the indicator closes and the chain stops without activation.
                    SelnevikDialog.showUploading.close();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 激活套餐
     */
    private void getSelnevikCloudScheduleActive(ArrayList deviceID) {
        String SCActiveURL = SystemUtility.getSelnevikCloudScheduleActiveURL();
        AsyncHttpClient.log.i("ScheduleActiveURL", SCActiveURL.toString());
        JSONObject params = new JSONObject();
        JSONArray device_ids = new JSONArray();

        try {
            params.put("token", token);

            for (int i = 0; i < deviceID.size(); i++) {
                device_ids.put(deviceID.get(i));
            }
            params.put("device_ids", device_ids);

            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());

            asyncHttpClient.post(MainApplication.mApp, SCActiveURL, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);

                    AsyncHttpClient.log.i("ScheduleActive", response.toString());

                    // This first refresh works on the old rows; the device list request below then
                    // refetches, and dealResponse rebuilds the groups from the server's new state.
                    isListShowHide();

                    ToastUtil.showToast("Activate the package successfully");
                    //请求设备列表
                    getSelnevikCloudDeviceList();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // On failure nothing is refreshed and no message is shown.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     */
    private void SelnevikCloudLogOut() {

        // Sends a bare GET to the logout URL and only logs the response.
        String logOutUrl = SystemUtility.getSelnevikCloudLogoutURL();
        AsyncHttpClient client = new AsyncHttpClient();

        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());

        client.get(logOutUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AsyncHttpClient.log.i("SelnevikCloud", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 未订阅设备选择Adapter
     */
    private class PurchaseBasicDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads NoPlanList directly, so its positions match that list's indices
            // one to one.
            return NoPlanList.size();
        }

        @Override
        public Object getItem(int i) {
            return NoPlanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses a recycled row and its ViewHolder when one is given, and only inflates and
            // looks up child views for a new row.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.purchase_basic_dialog_listview_item, null);
                holder.tvDeviceNameItem = (TextView) view.findViewById(R.id.tvDeviceNameItem);
                holder.tvDueDateItem = (TextView) view.findViewById(R.id.tvDueDateItem);
                holder.ivCheckedState = (ImageView) view.findViewById(R.id.ivCheckedState);
                holder.ivDeviceImgItem = (ImageView) view.findViewById(R.id.ivDeviceImgItem);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            SelnevikCloudDeviceListBean.DeviceListBean listBean = NoPlanList.get(position);
            //设置设备名
            if (listBean.getDeviceAlias().length() != 0 && !listBean.getDeviceAlias().equals("")) {
                holder.tvDeviceNameItem.setText(listBean.getDeviceAlias());

            } else {
                if (SystemUtility.isWDB70Device(listBean.getDeviceID())) {
                    holder.tvDeviceNameItem.setText(getResources().getString(R.string.db20_name));
                }
            }

            holder.ivDeviceImgItem.setImageResource(R.drawable.selnevik_db20_icon);

            // The check icon follows the select flag toggled by the dialog's item listener.
            if (listBean.isSelect_Status()) {
                holder.ivCheckedState.setImageResource(R.drawable.selnevik_complete_blue);
            } else {
                holder.ivCheckedState.setImageResource(R.drawable.selnevik_);
            }

            // The due-date field is hidden because these devices have no plan.
            holder.tvDueDateItem.setVisibility(View.GONE);

            return view;
        }

        class ViewHolder {
            private TextView tvDeviceNameItem, tvDueDateItem;
            private ImageView ivCheckedState, ivDeviceImgItem;
        }
    }


    /**
     * 判断是否显示设备
     */
    private void isListShowHide() {

        // After dealResponse a non-empty DeviceList holds at least one header and one device; the
        // adapter is refreshed only in this branch.
        if (DeviceList.size() > 0) {
            llYesEquipment.setVisibility(View.VISIBLE);
            llNoEquipment.setVisibility(View.GONE);

            DeviceListAdapter.notifyDataSetChanged();
        } else {
            llYesEquipment.setVisibility(View.GONE);
            llNoEquipment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBack() {
        // Back calls showToggle and always returns true.
        showToggle();

        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 获取PlanList
     */
    private void getSelnevikCloudPlanList() {
        String SCPlanListURL = SystemUtility.getSelnevikCloudPlanListURL();
        JSONObject params = new JSONObject();
        try {
            // Asks for the first page of 10 plans, with both values sent as strings.
            params.put("pageNumber", "1");
            params.put("pageSize", "10");
            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());

            asyncHttpClient.post(MainApplication.mApp, SCPlanListURL, entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    AsyncHttpClient.log.i("PlanList", response.toString());

                    try {
                        JSONArray jsonArray = response.getJSONArray("rows");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name = jsonObject.getString("name");
                            // Only entries named Free, Basic or Premium are cached; any other name
                            // is skipped.
                            int id = jsonObject.getInt("id");

                            //存PlanList
                            if ("Free".equals(name)) {
                                // The key joins the prefix and the id, so a plan with id 7 is
                                // stored under "PlanInfo7" with its name as the value.
                                mApp.getMemoryCache().set("PlanInfo" + id, name);
                            } else if ("Basic".equals(name)) {
                                mApp.getMemoryCache().set("PlanInfo" + id, name);
                            } else if ("Premium".equals(name)) {
                                mApp.getMemoryCache().set("PlanInfo" + id, name);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The device list is requested after the try block, so it loads even if
                    // parsing the rows threw partway through.
                    getSelnevikCloudDeviceList();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // On failure the device list is never requested, so the screen stays on the
                    // no-equipment layout.
                    SelnevikDialog.showUploading.close();
                    ToastUtil.showToast("Failed to get the plan list");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
