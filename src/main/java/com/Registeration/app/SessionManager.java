package com.Registeration.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.QuabeVia.app.Controller;

import java.util.HashMap;

/**
 * Keeps the signed-in user in SharedPreferences, so the session outlives a restart of the app.
 */
public class SessionManager {
	private static final String PREF_NAME = "ShopARSession";
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";

	SharedPreferences pref;
	Context context;

	public SessionManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void createLoginSession(String name, int userId) {
		pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_NAME, name).putInt(KEY_ID, userId).commit();
	}

	/**
	 * With no session, opens the sign-in screen in place of the current one; with one, makes sure
	 * Controller holds the signed-in user's id.
	 */
	public void checkLogin() {
		if (!pref.getBoolean(IS_LOGIN, false)) {
			openLogin();
		} else {
			Controller.setUserID(pref.getInt(KEY_ID, 0));
		}
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		return user;
	}

	public void logoutUser() {
		pref.edit().clear().commit();
		Controller.clearall();
		openLogin();
	}

	private void openLogin() {
		Intent i = new Intent(context, LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}
}
