/*
 * Delivers a NetworkResult to the NetworkManager's listeners, which are keyed by request id, when
 * run.
 */
package com.igaworks.adpopcorn.cores.network;

import com.igaworks.adpopcorn.interfaces.NetResponseListener;

class ResponseDispatchTask implements Runnable {
	final NetworkManager owner;
	private final NetworkResult response;
	private final int requestId;

	ResponseDispatchTask(NetworkManager owner, int requestId, NetworkResult response) {
		this.owner = owner;
		this.requestId = requestId;
		this.response = response;
	}

	@Override
	public void run() {
		if(owner.listeners!=null){
			// A listener found under the id gets the result once and is then removed, so a later
			// result with the same id goes to all remaining listeners.
			NetResponseListener listener = owner.listeners.get(requestId);
			// No listener registered for this request id: notify every listener
			if(listener == null){
				// Each listener in the map receives the result, and none of them is removed.
				for(Integer key : owner.listeners.keySet()){
					listener = owner.listeners.get(key);
					listener.onNetResponseListener(requestId, response);
				}

				return;
			}else{
				listener.onNetResponseListener(requestId, response);
				owner.listeners.remove(requestId);
			}	
		}
	}

}
