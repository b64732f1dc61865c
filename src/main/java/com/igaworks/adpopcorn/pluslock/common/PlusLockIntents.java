/*
 * Action strings used for the lock screen's intents and broadcasts;
 * TrackingManager.sendStopBroadcast sends ACTION_STOP_PLUSLOCK. Sender and receiver match only on
 * the exact string, and the fields are static but not final, so a reassignment changes the action
 * for every later use in the process.
 */
package com.igaworks.adpopcorn.pluslock.common;

public class PlusLockIntents {

	public static String ACTION_REGISTER = "com.igaworks.adpocorn.pluslock.intent.REGISTER";
	public static String ACTION_UNREGISTER = "com.igaworks.adpocorn.pluslock.intent.UNREGISTER";
	public static String ACTION_STOP_PLUSLOCK = "com.igaworks.adpocorn.pluslock.intent.STOP_PLUSLOCK";
	public static String ACTION_GET_CONTENTS = "com.igaworks.adpopcorn.pluslock.intent.GET_CONTENTS";
    public static String ACTION_GET_CONTENTS_ON_TIME = "com.igaworks.adpopcorn.pluslock.intent.GET_CONTENTS_ON_TIME";
	public static String ACTION_GET_UNLOCK_RULE = "com.igaworks.adpopcorn.pluslock.intent.GET_UNLOCK_RULE";
	public static String ACTION_SAVE_REWARD_POINT = "com.igaworks.adpopcorn.pluslock.intent.SAVE_REWARD_POINT";
	public static String ACTION_SAVE_PENDING_REWARD_POINT = "com.igaworks.adpopcorn.pluslock.intent.SAVE_PENDING_REWARD_POINT";
	public static String ACTION_CLICK_NOTIFICATION = "com.igaworks.adpocorn.pluslock.intent.CLICK_NOTIFICATION";
}
