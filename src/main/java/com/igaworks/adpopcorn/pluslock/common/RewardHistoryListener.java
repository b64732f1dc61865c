package com.igaworks.adpopcorn.pluslock.common;

import com.igaworks.adpopcorn.pluslock.converter.ResultParser;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;
import com.igaworks.adpopcorn.pluslock.net.ResponseListener;

/**
 * 세이브 포인트 히스토리의 요청 응답을 받는 리스너
 *
 */
class RewardHistoryListener implements ResponseListener {

	private final IPlusLockRewardHistoryCallback callback;
	
	RewardHistoryListener(IPlusLockRewardHistoryCallback callback) {
		this.callback = callback;
	}

	/**
	 * 결과 처리의 에러값을 판별하여 callback 객체를 통해 App에 리턴값 셋팅하는 작업
	 * @param requestCode(reward history)
	 * @param response
	 * @param timestamp
	 */
	@Override
	public void onResponse(int requestCode, String response, long timestamp) {
		
		// The response is parsed twice: first to confirm it parses at all, then as reward history.
		// The callback gets null when the first parse fails. requestCode is ignored.
		ResultModel result = ResultParser.parseResult(response);
		
		if(result != null) {
			if(callback != null)
				callback.onResult(ResultParser.parseRewardHistory(response));
		}
		else {
			if(callback != null)
				callback.onResult(null);
		}
	}
}
