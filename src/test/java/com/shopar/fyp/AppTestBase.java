package com.shopar.fyp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.QuabeVia.app.Controller;
import com.RaldaTor.app.Activity_Cart;
import com.Registeration.app.SessionManager;
import com.database.app.DatabaseHelper;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Helpers for the app's tests: the server stand-in as a process, the session, waiting for the
 * app's background tasks, and following the screens it starts.
 */
public abstract class AppTestBase {
	private static Process server;

	/** Starts stubs/server.py on port 80 and waits until it answers. */
	public static void startServer() throws Exception {
		server = new ProcessBuilder("python3", "stubs/server.py").inheritIO().start();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				assertTrue("server stand-in did not start", server.isAlive() && System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		}
	}

	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
			server = null;
		}
	}

	/** Session state lives in statics, which outlive one test in Robolectric's sandbox. */
	@Before
	public void resetSession() {
		Controller.clearall();
		Controller.RecommenderPlist.clear();
		Activity_Cart.TempUserRecommenderPlist.clear();
		Controller.clearsearchproducts();
		Controller.setIsSaved(false);
		Controller.setAdapter(null);
	}

	/** Starts a session the way the sign-in screen does. */
	public static void signIn(String name, int userId) {
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(name, userId);
		Controller.setUserID(userId);
	}

	/** Saves two carts for user 1 and one for user 2 in the app's database. */
	public static void saveCarts() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.SaveCart("Weekly", 620.0, 1000.0, 1, "UnderBudget");
		db.SaveCartProducts(1, 1, 1);
		db.SaveCartProducts(2, 4, 1);
		db.SaveCart("Party", 360.0, 100.0, 1, "OverBudget");
		db.SaveCartProducts(2, 33, 1);
		db.SaveCart("Not mine", 90.0, 100.0, 2, "UnderBudget");
	}

	/** Runs the main looper until the condition holds, while background tasks run. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the screen that the activity asked for, as the device would. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen was started", next != null);
		return open(next);
	}

	/** Starts the screen that the intent names. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Puts a product into the cart the way the add buttons do. */
	public static void inCart(int id, String name, double price) {
		Controller.getCart().setProducts(id, name, 1, price);
		Controller.SetProductSubTotal(price);
		Controller.setIsSaved(true);
	}

	/** The texts of the shown views, in layout order. */
	public static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/** The prompt that is showing: types the text and presses its positive button. */
	public static void answerPrompt(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	public static File target(String name) {
		return new File("target", name);
	}
}
