/*
 * Runs against the server started for the class and reaches LoginActivity because the main screen,
 * opened with no user, starts it. A good sign-in sets the Controller user id and the menu's user
 * title, and logging out returns to sign-in with cart, budget and user id reset. Refused attempts
 * leave the user id at 0.
 */
package com.shopar.fyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.OblaNia.app.Fragment_MainActivity;
import com.QuabeVia.app.Controller;
import com.Registeration.app.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestBase {

	/**
	 * follow takes the first sign-in request; the rest are drained so later getNextStartedActivity
	 * checks see only new starts.
	 */
	private LoginActivity signInScreen() throws Exception {
		Activity launcher = start(Fragment_MainActivity.class);
		LoginActivity login = (LoginActivity) follow(launcher);
		// Each screen part of the launcher asks for the sign-in screen; one is enough here.
		while (shadowOf(launcher).getNextStartedActivity() != null) {
		}
		return login;
	}

	/**
	 * The sign-in button is reached as the third child of the password field's parent layout.
	 */
	private void submit(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((Button) ((android.view.ViewGroup) login.findViewById(R.id.password).getParent()).getChildAt(2)).performClick();
	}

	@Test
	public void signInThenSignOut() throws Exception {
		LoginActivity login = signInScreen();
		submit(login, "ayesha", "ayesha123");
		// The sign-in answer arrives asynchronously, so the test waits for the login screen to
		// finish.
		waitFor(() -> login.isFinishing());
		Fragment_MainActivity main = (Fragment_MainActivity) follow(login);
		assertEquals(1, Controller.getUserID());
		assertEquals("ayesha", shadowOf(main).getOptionsMenu().findItem(R.id.ic_menu_user).getTitle().toString());

		Controller.SetBudget(500.0);
		Controller.getCart().setProducts(1, "Basmati Rice 1kg", 1, 320.0);
		shadowOf(main).clickMenuItem(R.id.ic_menu_logout);
		assertTrue(follow(main) instanceof LoginActivity);
		assertEquals(0, Controller.getCart().getCartSize());
		assertEquals(0.0, Controller.getBudget(), 0.0);
		assertEquals(0, Controller.getUserID());
	}

	@Test
	public void refusals() throws Exception {
		LoginActivity login = signInScreen();
		submit(login, "ayesha", "");
		assertEquals("Enter user name and password", ShadowToast.getTextOfLatestToast());
		// An empty password is caught before any request, so no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());

		submit(login, "ayesha", "wrong");
		// A wrong password needs the server's answer, hence the wait for its toast.
		waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, Controller.getUserID());
	}
}
