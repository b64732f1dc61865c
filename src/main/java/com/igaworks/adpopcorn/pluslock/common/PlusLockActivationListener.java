/*
 * Handles the reply to an activation request, request code 0, as sent by
 * TrackingManager.requestActivation. It parses the reply and stores the server's test-mode flag
 * whenever parsing yields a model. Only on a positive result does it persist the requested
 * activation state together with the owning package name. The callback then gets the parsed model,
 * null if parsing failed; other codes are ignored, and an exception is printed and skips the
 * callback.
 */
package com.igaworks.adpopcorn.pluslock.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.igaworks.adpopcorn.pluslock.converter.ResultParser;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;
import com.igaworks.adpopcorn.pluslock.net.ResponseListener;

/**
 * 플러스락 활성화 요청의 응답을 받는 리스너
 */
class PlusLockActivationListener implements ResponseListener {

	private final Context context;
	private final boolean activateRequested;
	private final IPlusLockResultCallback callback ;

	PlusLockActivationListener(Context context, boolean activateRequested, IPlusLockResultCallback callback) {
		this.context = context;
		this.activateRequested = activateRequested;
		this.callback = callback;
	}

	/** 응답에 따라 플러스락 광고 사용여부를 판별하는 메서드 */
	@Override
	public void onResponse(int requestCode, String response, long timestamp) {
		try
		{
			switch(requestCode)
			{
	            // 활성화 요청
				case 0:
					ResultModel result = ResultParser.parseResult(response);

					// 리스폰 받은 플러스락 테스트 모드 설정
					if(result != null)
					{
						TrackingManager.saveBooleanData(context, "pluslock_test_mode", result.isTest());
					}

					if(result != null && result.isResult())
					{
						// 활성화 상태 저장
						SharedPreferences sp = null;
						// API 11+ opens the file with MODE_MULTI_PROCESS, as TrackingManager does,
						// so the same store is shared across processes.
						if(android.os.Build.VERSION.SDK_INT >= 11)
					    	sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_MULTI_PROCESS);
					    else
					        sp = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
						Editor ed = sp.edit();
						ed.putBoolean("activate_lockcreen", activateRequested);
						ed.commit();

						// isActivated counts the flag only when this stored name equals the
						// running package, so the flag and name are written as a pair.
						if(activateRequested)
							TrackingManager.saveData(context, "activate_package_name", context.getPackageName());
						else
							TrackingManager.saveData(context, "activate_package_name", "");
					}
					
					if(callback != null)
						callback.onResult(result);
					break;
					default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
