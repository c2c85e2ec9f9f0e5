/*
 * Keeps one shared MvLibManager for the process, plus a version number that callers store and
 * read. getInstance creates the manager on its first call and afterwards only swaps in a non-null
 * listener. logout ends the conference, logs out and clears the instance, so the next getInstance
 * builds a new one.
 */
package com.valbetro.common.util;

import android.content.Context;

import com.valbetro.common.MvConstants;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;

public class MvManagerSingleton
{
	private static int mCpsVersion = -1;
	private static MvLibManager mInstance = null;

	public static MvLibManager getInstance(Context context, IMvLibListener mvListener)
	{
		if (mInstance == null)
			mInstance = new MvLibManager(context, mvListener, MvConstants.USE_FLOW_CONTROL);
		else if (mvListener != null)
			mInstance.setMvLibListener(mvListener);

		return mInstance;
	}

	public static void logout()
	{
		if (mInstance != null)
		{
			mInstance.confEnd();
			mInstance.logout();
		}
		mInstance = null;
	}

	public static void setCpsVersion(int cpsVersion)
	{
		mCpsVersion = cpsVersion;
	}

	public static int getCpsVersion()
	{
		return mCpsVersion;
	}
}
