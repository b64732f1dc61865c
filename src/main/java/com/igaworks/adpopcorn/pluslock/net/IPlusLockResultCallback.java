package com.igaworks.adpopcorn.pluslock.net;

import com.igaworks.adpopcorn.pluslock.model.ResultModel;

/**
 * Hears the result of an activation request.
 */
public interface IPlusLockResultCallback {
	/**
	 * Receives the outcome of one activation request as a ResultModel.
	 */
	void onResult(ResultModel result);
}
