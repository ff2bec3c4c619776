/*
 * Updates the onboarding buttons whenever a page is selected: on the last slide the next button
 * reads done and skip is hidden, and on any other slide next and skip are restored. The scroll
 * callbacks do nothing.
 */
package app.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.onboarding.WelcomeActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
	public final WelcomeActivity activity;

	public PageChangeListener(WelcomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position) {
		// changing the next button text and skip button visibility
		if (position == (WelcomeActivity.getSlideLayouts(activity).length - 1)) {
			// last page: show done text and hide skip
			WelcomeActivity.getNextButton(activity).setText(activity.getString(R.string.done));
			WelcomeActivity.getSkipButton(activity).setVisibility(View.GONE);
		} else {
			// still pages are left
			WelcomeActivity.getNextButton(activity).setText(activity.getString(R.string.next));
			WelcomeActivity.getSkipButton(activity).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}
}
