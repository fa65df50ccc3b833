/*
 * Routes a query result to success, error, finish or empty hooks. When the creating thread has a
 * looper, it posts a Message to that looper; otherwise it calls the hooks at once. handleResult
 * sorts results by code, the send methods wrap them in Messages, and dispatchMessage maps each
 * what value to its hook. Subclasses override the on-methods to react.
 */
package com.soldaren.util.cailing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResultDispatcher {
	protected static final int MSG_SUCCESS = 0;
	protected static final int MSG_ERROR = 1;
	protected static final int MSG_FINISH = 2;
	protected static final int MSG_EMPTY = 3;

	/**
	 * Null when constructed on a thread without a looper; every obtain and send call branches on
	 * this.
	 */
	private Handler handler;

	public ResultDispatcher() {
		// Deliver results on the creating thread when it has a looper; otherwise dispatch directly
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					ResultDispatcher.this.dispatchMessage(message);
				}
			};
		}
	}
	
	protected void dispatchError(CailingResponse.BaseResult result) {
		onError(result);
	}
	
	/**
	 * A what value outside the four constants falls through, and no hook is called.
	 */
	protected void dispatchMessage(Message message) {
		switch (message.what) {
		case MSG_SUCCESS:
			dispatchSuccess((CailingResponse.BaseResult) message.obj);
			break;
		case MSG_ERROR:
			dispatchError((CailingResponse.BaseResult) message.obj);
			break;
		case MSG_FINISH:
			onFinish();
			break;
		case MSG_EMPTY:
			onEmpty();
			break;
		}
	}
	
	protected void dispatchSuccess(CailingResponse.BaseResult result) {
		onSuccess(result);
	}
	
	protected Message obtainMessage(int what, Object object) {
		Message message;
		if (handler != null) {
			message = handler.obtainMessage(what, object);
		} else {
			message = Message.obtain();
			message.what = what;
			message.obj = object;
		}
		return message;
	}
	
	protected void sendEmpty() {
		Message message = obtainMessage(MSG_EMPTY, null);
		sendMessage(message);
	}
	
	protected void sendError(CailingResponse.BaseResult result) {
		Message message = obtainMessage(MSG_ERROR, result);
		sendMessage(message);
	}

	protected void sendMessage(Message message) {
		if (handler != null) {
			handler.sendMessage(message);
		} else {
			dispatchMessage(message);
		}
	}
	
	/**
	 * A null result is dropped without any hook running. A null code goes to the error path, and
	 * the success codes match BaseResult.isSuccess.
	 */
	public void handleResult(CailingResponse.BaseResult result) {
		if (result == null) {
			return;
		}
		String code = result.getCode();
		if ((code != null) && (code.equals("0000") || code.equals("000000") || code.equals("0"))) {
			sendSuccess(result);
		} else {
			sendError(result);
		}
	}
	
	protected void sendFinish() {
		Message message = obtainMessage(MSG_FINISH, null);
		sendMessage(message);
	}
	
	protected void sendSuccess(CailingResponse.BaseResult result) {
		Message message = obtainMessage(MSG_SUCCESS, result);
		sendMessage(message);
	}
	
	/**
	 * Forwards to onFailure, so an override that skips super also skips onFailure.
	 */
	public void onError(CailingResponse.BaseResult result) {
		onFailure(result);
	}

	public void onFailure(CailingResponse.BaseResult result) {
	}
	
	public void onEmpty() {
	}
	
	public void onFinish() {
	}
	
	public void onSuccess(CailingResponse.BaseResult result) {
	}
}
