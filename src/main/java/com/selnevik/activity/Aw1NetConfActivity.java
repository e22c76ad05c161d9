/*
 * Hosts the AW1 network setup flow. On each creation it hides the action bar, empties the push
 * service's shared dialog and button maps, loads the account list and sets the static mIsConfNet
 * flag to false. It then shows an AW1APGuideFragment in the root frame. Fragments it hosts can
 * call onback to pop the fragment back stack.
 */
package com.selnevik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.chuango.aw1ip116.R;
import com.selnevik.MainApplication;
import com.selnevik.aw1.object.Aw1GetdeviceUIDSeri;
import com.selnevik.aw1fragment.AW1APGuideFragment;
import com.selnevik.database.Account;
import com.selnevik.mqttServer.PushMsgService;

import java.util.ArrayList;

public class Aw1NetConfActivity extends FragmentActivity {

	private FragmentManager fm;
	public ArrayList<Account> accountsList = new ArrayList<Account>();
	public Aw1GetdeviceUIDSeri getinfo = new Aw1GetdeviceUIDSeri();
	public boolean IsShowNormal = true;
	/**
	 * Static, so the value is shared by every instance and can be read by other classes without a
	 * reference to this activity.
	 */
	public static boolean mIsConfNet = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		setContentView(R.layout.aw1_activity_netconf);
		accountsList = MainApplication.AccountManager.getAccountList();
		((ImageView) findViewById(R.id.image_aw1_delete_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fm = getSupportFragmentManager();
		mIsConfNet = false;
		fm = this.getSupportFragmentManager();
		// A restored instance gets its fragment back from the fragment manager, so the guide is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			AW1APGuideFragment fragment = new AW1APGuideFragment();
			fm.beginTransaction().replace(R.id.frame_root_net_config, fragment, "DevicesListFragmentTag").commit();
		}
	}

	public void onback() {
		fm.popBackStack();
	}

}
