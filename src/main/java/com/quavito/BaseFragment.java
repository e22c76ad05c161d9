/*
 * Provides a base Fragment that, during onCreate, fills public fields with the host context, the
 * memory cache, the account manager and the cache, all taken from AW1Ctrl's static accessors. The
 * other callbacks either call through to the superclass or do nothing, so subclasses can override
 * them.
 */
package com.quavito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.base.jninative.Cache;
import com.base.jninative.MemoryCache;
import com.base.utils.AccountMger;
import com.base.utils.LogCtrl;

public class BaseFragment extends Fragment implements View.OnClickListener{
	
	private static final LogCtrl LOG = LogCtrl.getLog();
	protected boolean isBound;
	public MemoryCache mMemoryCache;
	public AccountMger mAcMger;
	public Cache mCache;

	/**
	 * Static, so this one flag is shared by every fragment instance.
	 */
	static boolean isLogin = true;

	public Context mContext;

	@Override   
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields stay null until onCreate runs, so subclasses should not use them in the
		// constructor or in onAttach.
		mContext = getActivity();
		mMemoryCache = getMemoryCache();
		mAcMger = AW1Ctrl.getAcMger();
		mCache = AW1Ctrl.getCache();
	}
	
	/**
	 * Fragment binding to the activity callback function that is called when
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	
	public final MemoryCache getMemoryCache() {
		return AW1Ctrl.getMemoryCache();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns false by default, so a fragment that does not override this reports that it did not
	 * handle back.
	 */
	public boolean onBack() {
		return false;
	}


	@Override
	public void onResume() {
		super.onResume(); 

	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	private MediaPlayer mediaPlayer;
}
