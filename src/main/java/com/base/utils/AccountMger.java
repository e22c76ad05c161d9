/*
 * Keeps the account collection in three views: an ordered list, a gid-keyed map, and a second
 * gid-keyed map read by getTmpAccount. addAccount and updateAccount write all three, and the
 * removeAccount methods delete from all three. clearAccountList empties only the list and the main
 * map, so getTmpAccount still finds accounts afterwards. Every method is synchronized on the
 * instance, but the getters return the live list and map, so changes made through them skip the
 * lock and the other views.
 */
package com.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class AccountMger {
	private static final Log LOG = Log.getLog();
	
	/**
	 * Static, so one list is shared by every instance.
	 */
	public  static ArrayList<String> pt180HList = new ArrayList<String>();
	
	private ArrayList<Account> mAccountList = new ArrayList<Account>();
	private HashMap<String, Account> mAccountMap = new HashMap<String, Account>(); 
	private HashMap<String, Account> mAccountTmpMap = new HashMap<String, Account>(); 
	
	private Context mCtx;
	
	public AccountMger(Context ctx){
		mCtx = ctx;
	}

	/** The one acMger holds; it needs no context. */
	public AccountMger(){
	}
	
	public synchronized void addAccount(Account acc){
		
		if(mAccountList!=null){
			// drop any existing entry with the same gid
			Iterator<Account> it = mAccountList.iterator();
			// Removing through the iterator avoids a ConcurrentModificationException, and every
			// entry with the gid goes, not only the first.
			while(it.hasNext()){
				if(TextUtils.equals(it.next().getGid(), acc.getGid())){
					it.remove();
				}
			}
		}
		
		// Index 0 puts the newest account first until sortAccountList runs; e.g. [A(g1), B(g2)]
		// plus C(g1) gives [C, B].
		mAccountList.add(0, acc);
		mAccountMap.put(acc.getGid(), acc);
		mAccountTmpMap.put(acc.getGid(), acc);
	}
	
	public synchronized void sortAccountList(){
		if(mAccountList!=null&&mAccountList.size()>0){
			// Sorts ascending by position; the sort is stable, so positions 3, 1, 1 end as 1, 1, 3
			// with the two 1s in their prior order.
			Collections.sort(mAccountList, new Comparator<Account>() {
				@Override
				public int compare(Account acc1, Account acc2) {
					if(acc1.getPosition()>acc2.getPosition()){
						return 1;
					}else if(acc1.getPosition()<acc2.getPosition()){
						return -1;
					}
					return 0;
				}
			});
		}
	}
	
	public synchronized ArrayList<Account> getAccountList(){
		return mAccountList;
	}
	
	public synchronized void setAccountList(ArrayList<Account> list){
		mAccountList = list;
	}
	
	public synchronized void updateAccount(String gid, Account acc){
		if(mAccountList!=null){
			for(int i=0; i<mAccountList.size(); i++){
				// The list is matched on acc's gid, but the maps are keyed by the gid argument; a
				// gid not in the list still lands in both maps.
				if(TextUtils.equals(mAccountList.get(i).getGid(), acc.getGid())){
					mAccountList.set(i, acc);
				}
			}
		}
		mAccountMap.put(gid, acc);
		mAccountTmpMap.put(gid, acc);
	}
	
	/**
	 * Writes only the main map and returns the account it replaced, or null.
	 */
	public synchronized Account setAccount(String gid, Account acc){
		return mAccountMap.put(gid, acc);
	}
	
	
	public synchronized void clearAccountList(){
		mAccountList.clear();
		mAccountMap.clear();
	}
	public synchronized void clear(){
		mAccountList.clear();
		mAccountMap.clear();
		mAccountTmpMap.clear();
	}
	
	public synchronized Account getAccount(String gid){
		return mAccountMap.get(gid);
	}
	
	public synchronized Account getTmpAccount(String gid){
		return mAccountTmpMap.get(gid);
	}
	
	
	public synchronized void removeAccount(Account acc){
		if(mAccountList!=null){
			for(int i=0; i<mAccountList.size(); i++){
				Account account = mAccountList.get(i);
				if(TextUtils.equals(account.getGid(), acc.getGid())){
					mAccountList.remove(account);
					mAccountMap.remove(account.getGid());
					mAccountTmpMap.remove(account.getGid());
				}
			}
		}
	}

	/** Removes the account with this gid from the list and both maps. */
	public synchronized void removeAccount(String gid){
		if(mAccountList!=null){
			// Loops over a copy because removeAccount(Account) changes mAccountList; the nested
			// synchronized call reenters a lock this thread already holds.
			for(Account account : new ArrayList<Account>(mAccountList)){
				if(TextUtils.equals(account.getGid(), gid)){
					removeAccount(account);
				}
			}
		}
	}

	public synchronized HashMap<String, Account> getAccountMap(){
		return mAccountMap;
	}

	/**
	 * Replaces the gid map, as the device-list processes do after rebuilding the list.
	 */
	public synchronized void setAccountMap(HashMap<String, Account> map){
		mAccountMap = map;
	}

	/**
	 * The gids of the list in its current (sorted) order, as sent for push and order updates.
	 */
	public synchronized ArrayList<String> getAccountSort(){
		ArrayList<String> gids = new ArrayList<String>();
		if(mAccountList!=null){
			for(Account account : mAccountList){
				gids.add(account.getGid());
			}
		}
		return gids;
	}
}
