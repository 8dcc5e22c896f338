/*
 * Drives the cart screen, cart saving and the My Carts tab, checking labels, the menu badge,
 * toasts and dialogs against the static Controller cart and budget and against DatabaseHelper
 * rows. Each test seeds a signed-in user and cart products, starts an activity and clicks views
 * inside list rows. Controller state is shared across screens, so products from a saved cart join
 * the cart the user already holds.
 */
package com.shopar.fyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.OblaNia.app.Fragment_MainActivity;
import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelSaveCarts;
import com.QuabeVia.app.MyCartsAdapter;
import com.RaldaTor.app.Activity_Cart;
import com.RaldaTor.app.Activity_SaveCart;
import com.badgedrawer.app.BadgeDrawable;
import com.database.app.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest extends AppTestBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * BadgeDrawable gives no getter for its count, so this takes the ic_badge layer of the cart
	 * menu icon and reads its private mCount field by reflection; the field holds the count as a
	 * String.
	 */
	private static String badge(Activity screen) throws Exception {
		LayerDrawable icon = (LayerDrawable) shadowOf(screen).getOptionsMenu().findItem(R.id.action_mycart).getIcon();
		Field count = BadgeDrawable.class.getDeclaredField("mCount");
		count.setAccessible(true);
		return (String) count.get(icon.findDrawableByLayerId(R.id.ic_badge));
	}

	/**
	 * Rows exist only after a layout pass, so this waits until the list holds exactly count
	 * children; getChildAt before then may return null.
	 */
	private static ListView rows(Activity screen, int count) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() == count);
		return list;
	}

	private static Activity_Cart cartWithTwoProducts(double budget) {
		signIn("ayesha", 1);
		Controller.SetBudget(budget);
		inCart(1, "Basmati Rice 1kg", 320.0);
		inCart(4, "White Sugar 1kg", 150.0);
		return start(Activity_Cart.class);
	}

	@Test
	public void cartRowsChangeTotalsStatusAndBadge() throws Exception {
		// 320 + 150 = 470 exceeds the 400 budget, hence OverBudget, with two products on the
		// badge.
		Activity_Cart cart = cartWithTwoProducts(400.0);
		assertEquals("2 Items", text(cart, R.id.TotalItems));
		assertEquals("470.0 PKR", text(cart, R.id.SubTotal));
		assertEquals("OverBudget", text(cart, R.id.CartStatus));
		assertEquals("2", badge(cart));

		ListView list = rows(cart, 2);
		// Plus on the rice row adds another 320: 470 + 320 = 790 at quantity 2.
		list.getChildAt(0).findViewById(R.id.plus_btn).performClick();
		assertEquals("790.0 PKR", text(cart, R.id.SubTotal));
		assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.cart_product_quantity)).getText().toString());
		// The first minus takes the quantity from 2 to 1 and the second leaves it at 1, so it
		// never drops below one and the subtotal returns to 470.
		list.getChildAt(0).findViewById(R.id.minus_btn).performClick();
		list.getChildAt(0).findViewById(R.id.minus_btn).performClick();
		assertEquals(1, Controller.getCart().getProducts(0).getProductQty());
		assertEquals("470.0 PKR", text(cart, R.id.SubTotal));

		// Deleting rice leaves sugar alone: 150 is under 400, so the status flips to UnderBudget
		// and the badge drops to 1.
		list.getChildAt(0).findViewById(R.id.dlt_btn).performClick();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("1 Items", text(cart, R.id.TotalItems));
		assertEquals("150.0 PKR", text(cart, R.id.SubTotal));
		assertEquals("UnderBudget", text(cart, R.id.CartStatus));
		assertEquals("1", badge(cart));

		// Typing updates the Controller budget at once; clearing the field puts "0" back and
		// raises an alert dialog.
		EditText budget = (EditText) cart.findViewById(R.id.cart_budget);
		budget.setText("100");
		assertEquals(100.0, Controller.getBudget(), 0.0);
		budget.setText("");
		assertEquals("0", budget.getText().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void saveCartUnderItsTitle() throws Exception {
		Activity_Cart cart = cartWithTwoProducts(1000.0);
		View save = cart.findViewById(R.id.CartSave);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		// A single space is refused as no name, then the prompt is answered with a real title.
		answerPrompt(" ");
		assertEquals("Enter cart name", ShadowToast.getTextOfLatestToast());
		answerPrompt("Weekly");
		assertEquals("Cart Saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, save.getVisibility());

		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Indexes 1, 2, 4 and 5 of the saved row hold title, subtotal, budget and status, written
		// without decimals; index 0 is the cart's id.
		List<String> saved = db.getServerSaveCarts(1);
		assertEquals(List.of("Weekly", "470", "1000", "UnderBudget"), List.of(saved.get(1), saved.get(2), saved.get(4), saved.get(5)));
		// Each product gives three entries ending in that cart id, so rice (product 1) and sugar
		// (product 4) give six.
		assertEquals(List.of("1", "1", saved.get(0), "1", "4", saved.get(0)), db.getServerSaveCartsProductsList());

		// performClick still runs the listener of a GONE view, so a second save is tried and
		// refused because the title is taken.
		save.performClick();
		answerPrompt("Weekly");
		assertEquals("Cart Name Already Exist", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Moves the pager to its third page, waits with a condition already true, then searches the
	 * pager's views for the list whose adapter is a MyCartsAdapter.
	 */
	private static ListView myCartsList(Fragment_MainActivity main) throws Exception {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		waitFor(() -> true);
		return find((ViewGroup) main.findViewById(R.id.pager));
	}

	/**
	 * Depth-first search returning the first matching ListView in child order, or null; a subtree
	 * holding one is searched twice, once to test and once to return.
	 */
	private static ListView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView && ((ListView) child).getAdapter() instanceof MyCartsAdapter) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
				return find((ViewGroup) child);
			}
		}
		return null;
	}

	@Test
	public void myCartsOpenAddAndDelete() throws Exception {
		saveCarts();
		signIn("ayesha", 1);
		inCart(4, "White Sugar 1kg", 150.0);
		Fragment_MainActivity main = start(Fragment_MainActivity.class);
		ListView carts = myCartsList(main);
		assertEquals(2, carts.getAdapter().getCount());
		waitFor(() -> carts.getChildCount() == 2);
		assertEquals("Weekly", ((TextView) carts.getChildAt(0).findViewById(R.id.C_title)).getText().toString());
		assertEquals(((ModelSaveCarts) carts.getAdapter().getItem(0)).getC_ModifiedDate(),
				((TextView) carts.getChildAt(0).findViewById(R.id.C_ModifiedDate)).getText().toString());

		carts.getChildAt(0).findViewById(R.id.C_listview).performClick();
		Activity_SaveCart saved = (Activity_SaveCart) follow(main);
		// The first saved cart holds rice and two sugars: 320 + 2 × 150 = 620.
		assertEquals("2 Items", text(saved, R.id.TotalItems));
		assertEquals("620 PKR", text(saved, R.id.SubTotal));
		assertEquals("1000", text(saved, R.id.cart_budget));
		assertEquals("UnderBudget", text(saved, R.id.CartStatus));
		assertEquals(2, rows(saved, 2).getAdapter().getCount());

		// The sugar (two of them in the saved cart) is in the cart already; only the rice is added.
		saved.findViewById(R.id.Add).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Sugar keeps its current quantity of 1 rather than the saved 2, so the subtotal is 150 +
		// 320 = 470.
		answerPrompt("2000");
		assertTrue(ShadowToast.showedToast("Duplicate items not added"));
		assertEquals(2, Controller.getCart().getCartSize());
		assertEquals(470.0, Controller.getProductSubTotal(), 0.0);

		// A second saved cart opened from the same list shows its own details.
		carts.getChildAt(1).findViewById(R.id.C_listview).performClick();
		Activity_SaveCart party = (Activity_SaveCart) follow(main);
		// This cart's single product, at quantity 2, is worth 360 in all.
		assertEquals("360 PKR", text(party, R.id.SubTotal));
		assertEquals("100", text(party, R.id.cart_budget));
		party.findViewById(R.id.Add).performClick();
		// It lands at index 2 with its saved quantity: 470 + 360 = 830; a repeat Add changes
		// nothing.
		assertEquals(2, Controller.getCart().getProducts(2).getProductQty());
		assertEquals(830.0, Controller.getProductSubTotal(), 0.0);
		party.findViewById(R.id.Add).performClick();
		assertEquals("Duplicate items not added", ShadowToast.getTextOfLatestToast());
		assertEquals(830.0, Controller.getProductSubTotal(), 0.0);

		carts.getChildAt(1).findViewById(R.id.C_dlt).performClick();
		waitFor(() -> carts.getChildCount() == 1);
		assertEquals(1, new DatabaseHelper(RuntimeEnvironment.getApplication()).getSaveCarts(1).size());
	}
}
