/*
 * Hosts a single DuoNewsFragment in R.id.root_view. onCreate sets the layout first, so that the
 * container exists, and then adds the fragment under a fixed tag unless a fragment with that tag
 * is already attached.
 */
package com.melnodex.duonewslib.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.melnodex.duonewslib.ui.fragment.DuoNewsFragment;

import news.sdk.core.R;

public class DuoNewsMainActivity extends AppCompatActivity {
    private static final String TAG = "DuoNewsMainActivity";

    private void showMainFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up by tag lets a fragment restored by the FragmentManager after recreation be
        // reused instead of adding a second copy; the visible hint is set before the isAdded
        // check, so a reused fragment gets it too.
        DuoNewsFragment fragment = (DuoNewsFragment) fragmentManager.findFragmentByTag("main_duo_news_fragment");
        if (fragment == null) {
            fragment = new DuoNewsFragment();
        }

        fragment.setUserVisibleHint(true);
        if (fragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.root_view, fragment, "main_duo_news_fragment");
        // Commits even if the activity state was already saved, but such a commit may be lost on
        // restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_news_main);
        showMainFragment();
    }
}
