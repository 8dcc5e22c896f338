/*
 * Robolectric tests of the Products tab on the main screen against the server. The catalogue
 * arrives in batches of 20, and the next batch is asked for when the list is scrolled idle at its
 * end. A batch that fails can be asked for again, and the loaded list survives rebuilding the
 * screen. Other tests check that a task finishing after its screen is destroyed does no harm, that
 * search filters the list and restores it, and that the first add opens a budget prompt that
 * checks its input. productsList signs in, starts the screen and waits for rows to be laid out.
 */
package com.shopar.fyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;

import com.OblaNia.app.Fragment_MainActivity;
import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelAllProducts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends ServerTestBase {

	static ListView productsList() throws Exception {
		signIn("ayesha", 1);
		Fragment_MainActivity main = start(Fragment_MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// The test waits for more than one laid-out row, not just the adapter, so later clicks and
		// positions find real child views.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return list;
	}

	@Test
	public void nextBatchAfterScrollingToTheEnd() throws Exception {
		ListView list = productsList();
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("Basmati Rice 1kg", ((ModelAllProducts) list.getAdapter().getItem(0)).getProductName());

		list.setSelection(19);
		waitFor(() -> list.getLastVisiblePosition() == 19);
		// The scroll listener is read through reflection from AbsListView's private field. Calling
		// onScrollStateChanged with the last row visible then triggers the next batch.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		AbsListView.OnScrollListener scrolled = (AbsListView.OnScrollListener) listener.get(list);
		// A batch that fails is asked for again on the next scroll.
		stopServer();
		try {
			// With the server stopped, the first idle scroll fails with a toast. The second, after
			// the restart, loads ids 21 to 40, which brings the count to 40 and puts id 21 at
			// index 20.
			scrolled.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> "Internet Connection Failed".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			startServer();
		}
		scrolled.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 40);
		assertEquals(21, ((ModelAllProducts) list.getAdapter().getItem(20)).getProductId());

		// The screen built again, each time, shows the products already loaded.
		for (int i = 0; i < 2; i++) {
			// The screen is rebuilt twice to show that the kept list survives more than one
			// rebuild.
			ListView again = (ListView) start(Fragment_MainActivity.class).findViewById(R.id.listView1);
			waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 40);
		}
	}

	@Test
	public void leavingBeforeTheCatalogueArrives() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// The task's runnable is held instead of run, so the screen is paused, stopped and
		// destroyed before the catalogue request runs.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		signIn("ayesha", 1);
		Robolectric.buildActivity(Fragment_MainActivity.class).setup().pause().stop().destroy();
		ShadowPausedAsyncTask.reset();
		held.forEach(Runnable::run);
		// One pass of the main looper delivers the late result to the destroyed screen. A new
		// screen still shows exactly one batch of 20.
		waitFor(() -> true);
		assertEquals(20, productsList().getAdapter().getCount());
	}

	@Test
	public void searchListsAddsAndClears() throws Exception {
		ListView list = productsList();
		Controller.SetBudget(5000.0);
		// The search view is the action view of the options menu item. Expanding it and submitting
		// "Rice" filters the list to two products.
		SearchView search = (SearchView) shadowOf((Activity) list.getContext()).getOptionsMenu().findItem(R.id.action_search).getActionView();
		search.setIconified(false);
		search.setQuery("Rice", true);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Sella Rice 5kg", ((ModelAllProducts) list.getAdapter().getItem(1)).getProductName());

		// The test waits until both filtered rows are laid out before pressing the second row's
		// add button, which adds Sella Rice (id 2).
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(1).findViewById(R.id.add_btn).performClick();
		assertEquals("Item Added", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Controller.getCart().getProducts(0).getProductId());

		// An empty query brings back the full batch of 20.
		search.setQuery("", false);
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	public void noServerNoCatalogue() throws Exception {
		// With no server at startup, the catalogue load reports a connection failure.
		stopServer();
		try {
			signIn("ayesha", 1);
			start(Fragment_MainActivity.class);
			waitFor(() -> "Internet Connection Failed".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			startServer();
		}
	}

	@Test
	public void addAsksForBudgetThenWarnsOverBudget() throws Exception {
		// Recommendations kept from an earlier session of this run of the app.
		Controller.RecommenderPlist.add(new ModelAllProducts(2, "Sella Rice 5kg", 1, 1450.0));
		Controller.RecommenderPlist.add(new ModelAllProducts(3, "Wheat Flour 10kg", 1, 1180.0));
		ListView list = productsList();

		// Row 2 is Wheat Flour (id 3, 1180). Adding it puts it in the cart at once and drops it
		// from the kept recommendations, leaving id 2.
		list.getChildAt(2).findViewById(R.id.add_btn).performClick();
		assertEquals(1, Controller.getCart().getCartSize());
		assertEquals(1180.0, Controller.getProductSubTotal(), 0.0);
		assertEquals(1, Controller.RecommenderPlist.size());
		assertEquals(2, Controller.RecommenderPlist.get(0).getProductId());

		// An empty budget gives "Budget Required". "0500" gives "Invalid" and leaves the prompt
		// open. "1200" is accepted, the item is reported as added and the prompt closes.
		answerPrompt("");
		assertEquals("Budget Required", ShadowToast.getTextOfLatestToast());
		answerPrompt("0500");
		assertEquals("Invalid", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		answerPrompt("1200");
		assertEquals("Item Added", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1200.0, Controller.getBudget(), 0.0);

		// Adding Basmati Rice at 320 raises the subtotal to 1500. That is 300 over the 1200
		// budget, so the over-budget toast follows.
		list.getChildAt(0).findViewById(R.id.add_btn).performClick();
		assertEquals(2, Controller.getCart().getCartSize());
		assertEquals("Over Budget:300.0PKR", ShadowToast.getTextOfLatestToast());
	}
}
