/*
 * Hosts three fragments in a pager and switches pages from a radio group. onCreate inflates the
 * layout and calls initViews, which fills the fragment list before attaching the adapter that
 * reads from it. Each radio button id maps to a fixed page index.
 */
package com.soldaren.ringtone.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.RadioGroup;

import com.soldaren.ringtone.R;
import com.soldaren.ui.home.HomepageFrag;
import com.soldaren.ui.mine.MyRingtoneFrag;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.MyViewPager;
import com.soldaren.ui.video.DuoVideoFragment;
import com.soldaren.util.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.List;

public class CallshowMainActivity extends BaseFragmentActivity {
    private MyViewPager viewPager;
    private RadioGroup naviGroup;
    private MyRadioButton callshowButton;
    private MyRadioButton ringtoneButton;
    private MyRadioButton mineButton;
    /**
     * The insertion order fixes the page indexes: 0 video, 1 homepage, 2 my ringtones. This
     * matches the radio mapping in initViews.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private void addFragments() {
        fragments.add(new DuoVideoFragment());
        fragments.add(new HomepageFrag());
        fragments.add(new MyRingtoneFrag());
    }

    private void initViews() {
        viewPager = findViewById(R.id.vPager);
        naviGroup = findViewById(R.id.navi_group);
        callshowButton = findViewById(R.id.button_callshow);
        ringtoneButton = findViewById(R.id.button_ringtone);
        mineButton = findViewById(R.id.button_mine);

        // Must run before setAdapter, because getCount and getItem read this list; calling
        // initViews twice would append three more fragments.
        addFragments();
        //设置适配器
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        naviGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the three buttons leave the current page unchanged.
                if (checkedId == R.id.button_callshow) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.button_ringtone) {
                    viewPager.setCurrentItem(1);
                } else if (checkedId == R.id.button_mine) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callshow_main);
        initViews();
    }

    /**
     * Backed directly by the fragments list, so getItem hands back the same stored instance every
     * time the pager asks for a position.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Valid positions are 0 to 2; any other index throws IndexOutOfBoundsException from
            // the list.
            return fragments.get(position);
        }
    }
}
