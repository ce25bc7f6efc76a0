/*
 * Supplies a fixed set of four user-center pages to a pager, in this order: modify password, find
 * password, bind phone and service center. The constructor builds every fragment once, so each
 * position always returns the same instance. Only the bind-phone page, at position 2, receives the
 * UserCenterInfo passed in, stored in its arguments under that fragment's TAG key. The page count
 * is the size of this list, so adding a page here changes the count and the page positions.
 */
package com.weltetro.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltetro.fragment.UserCenterBaseFragment;
import com.weltetro.fragment.UserCenterBindPhoneFragment;
import com.weltetro.fragment.UserCenterFindPwdFragment;
import com.weltetro.fragment.UserCenterModifyPwdFragment;
import com.weltetro.fragment.UserCenterServiceCenterFragment;
import com.weltetro.modle.UserCenterInfo;

import java.util.ArrayList;
import java.util.List;

public class UserCenterPagerAdapter extends FragmentPagerAdapter {

    private List<UserCenterBaseFragment> mFragment = new ArrayList<>();

    /**
     * The order of the add calls sets each page's position in the pager.
     */
    private void setFragmentArguments(UserCenterInfo userCenterInfo) {
        mFragment.add(new UserCenterModifyPwdFragment());
        mFragment.add(new UserCenterFindPwdFragment());
        UserCenterBindPhoneFragment userCenterBindPhoneFragment = new UserCenterBindPhoneFragment();
        Bundle bundle = new Bundle();
        // The info is stored as a Serializable in the arguments, which the fragment can read back
        // with its TAG key.
        bundle.putSerializable(UserCenterBindPhoneFragment.TAG,userCenterInfo);
        userCenterBindPhoneFragment.setArguments(bundle);
        mFragment.add(userCenterBindPhoneFragment);
        mFragment.add(new UserCenterServiceCenterFragment());
    }

    public UserCenterPagerAdapter(FragmentManager fm, UserCenterInfo userCenterInfo) {
        super(fm);
        setFragmentArguments(userCenterInfo);
    }

    @Override
    public Fragment getItem(int i) {
        // i must be 0 to 3; any other value throws from List.get.
        return mFragment.get(i);
    }

    @Override
    public int getCount() {
        return mFragment.size();
    }
}
