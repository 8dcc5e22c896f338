/*
 * Checks that both fields are filled in and then runs AsyncLoginClass. The task shows a progress
 * dialog that cannot be cancelled and posts the user name and password as a form on a background
 * thread. It reads the whole answer into one string. Back on the UI thread, an empty answer is
 * reported as a connection failure. A JSON answer with success 1 stores the session and
 * Controller's user id and replaces this screen with the main screen. Any other answer is reported
 * as a wrong user name or password.
 */
package com.Registeration.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.OblaNia.app.Fragment_MainActivity;
import com.QuabeVia.app.Controller;
import com.shopar.fyp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in screen: posts user name and password to the cart server and starts the session with
 * the user id it answers.
 */
public class LoginActivity extends Activity {
	private final String serverUrl = "http://cartserver.example/android_db_index.php";
	EditText Username, Password;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		session = new SessionManager(getApplicationContext());
		Username = (EditText) findViewById(R.id.username);
		Password = (EditText) findViewById(R.id.password);
	}

	public void Login(View v) {
		// The user name is trimmed but the password is not, so spaces around a password are sent
		// as typed.
		String username = Username.getText().toString().trim();
		String password = Password.getText().toString();
		if (username.isEmpty() || password.isEmpty()) {
			showToast("Enter user name and password");
			return;
		}
		new AsyncLoginClass().execute(serverUrl, username, password);
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG);
		TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
		t.setTextColor(Color.WHITE);
		toast.show();
	}

	class AsyncLoginClass extends AsyncTask<String, Void, String> {
		/**
		 * The dialog is built when the task object is created, which happens on the UI thread
		 * inside Login.
		 */
		ProgressDialog pdLoading = new ProgressDialog(LoginActivity.this);
		/**
		 * The user name is kept in a field because onPostExecute needs it for the session but
		 * receives only the server's answer.
		 */
		String username;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage("\tSigning in...");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The parameters arrive in the order execute was given them: address, user name,
			// password.
			username = params[1];
			HttpParams httpParameters = new BasicHttpParams();
			// Connecting and each read may take up to 5000 ms. A timeout ends in the IOException
			// handler below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(params[0]);
			StringBuilder answer = new StringBuilder();
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("username", params[1]));
				nameValuePairs.add(new BasicNameValuePair("password", params[2]));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String rLine;
				// Lines are joined without separators, which leaves a JSON answer parseable.
				while ((rLine = br.readLine()) != null) {
					answer.append(rLine);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return answer.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			// An empty string means nothing was read: the connection failed, a read timed out or
			// the body was empty.
			if (result.equals("")) {
				showToast("Internet Connection Failed");
				return;
			}
			try {
				JSONObject resultObject = new JSONObject(result);
				// getInt throws JSONException when the key is missing or not a number. That case,
				// like any success value other than 1, falls through to the wrong-password toast.
				if (resultObject.getInt("success") == 1) {
					int userId = resultObject.getInt("UserId");
					// The session and the user id are set before the main screen starts. Finishing
					// afterwards keeps the back button from returning to this screen.
					session.createLoginSession(username, userId);
					Controller.setUserID(userId);
					startActivity(new Intent(getApplicationContext(), Fragment_MainActivity.class));
					finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showToast("Wrong user name or password");
		}
	}
}
