package com.example.admin.leiyun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class LiveFragmentAdapter extends FragmentStatePagerAdapter {

    public LiveFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    /**
     * With a count of zero the pager never asks getItem for a page.
     */
    @Override
    public int getCount() {
        return 0;
    }

}
