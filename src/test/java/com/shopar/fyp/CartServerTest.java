/*
 * Robolectric tests of the cart screen against the cart server: loading and adding
 * recommendations, hiding recommendations that are already in the cart, and posting the cart with
 * Proceed. The tests stop and restart the server with AppTestBase's helpers to check what the
 * screen does when the server cannot be reached. recommendationsFor asks the server directly,
 * outside the app, to check what the server holds before and after a purchase.
 */
package com.shopar.fyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelAllProducts;
import com.RaldaTor.app.Activity_Cart;
import com.bhavin.horizontallistview.HorizontalListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartServerTest extends ServerTestBase {

	/**
	 * Posts a form with the user name and a priori field and returns the raw body. The user name
	 * is not URL-encoded, which works for the plain-letter names these tests use.
	 */
	static String recommendationsFor(String user) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://cartserver.example/android_db_index.php").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(("username=" + user + "&priori=priori").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void recommendationsShownAndAdded() throws Exception {
		signIn("ayesha", 1);
		Controller.SetBudget(5000.0);
		inCart(1, "Basmati Rice 1kg", 320.0);
		Activity_Cart cart = start(Activity_Cart.class);
		// The list's first child is the row group, which holds one view per recommended product.
		// The test waits for five of them.
		ViewGroup recommended = (ViewGroup) ((HorizontalListView) cart.findViewById(R.id.hlvSimpleList)).getChildAt(0);
		waitFor(() -> recommended.getChildCount() == 5);
		assertEquals("Cooking Oil 1L\nRs560.0", ((TextView) recommended.getChildAt(0).findViewById(R.id.pname)).getText().toString());

		// Adding the first recommendation, product 7 at 560, removes it from the row (5 to 4) and
		// raises the subtotal from 320 to 880.
		recommended.getChildAt(0).findViewById(R.id.CartSave).performClick();
		waitFor(() -> recommended.getChildCount() == 4);
		assertEquals(2, Controller.getCart().getCartSize());
		assertEquals(7, Controller.getCart().getProducts(1).getProductId());
		assertEquals("880.0 PKR", ((TextView) cart.findViewById(R.id.SubTotal)).getText().toString());

		// Signed out and in again, the cart screen recommends anew.
		shadowOf(cart).clickMenuItem(R.id.ic_menu_logout);
		signIn("ayesha", 1);
		inCart(1, "Basmati Rice 1kg", 320.0);
		ViewGroup again = (ViewGroup) ((HorizontalListView) start(Activity_Cart.class).findViewById(R.id.hlvSimpleList)).getChildAt(0);
		waitFor(() -> again.getChildCount() == 5);
	}

	@Test
	public void recommendationsAlreadyInTheCartAreNotShown() throws Exception {
		signIn("ayesha", 1);
		inCart(2, "Sella Rice 5kg", 1450.0);
		// Recommendations kept from an earlier visit to the cart screen.
		Controller.UserRecommenderPlistId.addAll(List.of("2", "3"));
		Controller.RecommenderPlist.add(new ModelAllProducts(2, "Sella Rice 5kg", 1, 1450.0));
		Controller.RecommenderPlist.add(new ModelAllProducts(3, "Wheat Flour 10kg", 1, 1180.0));
		// Only create() runs, so the adapter is built from the kept lists before any background
		// work.
		HorizontalListView recommended = (HorizontalListView) Robolectric.buildActivity(Activity_Cart.class).create().get().findViewById(R.id.hlvSimpleList);
		assertEquals(1, recommended.getAdapter().getCount());
		assertEquals(3, ((ModelAllProducts) recommended.getAdapter().getItem(0)).getProductId());
	}

	@Test
	public void proceedPostsTheCartAndEmptiesIt() throws Exception {
		signIn("sana", 3);
		inCart(31, "Orange Juice 1L", 260.0);
		inCart(50, "Toothpaste 150g", 210.0);
		// Before the purchase, the server recommends nothing for this user.
		assertEquals("[]", recommendationsFor("sana"));
		Activity_Cart cart = start(Activity_Cart.class);
		// The test waits for the loading dialog to close before it presses Proceed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// While the server can't be reached, the cart stays as it was.
		stopServer();
		try {
			cart.findViewById(R.id.Proceed).performClick();
			waitFor(() -> "Internet Connection Failed".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(2, Controller.getCart().getCartSize());
		} finally {
			// The server is restarted even if an assertion fails, so later steps and tests can
			// reach it.
			startServer();
		}

		Activity_Cart again = start(Activity_Cart.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		View proceed = again.findViewById(R.id.Proceed);
		assertEquals(View.VISIBLE, proceed.getVisibility());
		proceed.performClick();
		// A successful Proceed empties the cart and shows the status "Empty".
		waitFor(() -> Controller.getCart().getCartSize() == 0);
		assertEquals("Empty", ((TextView) again.findViewById(R.id.CartStatus)).getText().toString());
		// The server now holds sana's purchase, and recommends what others bought with it.
		assertTrue(recommendationsFor("sana").startsWith("[\"8961000020738\""));
	}
}
