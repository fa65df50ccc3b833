/*
 * The "local videos" screen opened from Mine and the video tab's header: a back button and a title
 * over LocalVideoFragment, the grid of the phone's videos from which one is picked as call show.
 */
package com.soldaren.ui.video.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseFragmentActivity;

public class LocalVideoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        findViewById(R.id.local_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            LocalVideoFragment fragment = new LocalVideoFragment();
            // The fragment loads once it is both created and marked visible (BaseFragment.lazyLoad).
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(R.id.local_video_container, fragment).commit();
        }
    }
}
