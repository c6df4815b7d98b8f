/*
 * Builds a new fragment for a tab id on each call, so callers get a fresh instance rather than a
 * shared one.
 */
package com.dravirel.products.sannong.fragment;

import com.dravirel.products.sannong.R;

public class TabFragmentFactory {
    public TabFragmentFactory() {
    }

    public static FragmentBase createFragment(int tabId) {
        FragmentBase fragment = null;
        switch (tabId) {
            case R.id.tab_news:
                fragment = new FragmentNewsAll();

                break;

            case R.id.tab_group:
                fragment = new FragmentShop();

                break;
            case R.id.tab_mine:
                fragment = new FragmentMine();

                break;
            case R.id.tab_farmer:
                fragment = new FragmentFarmer();

                break;
            case R.id.tab_trans:
                fragment = new FragmentTrans();
                break;
            // Any id not listed falls back to FragmentNews rather than null, so the result is
            // never null.
            default:
                fragment = new FragmentNews();
                break;
        }

        return fragment;
    }
}
