/*
 * Pager adapter over a list of BaseFragment instances that callers fill with put or through
 * getList; pages are served in insertion order.
 */
package com.welmelor.view.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    List<BaseFragment> list_ = new ArrayList<BaseFragment>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        notifyDataSetChanged();
    }

    public BaseFragmentPagerAdapter(FragmentActivity act) {
        super(act.getSupportFragmentManager());
        notifyDataSetChanged();
    }

    public List<BaseFragment> getList() {
        return list_;
    }

    @Override
    public BaseFragment getItem(int position) {
        return list_.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // changes to the list show up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return list_.size();
    }

    public void put(BaseFragment _fragment) {
        list_.add(_fragment);
    }
}
