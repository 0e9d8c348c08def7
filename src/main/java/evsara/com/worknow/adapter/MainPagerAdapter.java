/*
 * Supplies the four main-screen tabs to a view pager. The constructor fills a list of tab
 * descriptors, each a fragment class name plus a title resource, at the positions given by
 * MainActivity.MainTabIndex. When the pager calls getItem, the adapter creates that fragment from
 * its class name and records it by position, so the typed getters can hand it back later.
 * getTabView builds each custom tab header from two parallel resource arrays indexed by the same
 * position.
 */
package evsara.com.worknow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import evsara.com.worknow.R;
import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.fragment.HomeFragment;
import evsara.com.worknow.fragment.WorkBaseFragment;
import evsara.com.worknow.profile.ProfileMainFragment;
import evsara.com.worknow.upcomingwork.UpcomingWorkFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<SimpleTab> mTabs;
    private final Context mContext;
    private final SparseArray<Fragment> mTabFragments;

    /**
     * Indexed by tab position in getTabView, together with imageResId, so both arrays must keep
     * the order of the MainTabIndex positions; these titles repeat the ones stored in mTabs.
     */
    private final Integer[] tabTitles = {
            R.string.home_tab,
            R.string.find_work_tab,
            R.string.upcoming_shifts,
            R.string.my_profile_tab
    };

    private final int[] imageResId = {
            R.drawable.ic_home_tab_with_tint,
            R.drawable.ic_search_white_with_tint,
            R.drawable.ic_update_white_with_tint,
            R.drawable.ic_tab_profile_with_tint
    };

    /**
     * Creates a new adapter
     *
     * @param fm       The Activity {@link FragmentManager}
     * @param activity The hosting activity
     */
    public MainPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        mContext = activity;
        // ArrayList.add(index, element) needs 0 <= index <= current size, so each pos() must fall
        // within the tabs already added in this call order, or add throws
        // IndexOutOfBoundsException.
        mTabs = new ArrayList<>(4);
        mTabs.add(MainActivity.MainTabIndex.HOME.pos(), new SimpleTab(HomeFragment.class.getName(), R.string.home_tab));
        mTabs.add(MainActivity.MainTabIndex.FIND_WORK.pos(), new SimpleTab(WorkBaseFragment.class.getName(), R.string.find_work_tab));
        mTabs.add(MainActivity.MainTabIndex.UPCOMING_SHIFTS.pos(), new SimpleTab(UpcomingWorkFragment.class.getName(), R.string.upcoming_shifts));
        mTabs.add(MainActivity.MainTabIndex.MY_PROFILE.pos(), new SimpleTab(ProfileMainFragment.class.getName(), R.string.my_profile_tab));
        // Starts empty; an entry appears only once getItem has run for that position.
        mTabFragments = new SparseArray<>();
    }

    /**
     * The position indexes tabTitles and imageResId directly, so any value outside 0-3 throws
     * ArrayIndexOutOfBoundsException. Inflating with a null parent means the inflater applies no
     * parent layout params to the layout's root.
     */
    public View getTabView(int position) {
        // Uses the custom layout in `res/layout/custom_tab.xml` with a TextView and ImageView
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.text_view);
        tv.setText(mContext.getString(tabTitles[position]));
        ImageView img = v.findViewById(R.id.image_view);
        img.setImageResource(imageResId[position]);
        return v;
    }

    @Override
    public Fragment getItem(int position) {

        final SimpleTab tab = mTabs.get(position);

        // Each call creates a new instance from the class name through its no-argument
        // constructor, and replaces any earlier fragment recorded for this position.
        final Fragment fragment = Fragment.instantiate(mContext, tab.getClassName());
        mTabFragments.put(position, fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        // Always four after construction, since mTabs is filled only in the constructor.
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final Resources resources = mContext.getResources();
        final SimpleTab tab = mTabs.get(position);
        return resources.getString(tab.getTitleResId());
    }

    /**
     * Returns null until getItem has built the fragment at this tab's position; the same holds for
     * the other three getters.
     */
    public HomeFragment getHomeFragment() {
        return (HomeFragment) mTabFragments.get(MainActivity.MainTabIndex.HOME.pos());
    }

    public UpcomingWorkFragment getUpcomingShiftsFragment() {
        return (UpcomingWorkFragment) mTabFragments.get(MainActivity.MainTabIndex.UPCOMING_SHIFTS.pos());
    }

    public WorkBaseFragment getFindWorkFragment() {
        return (WorkBaseFragment) mTabFragments.get(MainActivity.MainTabIndex.FIND_WORK.pos());
    }

    public ProfileMainFragment getProfileFragment() {
        return (ProfileMainFragment) mTabFragments.get(MainActivity.MainTabIndex.MY_PROFILE.pos());
    }
}
