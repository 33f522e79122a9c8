/*
 * Shows the department's work orders in two tabs over a ViewPager. Page 0 is
 * TechnicianDetailsListFragment titled "Technicians", and page 1 is EngineersDetailsListFragment
 * titled "Engineers". The tabs take their labels from these page titles.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.fragment.EngineersDetailsListFragment;
import com.ixdavel.wetnjoy_staffapp.fragment.TechnicianDetailsListFragment;

/**
 * Work orders of the user's department in two tabs: technicians and engineers, each with the work
 * allocated to them.
 */
public class WorkOrderActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        getSupportActionBar().hide();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount limits positions to 0 and 1, so any position other than 0 yields the
                // engineers page.
                return position == 0 ? new TechnicianDetailsListFragment() : new EngineersDetailsListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Technicians" : "Engineers";
            }
        });
        // Builds one tab per page, using getPageTitle from the adapter set above.
        tabLayout.setupWithViewPager(viewPager);
    }
}
