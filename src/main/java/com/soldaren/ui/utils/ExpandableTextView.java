/*
 * A comment text (its child expandable_text) cut to a few lines, with a "全文" toggle under it
 * when the text is longer; the toggle opens it whole ("收起" closes it again). In a list the open
 * or closed state of each row is kept in the SparseBooleanArray given to setExpandableText (true
 * = open), so a recycled row shows its own state.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.duoshow.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int MAX_COLLAPSED_LINES = 4;

	private TextView textView;
	private TextView toggleView;
	private SparseBooleanArray states;
	private int position;
	private boolean expanded;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.expandable_text);
		toggleView = new TextView(getContext());
		toggleView.setVisibility(GONE);
		toggleView.setOnClickListener(this);
		addView(toggleView);
	}

	public void setExpandableText(CharSequence text, SparseBooleanArray states, int position) {
		this.states = states;
		this.position = position;
		expanded = states.get(position, false);
		textView.setMaxLines(Integer.MAX_VALUE);
		textView.setText(text);
		toggleView.setVisibility(GONE);
		textView.post(new Runnable() {
			@Override
			public void run() {
				if (textView.getLineCount() > MAX_COLLAPSED_LINES) {
					toggleView.setVisibility(VISIBLE);
					applyState();
				}
			}
		});
	}

	private void applyState() {
		textView.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_COLLAPSED_LINES);
		toggleView.setText(expanded ? "收起" : "全文");
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		states.put(position, expanded);
		applyState();
	}
}
