/*
 * Keeps one process-wide, lazily created list of activities and finishes them on request,
 * optionally sparing some classes. Activities register once through addActivity. Calling exit with
 * no exceptions finishes every listed activity, clears the list and ends the process.
 */
package com.Dralalia.tool;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExitManager {
	private List<Activity> mList = new LinkedList<Activity>();
	private static ExitManager instance;
	private ExitManager() {}
	public synchronized static ExitManager getInstance() {
		if (null == instance) {
			instance = new ExitManager();
		}
		return instance;
	}
	/**
	 * 需要管理的activity在oncreate时,加入到队列中来
	 */
	public void addActivity(Activity activity) {
		if (!mList.contains(activity))
			mList.add(activity);
	}
	/**
	 * 退出所有activity
	 */
	public void exit() {
		// The null list is what makes the finally block call System.exit; the one-class and list
		// overloads leave the process running.
		exit((List<Class<?>>) null);
	}
	/**
	 * 退出所有activity,除了class
	 */
	public void exit(Class<?> ExceptClass) {
		List<Class<?>> mExceptClass=new LinkedList<Class<?>>();
		mExceptClass.add(ExceptClass);
		exit(mExceptClass);
	}
	/**
	 * 退出所有activity,除了class list
	 */
	public void exit(List<Class<?>> mExceptClass) {
		try {
			Iterator<Activity> iterator = mList.iterator();
			while (iterator.hasNext()) {
				Activity activity = iterator.next();
				if (activity != null) {
					boolean bFinish = true;
					if (null != mExceptClass) {
						for (Class<?> cl : mExceptClass) {
							// Matches the exact runtime class only, so subclasses of an excepted
							// class are still finished.
							if (activity.getClass().equals(cl))
								bFinish = false;
						}
					}
					if (bFinish) {
						activity.finish();
						iterator.remove();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null == mExceptClass) {
				mList.clear();
				System.exit(0);
			}
		}
	}
}
