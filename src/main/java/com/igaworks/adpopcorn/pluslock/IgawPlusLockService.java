/*
 * A sticky background service that opens the lock screen each time the screen turns off. It
 * registers one receiver for both screen-off and the stop action. On screen-off it launches
 * PlusLockActivity when tracking is activated and no live instance exists. On the stop action it
 * stops itself, and onDestroy unregisters the receiver.
 */
package com.igaworks.adpopcorn.pluslock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.common.PlusLockIntents;
import com.igaworks.adpopcorn.pluslock.common.TrackingManager;

/**
 * Keeps running in the background: while PlusLock is activated, the screen turning off shows the
 * lock screen (unless one is showing); the stop broadcast ends the service.
 */
public class IgawPlusLockService extends Service {
	/**
	 * Screen-off broadcasts reach only receivers registered at runtime, which is why this receiver
	 * lives in a running service.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// The activity's static reference is checked so that a lock screen already
				// showing, and not finishing, is not opened a second time.
				if (TrackingManager.isActivated(context) && (PlusLockActivity.plusLockActivity == null || PlusLockActivity.plusLockActivity.isFinishing())) {
					// NEW_TASK is needed because the activity is started from a service context.
					startActivity(new Intent(context, PlusLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			} else if (PlusLockIntents.ACTION_STOP_PLUSLOCK.equals(intent.getAction())) {
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(PlusLockIntents.ACTION_STOP_PLUSLOCK);
		// From API 33 the receiver is registered as not exported, so only system and same-app
		// broadcasts reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; the receiver must be unregistered before the
		// service goes away.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
