/*
 * Broadcast receiver that only logs each broadcast it gets; it reads neither the context nor the
 * intent.
 */
package com.rennovel.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennovel.framework.util.RennoVelLog;

public class RennoVelReceiver extends BroadcastReceiver {
	private static String sLogTag = RennoVelReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
        RennoVelLog.d(sLogTag,"RennoVelReceiver:onReceive");
	}
}
