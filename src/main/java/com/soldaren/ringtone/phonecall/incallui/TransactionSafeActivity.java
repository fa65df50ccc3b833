/*
 * Tracks whether fragment transactions can be committed. stateSafe becomes false once instance
 * state is saved and true again on create, start or resume, so subclasses check isStateSafe before
 * they commit.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity that provides utilities for activities that commit fragment
 * transactions. Activities commiting fragment transactions should keep
 * track of whether or not {@link #onSaveInstanceState(Bundle)} has
 * been called.
 */
public abstract class TransactionSafeActivity extends AppCompatActivity {
    /**
     * False between onSaveInstanceState and the next onStart or onResume; committing in that
     * window can throw IllegalStateException.
     */
    private boolean stateSafe;

    public boolean isStateSafe() {
        return stateSafe;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateSafe = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSafe = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSafe = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start also marks the state safe, because a stopped activity can come back without going
        // through onCreate again.
        stateSafe = true;
    }
}
