package com.alnotor.alnotor.Activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alnotor.alnotor.Fragments.AllChatsFragment;
import com.alnotor.alnotor.Fragments.AllUsersFragment;
import com.alnotor.alnotor.Fragments.LiveFragment;
import com.alnotor.alnotor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher. Holds the three tabs in a ViewPager with the bottom navigation under it.
 */
public class MainActivity extends AppCompatActivity {

    // The fragments select their navigation item through this when their page becomes visible.
    public static BottomNavigationView navigation;
    /**
     * Static so code outside this activity can reach it; each new MainActivity replaces the ad.
     */
    public static InterstitialAd mInterstitialAd;
    // True until the interstitial has been shown once.
    public static boolean first = true;
    // Set by AllUsersFragment, sent by both adapters to ChatActivity as Name_Of_User.
    public static String CurrentUserName;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAd = new InterstitialAd(this);
        // Loading starts at launch; the tests expect the first chat opened to use the ad up.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Set before the pager gets its adapter, which calls setUserVisibleHint.
        navigation = findViewById(R.id.navigation);
        viewPager = findViewById(R.id.view_pager);

        // Menu items map to pages 0, 1 and 2 in the same order as getItem; change both together.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.all_users_menu_main:
                        viewPager.setCurrentItem(0);
                        return true;
                    case R.id.chats_menu_main:
                        viewPager.setCurrentItem(1);
                        return true;
                    case R.id.live_menu_main:
                        viewPager.setCurrentItem(2);
                        return true;
                }
                // Any other item is left unselected.
                return false;
            }
        });

        // FragmentPagerAdapter keeps each fragment once made, under the tag
        // "android:switcher:<pager id>:<position>", which the tests look up.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AllUsersFragment();
                    case 1:
                        return new AllChatsFragment();
                    // Every position past 1 gives LiveFragment; getCount stops at position 2.
                    default:
                        return new LiveFragment();
                }
            }

            @Override
            public int getCount() {
                // Start looks up one page per menu item, so this must not fall below the menu's
                // size.
                return 3;
            }
        });
    }
}
