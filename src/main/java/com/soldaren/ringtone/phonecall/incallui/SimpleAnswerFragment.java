/*
 * Shows an incoming-call screen with an answer button and a reject button. A click answers or
 * rejects through the AnswerFragment base methods, then tells the optional AnswerListener which
 * choice was made.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.ringtone.config.ResourceIds;

public class SimpleAnswerFragment extends AnswerFragment
		implements View.OnClickListener {

	public interface AnswerListener {
		void onAnswer();
		void onReject();
	}

	/**
	 * May stay null; clicks still answer or reject, but nothing is notified.
	 */
	private AnswerListener listener;

	public void setAnswerListener(AnswerListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The call action runs before the listener, so the listener hears about an answer or
		// reject that has already been requested.
		if (id == ResourceIds.Id.ANSWER_BUTTON) {
			answerCall(0, getContext());
			if (listener != null) {
				listener.onAnswer();
			}
		} else if (id == ResourceIds.Id.REJECT_BUTTON) {
			rejectCall(getContext());
			if (listener != null) {
				listener.onReject();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the root element are not resolved
		// against container.
		View view = inflater.inflate(ResourceIds.Layout.SIMPLE_ANSWER, null);

		view.findViewById(ResourceIds.Id.ANSWER_BUTTON).setOnClickListener(this);
		view.findViewById(ResourceIds.Id.REJECT_BUTTON).setOnClickListener(this);

		return view;
	}

}
