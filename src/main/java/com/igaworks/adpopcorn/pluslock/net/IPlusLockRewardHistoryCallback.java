package com.igaworks.adpopcorn.pluslock.net;

import com.igaworks.adpopcorn.pluslock.model.RewardHistoryModel;

/**
 * Hears the user's reward history; null when the answer could not be read.
 */
public interface IPlusLockRewardHistoryCallback {
	/**
	 * Check history for null before use; an unreadable answer arrives that way.
	 */
	void onResult(RewardHistoryModel history);
}
