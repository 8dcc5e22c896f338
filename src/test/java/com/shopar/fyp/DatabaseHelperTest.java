package com.shopar.fyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.QuabeVia.app.Controller;
import com.database.app.DatabaseHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest extends AppTestBase {

	private DatabaseHelper helper() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		return db;
	}

	@Test
	public void lookups() throws Exception {
		List<String> product = helper().getProducts("8961000010005");
		assertEquals(List.of("1", "8961000010005", "Basmati Rice 1kg", "320"), product);
		assertTrue(helper().getProducts("0000000000000").isEmpty());
		List<String> all = helper().getAllproducts();
		assertEquals(150, all.size());
		assertEquals(List.of("50", "Toothpaste 150g", "210"), all.subList(147, 150));
	}

	@Test
	public void savedCartsRoundTrip() throws Exception {
		Controller.setUserID(1);
		DatabaseHelper db = helper();
		assertFalse(db.AlreadyTaken("Weekly"));
		assertTrue(db.SaveCart("Weekly", 470.0, 1000.0, 1, "UnderBudget"));
		assertTrue(db.SaveCartProducts(1, 1, 1));
		assertTrue(db.SaveCartProducts(2, 4, 1));
		assertTrue(db.AlreadyTaken("Weekly"));
		assertEquals(1, helper().getSaveCarts(1).size());
		assertEquals("Weekly", helper().getSaveCarts(1).get(0).getC_Title());

		DatabaseHelper server = helper();
		List<String> carts = server.getServerSaveCarts(1);
		assertEquals("Weekly", carts.get(1));
		assertEquals("UnderBudget", carts.get(5));
		assertEquals(List.of("1", "1", carts.get(0), "2", "4", carts.get(0)), server.getServerSaveCartsProductsList());

		helper().DeleteSaveCart(Integer.valueOf(carts.get(0)));
		assertTrue(helper().getSaveCarts(1).isEmpty());
	}
}
