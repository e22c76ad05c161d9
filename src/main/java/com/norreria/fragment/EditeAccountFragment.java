/*
 * Runs the account screen: it shows and edits the nickname, changes the avatar photo, opens the
 * change-password and delete-account screens, links to the pay-method and order screens, and logs
 * out. onCreateView inflates the layout and wires every listener. onResume subscribes four
 * LiveDataBus observers and shows the cached avatar; onStop removes them, then sends a changed
 * nickname to the server. The avatar goes camera or gallery, then the crop activity, then
 * setPicToView, each step returning through onActivityResult by request code. Logout sends two
 * requests and waits for logoutObserver to receive "200" before it clears the cached account and
 * finishes the activity.
 */
package com.norreria.fragment;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.ByteLimitWatcher;
import com.norreria.EditeAccountPopupWindow;
import com.norreria.SelectPicPopupWindow;
import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.activity.ClipHeaderActivity;
import com.norreria.aw1Ctrl;
import com.norreria.onCallBack;
import com.base.am.AMpubReq;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.aw1s.R;

import java.io.File;

/**
 * The fragment is its own click listener for the title bar and most rows, and onClick tells them
 * apart by view id; it also passes itself as the onCallBack to the delete-account popup.
 */
public class EditeAccountFragment extends AccountBaseFragment implements onCallBack {
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * These three request codes tell onActivityResult which step of the avatar chain has finished;
     * they must stay distinct.
     */
    private static final int RESULT_CAPTURE = 100;
    private static final int RESULT_PICK = 101;
    private static final int CROP_PHOTO = 102;
    /**
     * Matched in onRequestPermissionsResult to resume taking the photo once permission is granted.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE= 3;
    private ImageView iv_head_icon;
    private boolean isSetHeadIcon = false;
    private View view;
    private RelativeLayout changpwdBtn,delpwdBtn;
    private ImageView edit_del;
    private Button logoutBtn;
    private EditText userName_ed;
    private ImageView username_edit_iv;
    /**
     * Nickname snapshot taken in onCreate; onStop compares the edit field against it to decide
     * whether to send a nickname update.
     */
    private String name;
    private SelectPicPopupWindow menuWindowSelectPic;
    /**
     * Output file for the camera; the RESULT_CAPTURE branch of onActivityResult rebuilds the same
     * path to find the photo.
     */
    private File tempFile;
    /**
     * Current avatar URI, loaded from the cache in onResume or taken from the crop result; onStop
     * needs it non-null before any photo upload.
     */
    private Uri uri;
    private EditeAccountPopupWindow menuWindow;
    private FragmentManager ftm;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name= aw1Ctrl.getCache().getUserNickname();
        // Built once so that takePicture and the capture result refer to the same file.
        tempFile = new File(FCI.getDir() + "/" + appConfig.PHOTO_FILE_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_activity_userinfo, null );
        // Kept for the replace transactions in onClick and StartFragment.
        ftm= getFragmentManager();
        initActionTitle();
        initView();
        hideMainBottom();
        return view;
    }

    /**
     * Changes views owned by the host activity, not this fragment's layout, so the activity must
     * contain these ids; the back arrow is routed into this.onClick, which calls onBack.
     */
    private void initActionTitle(){
        RelativeLayout layout=getActivity().findViewById(R.id.action_title_background);
        layout.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton left=getActivity().findViewById(R.id.action_menuAndback);
        left.setImageResource(R.drawable.smanso_ic_back);
        left.setColorFilter(getResources().getColor(R.color.white));
        ImageButton right=getActivity().findViewById(R.id.action_right_right_image);
        right.setVisibility(View.GONE);
        TextView title=getActivity().findViewById(R.id.action_center_title_name);
        title.setText(R.string.selnevik_account);
        title.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeForever observers are not tied to a lifecycle, so onStop must remove them with
        // onLiveDataEventRemove or they keep firing after the screen is gone.
        onLiveDataEventForever();
        // Resets the logout flag, so onStop clears the password only if logoutObserver sets the
        // flag again during this visit.
        FCI.aw1IsLogOut = false;
        setTouchModeAboveNone();
        // Avatar paths are cached per username; when the current user has a stored path such as
        // "/dir/a.jpg", that file is shown.
        String path =  aw1Ctrl.getCache().getAccountImageURI(aw1Ctrl.getCache().getUsername());
        if (path != null && !path.isEmpty()) {
            uri = Uri.fromFile(new File(path));

            if (uri != null) {
                iv_head_icon.setImageURI(uri);
            }
        }
    }

    @Override
    public boolean onBack() {
        showToggle();
        return super.onBack();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFaill() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.action_menuAndback){
            onBack();
        } else if (id == R.id.iv_head_icon) {
            // A null or empty consent value means the user has not accepted the head-service
            // terms, so the consent dialog comes first; accepting stores "1" and later taps go
            // straight to the picker.
            String isShowHead =  aw1Ctrl.getCache().getHeadService();
            if (isShowHead == null || isShowHead.equals("")) {
                headService();
            }else {
                showChooseDialog();
            }
        }
        else if (id == R.id.edit_del) {
            userName_ed.setText("");
        }
        else if (id == R.id.changpwdBtn) {
            // Replacing this fragment with a back-stack entry stops it, so onStop runs and syncs
            // the nickname before the password screen appears; Back returns here.
            ChangePasswordFragment fragment=new ChangePasswordFragment();
            FragmentTransaction ft= ftm.beginTransaction();
            ft.replace(R.id.content_frame,fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(null);
            ft.commit();
        }  else if (id == R.id.tvPayMethod) {
            StartFragment(new SelnevikCloudPayMethodFragment());
        } else if (id == R.id.tvMyOrder) {
            StartModuleActivity.turn2Acitivity(getActivity(), "module_qCloud/MyOrderActivity");
        } else if (id == R.id.logoutBtn) {
            logOut();
        } else if (id == R.id.delpwdBtn) {
            // The popup receives this fragment as its callback, along with the cached username and
            // password.
            menuWindow = new EditeAccountPopupWindow(getActivity(),this,
                    aw1Ctrl.getCache().getUsername(),aw1Ctrl.getCache().getPassword());
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Same transaction as the change-password branch: replace content_frame with a fade and add to
     * the back stack so Back returns here.
     */
    private void StartFragment(Fragment targetFragment) {
        FragmentTransaction ft= ftm.beginTransaction();
        ft.replace(R.id.content_frame,targetFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void headService() {
        final Dialog dialog = new Dialog(getActivity(), R.style.myDialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);
        Button confirmBtn = dialog.findViewById(R.id.custom_dialog_cancel_1);
        Button cancleBtn = dialog.findViewById(R.id.custom_dialog_ok_1);
        TextView title = dialog.findViewById(R.id.dialog_tv);
        title.setText(R.string.selnevik_head_service);
        TextView head = dialog.findViewById(R.id.prv_warning);
        head.setText(getString(R.string.selnevik_reminder));
        confirmBtn.setText(getString(R.string.selnevik_cancel));
        cancleBtn.setText(getString(R.string.selnevik_iagree));
        cancleBtn.setTextColor(getResources().getColor(R.color.white));
        confirmBtn.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
        cancleBtn.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
        confirmBtn.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
        title.setGravity(Gravity.LEFT);
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onClick checks only for null or empty, so any stored value such as "1" skips
                // this dialog from then on.
                aw1Ctrl.getCache().setHeadService("1");
                dialog.dismiss();
                showChooseDialog();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation; only the yes button (cancleBtn) sends the logout requests, and the no
     * button just dismisses.
     */
    private void logOut() {
        LOG.d("LogOut ==>>");
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_dialog);
        LinearLayout dialog_back = dialog.findViewById(R.id.prv_background);
        dialog_back.setVisibility(View.VISIBLE);
        Button confirmBtn = dialog.findViewById(R.id.custom_dialog_cancel_1);
        Button cancleBtn = dialog.findViewById(R.id.custom_dialog_ok_1);
        TextView title = dialog.findViewById(R.id.prv_warning);
        TextView content = dialog.findViewById(R.id.dialog_tv);
        cancleBtn.setText(R.string.selnevik_yes);
        confirmBtn.setText(R.string.selnevik_no);
        title.setText(R.string.selnevik_reminder);
        content.setText(R.string.selnevik_main_left_log_out_content);
        content.setTextSize(19);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String userName =  aw1Ctrl.getCache().getUsername();
                // The source id joins the device UUID and the package name with a dash, for
                // example "abc123-com.example.app".
                String srcGid = GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());
                String token= aw1Ctrl.getCache().getFCMToken();
                String appVer=FCI.getAppVersion(getActivity());
                String lang=FCI.getLanguage(getActivity());
                String appName=FCI.getPackageName(getActivity());
                String hostIp=FCI.GetHostIp(getContext());
                String clientType= appConfig.APP_TYPE;
                // Sent before the logout request itself, with the same user, token, version,
                // language and package values.
                AMpubReq.INSTANCE.psbUserListSub(CGI.getPsbIp(),
                        userName, srcGid,
                        token, appVer, lang, appName, null, null, clientType);
                AMpubReq.INSTANCE.userLogOut(CGI.getUacIp(),userName,token,hostIp);
                // Shows a busy dialog for up to 10*1000 = 10000 ms; logoutObserver closes it when
                // the logout status "200" arrives.
                SelnevikDialog.showUploading.show(getActivity(), 10*1000);

            }

        });

    }

    /**
     * Tracks whether the nickname field is in edit mode. The pencil icon toggles it; IME Done and
     * onStop clear it.
     */
    private boolean isNameEditable=false;
    /**
     * true enables and focuses the field, puts the cursor at the end ("Ann" gives position 3) and
     * swaps the pencil icon for the clear button; false disables the field and swaps them back.
     */
    private void showEdit(boolean show){
        if(show){
            isNameEditable=true;
            userName_ed.setEnabled(true);
            userName_ed.requestFocus();
            userName_ed.findFocus();
            userName_ed.setSelection(userName_ed.getText().length());
            username_edit_iv.setVisibility(View.GONE);
            edit_del.setVisibility(View.VISIBLE);
        }else {
            isNameEditable=false;
            userName_ed.setEnabled(false);
            username_edit_iv.setVisibility(View.VISIBLE);
            edit_del.setVisibility(View.GONE);
        }
    }

    View.OnClickListener editUsernameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard both on entering and on leaving edit mode, in step with
            // the showEdit switch below.
            imm.toggleSoftInputFromWindow(view.getWindowToken(),0,0);
            if(isNameEditable) {
               showEdit(false);
            }else{
                showEdit(true);
            }
        }
    };

    TextView.OnEditorActionListener userNameActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the Done action ends editing; returning false leaves the event unconsumed, so
            // the default IME handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                showEdit(false);
            }

            return false;
        }
    };

    private void initView() {
        TextView tvMyOrder = view.findViewById(R.id.tvMyOrder);
        TextView tvPayMethod = view.findViewById(R.id.tvPayMethod);
        tvPayMethod.setOnClickListener(this);
        tvMyOrder.setOnClickListener(this);
        ImageView imIcon=view.findViewById(R.id.imageView1);
        imIcon.setColorFilter(getResources().getColor(R.color.white));
        RelativeLayout rl_head_icon = view.findViewById(R.id.rl_icon);
        iv_head_icon = view.findViewById(R.id.iv_head_icon);
        iv_head_icon.setOnClickListener(this);
        rl_head_icon.setOnClickListener(this);
        changpwdBtn= view.findViewById(R.id.changpwdBtn);
        logoutBtn=view.findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);
        changpwdBtn.setOnClickListener(this);
        userName_ed=view.findViewById(R.id.User_ed);
        ByteLimitWatcher byteWatcher=new ByteLimitWatcher(userName_ed);
        userName_ed.addTextChangedListener(byteWatcher);
        userName_ed.setOnEditorActionListener(userNameActionListener);
        // isNameEditable starts false, so the field is disabled until the pencil icon is tapped.
        userName_ed.setEnabled(isNameEditable);
        username_edit_iv=view.findViewById(R.id.username_edit_iv);
        username_edit_iv.setOnClickListener(editUsernameListener);
        edit_del = view.findViewById(R.id.edit_del);
        edit_del.setOnClickListener(this);
        String username= aw1Ctrl.getCache().getUsername();
        TextView textEmail=view.findViewById(R.id.email_tv);
        delpwdBtn= view.findViewById(R.id.delpwdBtn);
        delpwdBtn.setOnClickListener(this);
        if(username!=null){
            textEmail.setText(username);
        }

        String nikeName= aw1Ctrl.getCache().getUserNickname();

        // The nickname is filled in before the saving watcher below is attached, so loading it
        // neither rewrites the cache nor posts an event.
        if(nikeName!=null){
            userName_ed.setText(nikeName);
        }

        userName_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stores "" in the cache, not null.
                if (s.length() > 0) {
                    aw1Ctrl.getCache().setUserNickname(s.toString());
                } else {
                    aw1Ctrl.getCache().setUserNickname("");
                }
                LiveDataBus.get("AM_key_user_nickname",String.class).post(s.toString());
            }
        });
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each case acts only on RESULT_OK; a cancelled camera, gallery or crop leaves the avatar
        // as it was.
        switch (requestCode) {
            case RESULT_CAPTURE:
                if (resultCode == getActivity().RESULT_OK) {
                    // With EXTRA_OUTPUT the camera writes the photo to tempFile, so the path is
                    // rebuilt here instead of being read from the result intent.
                    String path =FCI.getDir()+ "/" + appConfig.PHOTO_FILE_NAME;
                    Uri uri = Uri.fromFile(new File(path));
                    starCropPhoto(uri);
                }
                break;
            case RESULT_PICK:
                if (resultCode == getActivity().RESULT_OK) {
                    // The gallery returns the chosen image's URI as the intent data.
                    starCropPhoto(data.getData());
                }
                break;
            case CROP_PHOTO:
                if (resultCode == getActivity().RESULT_OK) {
                    // The crop result arrives in the intent, so nothing is done without one.
                    if (data != null)
                        setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        showEdit(false);
        String nikeName= aw1Ctrl.getCache().getUserNickname();
        String username= aw1Ctrl.getCache().getUsername();
        String password= aw1Ctrl.getCache().getPassword();
        InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returns early when the username or password is null or empty. After logoutObserver sets
        // the password to null, this means no nickname or photo update is sent.
        if (aw1Ctrl.getCache().getUsername() == null || aw1Ctrl.getCache().getUsername().length() == 0 ||
                aw1Ctrl.getCache().getPassword() == null || aw1Ctrl.getCache().getPassword().length() == 0) {
            return;
        }
        String userNameEd_new = userName_ed.getText().toString();
        if (userNameEd_new != null) {
            // TextUtils.equals also copes with a null snapshot. With name "Ann" and the field
            // "Anna", the new nickname is sent and cached.
            if (!TextUtils.equals(userNameEd_new, name)) {
                AMpubReq.INSTANCE.sendUserStatusInfo(CGI.getUacIp(),username,password,
                        userNameEd_new,CGI.getLoginToken(), FCI.getLanguage(getActivity()));
                aw1Ctrl.getCache().setUserNickname(userNameEd_new);
            }
        }
        // Uploads only when an avatar URI exists and isSetHeadIcon is true; the flag is reset
        // right after, so each stop starts with it false.
        if(uri!=null) {
            if(isSetHeadIcon) {
                AMpubReq.INSTANCE.signUpUserPhoto(
                        CGI.getUacIp() , CGI.getUacToken() , username , password , nikeName ,
                        FCI.getLanguage(getContext()) , getActivity() , uri);
            }
        }
        isSetHeadIcon = false;

        // The flag is set by logoutObserver; here it empties the cached password.
        if(FCI.aw1IsLogOut)
            aw1Ctrl.getCache().setPassword("");
    }

    /**
     * The popup is dismissed before either action. Take-photo does nothing unless external storage
     * is mounted; pick-photo opens the image picker, whose result comes back as RESULT_PICK.
     */
    private View.OnClickListener itemsOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindowSelectPic.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    autoObtainCameraPermission();
                }
            } else if (id == R.id.btn_pick_photo) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, RESULT_PICK);
            }
        }
    };

    /**
     * The picker popup is anchored bottom-center on the activity's RelativeLayout01; its buttons
     * go to itemsOnClick.
     */
    private void showChooseDialog() {
        menuWindowSelectPic = new SelectPicPopupWindow(getActivity(),itemsOnClick);
        menuWindowSelectPic.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * A null URI is ignored. Otherwise the crop activity gets the image and a side_length of 400,
     * and its result returns as CROP_PHOTO.
     */
    public void starCropPhoto(Uri uri) {

        if (uri == null) {

            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipHeaderActivity.class);
        intent.setData(uri);
        intent.putExtra("side_length", 400);
        startActivityForResult(intent,CROP_PHOTO);

    }

    /**
     * Stores the cropped URI in the field used by onStop, shows it, caches its path under the
     * current username for onResume, and uploads it straight away.
     */
    private void setPicToView(Intent picdata) {
        uri = picdata.getData();
        if (uri == null) {
            return;
        }
        iv_head_icon.setImageURI(uri);
        aw1Ctrl.getCache().setAccountImageURI(aw1Ctrl.getCache().getUsername(), uri.getPath());
        String nikeName= aw1Ctrl.getCache().getUserNickname();
        String username= aw1Ctrl.getCache().getUsername();
        String password= aw1Ctrl.getCache().getPassword();

        AMpubReq.INSTANCE.signUpUserPhoto(
                CGI.getUacIp() , CGI.getUacToken() ,
                username , password , nikeName ,
                FCI.getLanguage(getActivity()) , getActivity() , uri);
    }

    /**
     * Only a true result shows the hint; false does nothing.
     */
    public void onBirthCallBack(boolean isOK) {
        if (isOK) {
            showDelHint();
        }
    }

    /**
     * The user cannot dismiss it by touching outside; it shows the account's username and closes
     * on the single OK button.
     */
    private void showDelHint() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.aw1_dialog_delhint);
        LinearLayout linear = dialog.findViewById(R.id.dialog_back);
        linear.setVisibility(View.VISIBLE);
        Button okBtn = dialog.findViewById(R.id.dialog_only_ok);
        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView content = dialog.findViewById(R.id.dialog_content);
        content.setText(aw1Ctrl.getCache().getUsername());
        content.setVisibility(View.VISIBLE);
        content.setTextSize(19);
        okBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }});

    }

    /**
     * "200" counts as success and shows the hint; any other code becomes a message from
     * aw1Ctrl.getFailType.
     */
    private Observer<String> delAccountObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("delAccountObserver " + s);
            if(s.equals("200")){
                onBirthCallBack(true);
            }else{
                SelnevikDialog.showMessageDialog(getActivity(),
                        aw1Ctrl.getFailType(EditeAccountFragment.this.getActivity(),s));
            }
        }
    };

    /**
     * Acts only on a non-null value that differs from the field. setText then fires the saving
     * watcher, which caches and posts the same text again, and that second delivery matches the
     * field and stops.
     */
    private Observer<String> userNickNameObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_USER_NICKNAME nikeName "+s);
            if(s !=null && !s.equals(userName_ed.getText().toString()) ){
                aw1Ctrl.getCache().setUserNickname(s);
                if (s != null) {
                    userName_ed.setText(s);
                }
            }
        }
    };

    /**
     * The image name is the part between the last "/" and ".jpg", so "/dir/alice.jpg" gives
     * "alice", and the path is cached under that key. The view then reloads the path cached for
     * the current username, so it changes only when that key matches the user.
     */
    private Observer<String> userPhotoObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_USER_NICKNAME nikeName "+s);
            if(s !=null ){
                String userName =  aw1Ctrl.getCache().getUsername();
                String imageName=s.substring(s.lastIndexOf("/")+1,s.indexOf(".jpg"));
                if(imageName!=null &&imageName.length()!=0)
                    aw1Ctrl.getCache().setAccountImageURI(imageName,s);
                String path =  aw1Ctrl.getCache().getAccountImageURI(userName);
                if(path!=null&&!path.isEmpty()) {
                    Uri uri = Uri.fromFile(new File(path));

                    iv_head_icon.setImageURI(uri);

                }

            }
        }
    };

    /**
     * Only status "200" clears the account data, sets the logout flag that onStop checks, closes
     * the busy dialog and finishes the activity; other values are only logged.
     */
    private Observer<String> logoutObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_LOGOUT_STATUS  "+s);
            if(s != null&&s.equals("200")){
                aw1Ctrl.getAcMger().clear();
                FCI.aw1IsLogOut =true;
                aw1Ctrl.getCache().setAW1Gid(null);
                aw1Ctrl.getCache().setIP116Gid(null);
                aw1Ctrl.getCache().setUserNickname(null);
                aw1Ctrl.getCache().setWDB70Gid(null);
                aw1Ctrl.getCache().setPassword(null);
                aw1Ctrl.getCache().setlastupdatetime(null);
                SelnevikDialog.showUploading.close();
                getActivity().finish();
                NativeAgent.getInstance().destroyAllMqtt();
            }
        }
    };



    /**
     * Removes the same observer instances that onLiveDataEventForever added, so each
     * removeObserver matches its registration.
     */
    private void onLiveDataEventRemove(){
        LiveDataBus.get("AM_key_del_account",String.class).removeObserver(delAccountObserver);
        LiveDataBus.get("AM_key_user_nickname",String.class).removeObserver(userNickNameObserver);
        LiveDataBus.get("AM_key_user_photo",String.class).removeObserver(userPhotoObserver);
        LiveDataBus.get("AM_key_logout_status",String.class).removeObserver(logoutObserver);
    }
    private void onLiveDataEventForever(){
        LiveDataBus.get("AM_key_del_account",String.class).observeForever(delAccountObserver);
        LiveDataBus.get("AM_key_user_nickname",String.class).observeForever(userNickNameObserver);
        LiveDataBus.get("AM_key_user_photo",String.class).observeForever(userPhotoObserver);
        LiveDataBus.get("AM_key_logout_status",String.class).observeForever(logoutObserver);
    }

    /**
     * On API 23 and above, if either CAMERA or READ_EXTERNAL_STORAGE is missing, both are
     * requested and the photo waits for onRequestPermissionsResult. Below API 23 the picture is
     * taken at once.
     */
    private void autoObtainCameraPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat
                    .checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CAMERA)) {
                    ToastUtil.showToast(this.getActivity() , R.string.permission_camera3);
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA ,
                        Manifest.permission.READ_EXTERNAL_STORAGE} , CAMERA_PERMISSIONS_REQUEST_CODE);
            } else {

                takePicture();
            }
        } else {
            takePicture();
        }

    }

    /**
     * true only when external storage is in the MEDIA_MOUNTED state.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode ,
                                           @NonNull String[] permissions , @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode , permissions , grantResults);
        // Only grantResults[0] is checked, which is CAMERA since it comes first in the requested
        // array.
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ToastUtil.showToast(this.getActivity() , R.string.permission_camera1);
            }
        }
    }

    /**
     * Without mounted storage it shows a toast and returns. The local uri hides the field, so
     * taking a photo does not change the avatar URI until the crop finishes.
     */
    private void takePicture() {
        if (!hasSdcard()) {
            ToastUtil.showToast(this.getActivity() , R.string.permission_camera2);
            return;
        }

        Intent  intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity() , appConfig.getFileProvider(), tempFile);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT , uri);
        startActivityForResult(intent , RESULT_CAPTURE);
    }

}
