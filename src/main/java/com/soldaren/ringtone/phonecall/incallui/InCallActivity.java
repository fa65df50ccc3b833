/*
 * In-call screen: shows SimpleAnswerFragment for the ringing call and closes once the call is
 * answered or rejected there. The floating bubble brings it back with from_float_tips set.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.soldaren.duoshow.R;

public class InCallActivity extends TransactionSafeActivity implements SimpleAnswerFragment.AnswerListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incall_activity);
        if (savedInstanceState == null) {
            SimpleAnswerFragment fragment = new SimpleAnswerFragment();
            fragment.setAnswerListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.incall_container, fragment).commit();
        }
    }

    @Override
    public void onAnswer() {
        finish();
    }

    @Override
    public void onReject() {
        finish();
    }
}
