package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

/**
 * Pages of a ViewPager paired with the tabs of the action bar. Selecting a tab shows its page,
 * and swiping to a page selects its tab.
 */
public class TabsAdapter extends FragmentPagerAdapter implements
		ActionBar.TabListener, ViewPager.OnPageChangeListener {
	private final Context context;
	private final ActionBar actionBar;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

	/**
	 * What a page is built from. It is also the tag of its tab, so a tab finds its page.
	 */
	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * The pages live in the activity's fragment manager. The adapter becomes the pager's adapter
	 * and its page change listener.
	 */
	public TabsAdapter(SherlockFragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.actionBar = activity.getSupportActionBar();
		this.viewPager = pager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Adds a tab to the action bar and a page built from clss with args.
	 */
	public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(clss, args);
		tab.setTag(info);
		tab.setTabListener(this);
		// The page is known before the tab is added, since adding the first tab selects it.
		tabs.add(info);
		actionBar.addTab(tab);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		return Fragment.instantiate(context, info.clss.getName(), info.args);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Object tag = tab.getTag();
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i) == tag) {
				viewPager.setCurrentItem(i);
				return;
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the tab that is already selected only reselects it, so this does not loop back
		// through onTabSelected.
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
