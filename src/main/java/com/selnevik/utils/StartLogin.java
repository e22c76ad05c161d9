/*
 * Holds a lazily created singleton that feeds accounts to one background worker through a bounded
 * queue of 50. onStartLogin enqueues an account unless an equal one is already waiting, then
 * starts the worker if it is unstarted or finished. The worker polls every 2 seconds. For each
 * account it clears the arm record and either marks it offline and saves it when the command IP is
 * shorter than 4 characters, or posts a LoginMessage. When a poll times out and the queue is still
 * empty, the worker stops and leaves a fresh unstarted thread ready for the next call.
 */
package com.selnevik.utils;

import android.os.SystemClock;

import com.selnevik.MainApplication;
import com.selnevik.database.Account;
import com.selnevik.event.LoginMessage;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class StartLogin {

	/**
	 * The bound of 50 means offer can wait up to 2 s for space and then drop the account, printing
	 * it.
	 */
	private BlockingQueue<Account> jidQueue = new ArrayBlockingQueue<Account>(50);
	private LoginThread loginThread;
	private boolean isRun;
	private static StartLogin startLogin = null;
	private static final Log LOG = Log.getLog();

	public static StartLogin getInstance() {
		if (startLogin == null) {
			startLogin = new StartLogin();
		}
		return startLogin;
	}

	public StartLogin() {
		super();
		loginThread = new LoginThread();
		isRun = true;
	}

	public void onStartLogin(Account account) {
		StartLoginThread(account);
	}
	
	/**
	 * Enqueuing before the state check means a thread that is just stopping still finds this
	 * account on its locked re-check.
	 */
	private void StartLoginThread(Account account) {
		putJidToQueue(account);
		synchronized (this) {
			isRun = true;
			Thread.State currentTcpThread = loginThread.getState();
			// A RUNNABLE or waiting thread is left alone; it will pick the new account up from the
			// queue.
			if (currentTcpThread == Thread.State.NEW) {
				loginThread.start();
			} else if (currentTcpThread == Thread.State.TERMINATED) {
				loginThread = new LoginThread();
				loginThread.start();
			}
		}
	}

	/**
	 * 放入队列 
	 * @param account
	 */
	private void putJidToQueue(Account account) {
		if(!jidQueue.contains(account)) {
			try {
                if (!jidQueue.offer(account, 2, TimeUnit.SECONDS)) {
                    System.out.println("放入数据失败：" + account);
                }
            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
            }
		}
	}

	/**
	 * 登录的线程
	 * 
	 */
	public class LoginThread extends Thread {

		public void shutDown() {
			isRun = false;
		}

		@Override
		public void run() {
			super.run();
			while (true) {
				if (isRun) {
					Account account = null;
					try {
						account = jidQueue.poll(2, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
					if (account != null) {
						SystemClock.sleep(50);
						try {
							String gidBind=account.getGid();
							String deviceModel=account.getModel();
							String devIp=account.getCmdIP();
							account.setArmRecord("");
							// An IP under 4 characters, for example an empty string, is treated as
							// offline and skips the login event.
							if(devIp.length()<4){
								account.setOnline(0);//离线
								MainApplication.AccountManager.updateAccount(gidBind, account);
								continue;
							}
							EventBusFactory.postEvent(new LoginMessage(gidBind, deviceModel, devIp));
						}catch(Exception e){
							e.printStackTrace();
						}					
					} else {
						// 线程停止
						synchronized (StartLogin.this) {
							if (!jidQueue.isEmpty()) {
								continue;
							}
							isRun = false;
							if (loginThread == this) {
								// Replaces itself with a NEW thread, so the next StartLoginThread
								// call starts a fresh one.
								loginThread = new LoginThread();
							}
						}
						break;
					}
				} else {
					break;
				}
			}
		}
	}
}
