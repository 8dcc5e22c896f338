/*
 * Shows the shop page with a Scan button that opens the barcode camera activity, and has the
 * session check the login each time the view is built.
 */
package com.OblaNia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Camera.BarcodeScanner.app.CameraMainActivity;
import com.Registeration.app.SessionManager;
import com.shopar.fyp.R;

public class Fragment_BC_Demo extends Fragment {
	SessionManager session;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {		
			
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
		session = new SessionManager(getActivity());

		Button Scan = (Button) rootView.findViewById(R.id.Scan);
		Scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CameraMainActivity.class);
				startActivity(intent);
			}
		});
        // The login check runs on every view creation, after the Scan listener is attached, and
        // before the view is handed back.
        session.checkLogin();
        return rootView;
    }
}
