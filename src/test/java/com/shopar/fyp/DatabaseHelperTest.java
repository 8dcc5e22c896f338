/*
 * Runs DatabaseHelper's read and delete calls on the shipped data. All products come back as one
 * flat list of id, name and price. A user's saved carts come back as six fields per cart. Saved
 * cart products come back as triples, and deleting a cart reports whether a row was removed.
 */
package com.shopar.fyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.database.app.DatabaseHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper's calls that no screen makes, on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest extends AppTestBase {

	/**
	 * createDataBase is called before each helper is used, as the app does before its queries.
	 */
	private DatabaseHelper helper() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		return db;
	}

	@Test
	public void allProductsAndEverySavedCartWithItsProducts() throws Exception {
		List<String> all = helper().getAllproducts();
		// 150 strings are 50 products times three fields: id, name and price. The first and last
		// triples are checked.
		assertEquals(150, all.size());
		assertEquals(List.of("1", "Basmati Rice 1kg", "320"), all.subList(0, 3));
		assertEquals(List.of("50", "Toothpaste 150g", "210"), all.subList(147, 150));

		saveCarts();

		DatabaseHelper server = helper();
		List<String> carts = server.getServerSaveCarts(1);
		// 12 fields are the two carts of user 1 times six fields each; the cart of user 2 is left
		// out. Offsets 0, 1, 2, 4 and 5 of each cart hold its id, name, total, budget and status.
		assertEquals(12, carts.size());
		assertEquals(List.of("Weekly", "620", "1000", "UnderBudget"), List.of(carts.get(1), carts.get(2), carts.get(4), carts.get(5)));
		assertEquals(List.of("Party", "360", "100", "OverBudget"), List.of(carts.get(7), carts.get(8), carts.get(10), carts.get(11)));
		// Each triple holds the first two arguments of a SaveCartProducts call, followed by the id
		// of the cart saved just before that call.
		assertEquals(List.of("1", "1", carts.get(0), "2", "4", carts.get(0), "2", "33", carts.get(6)), server.getServerSaveCartsProductsList());

		// The first delete of the Party cart returns true. The second finds no row and returns
		// false.
		assertTrue(server.DeleteSaveCart(Integer.valueOf(carts.get(6))));
		assertFalse(server.DeleteSaveCart(Integer.valueOf(carts.get(6))));
	}
}
