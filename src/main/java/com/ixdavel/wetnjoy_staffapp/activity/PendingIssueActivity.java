/*
 * Hosts the two pending-issue fragments in a swipeable ViewPager whose tabs come from the
 * adapter's page titles.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.fragment.PIOutsideDepartmentFragment;
import com.ixdavel.wetnjoy_staffapp.fragment.PIWithinDepartmentFragment;

/**
 * Pending issues in two tabs: issues within the user's department and issues raised for or by
 * another department.
 */
public class PendingIssueActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_issue);
        getSupportActionBar().hide();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // a position, so each page's fragment is created once and then reused on swipes.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the within-department list and any other position, which is only 1
                // given getCount, is the outside one. getPageTitle uses the same mapping.
                return position == 0 ? new PIWithinDepartmentFragment() : new PIOutsideDepartmentFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Within department" : "Outside department";
            }
        });
        // Creates one tab per page from getPageTitle and keeps tab taps and swipes in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
