/*
 * Checks that the main screen's three action-bar tabs and its ViewPager follow each other in both
 * directions for a signed-in user.
 */
package com.shopar.fyp;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

import com.OblaNia.app.Fragment_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsAndPagerMoveTogether() throws Exception {
		signIn("ayesha", 1);
		Fragment_MainActivity main = start(Fragment_MainActivity.class);
		ActionBar bar = main.getActionBar();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

		assertEquals(3, bar.getTabCount());
		assertEquals("Scanner", bar.getTabAt(0).getText());
		assertEquals("Products", bar.getTabAt(1).getText());
		assertEquals("My Carts", bar.getTabAt(2).getText());

		// Selecting the My Carts tab must move the pager to page 2.
		bar.selectTab(bar.getTabAt(2));
		waitFor(() -> true);
		assertEquals(2, pager.getCurrentItem());

		// Paging to Products must select tab 1 in turn.
		pager.setCurrentItem(1);
		waitFor(() -> true);
		assertEquals(1, bar.getSelectedNavigationIndex());
	}
}
