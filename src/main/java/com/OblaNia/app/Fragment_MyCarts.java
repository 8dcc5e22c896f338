/*
 * Lists the current user's saved carts, read from the local database by user id. A new
 * MyCartsAdapter is built in onCreateView and again on every resume, so changes made elsewhere
 * show up. The list's scroll state is saved in onPause and restored in onResume after the new
 * adapter is set.
 */
package com.OblaNia.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelSaveCarts;
import com.QuabeVia.app.MyCartsAdapter;
import com.database.app.DatabaseHelper;
import com.shopar.fyp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Fragment_MyCarts extends Fragment {
	public List<ModelSaveCarts> listSaveCarts = new ArrayList<ModelSaveCarts>();		
	private Parcelable state = null;
	private ListView listView;
	DatabaseHelper dbHelper	;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {		
			
        View rootView = inflater.inflate(R.layout.activity_mycarts, container, false);
        // createDataBase runs before any read. An IOException is only logged, and the read still
        // goes ahead.
        dbHelper = new DatabaseHelper(getActivity());
        try {
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        
		MyCartsAdapter ma = new MyCartsAdapter(getActivity(), dbHelper.getSaveCarts(Controller.getUserID()));
		this.listView = (ListView) rootView.findViewById(R.id.listView1);
		ma.notifyDataSetChanged();
		this.listView.setAdapter(ma);
    
        return rootView;
    }
	
	 @Override
	    public void onResume() 
	    {
		 	super.onResume();
			this.listView.setAdapter(null);
			MyCartsAdapter ma = new MyCartsAdapter(getActivity(), dbHelper.getSaveCarts(Controller.getUserID()));
			ma.clear();
						 
			// The carts are queried again here, and this adapter is the one that gets bound.
			ma = new MyCartsAdapter(getActivity(), dbHelper.getSaveCarts(Controller.getUserID()));
	
			ma.notifyDataSetChanged();
			this.listView.setAdapter(ma);
			
			// State is restored only after the new adapter is set, so the list has its items to
			// position against. On the first resume nothing has been saved yet.
			if (state != null) {
		        listView.onRestoreInstanceState(state);
		    }
		   
		 
	    }

	 @Override
	   public void onPause() {
				// listView is set in onCreateView, which runs before any pause.
				state = listView.onSaveInstanceState();
			super.onPause();
	   }
	
	

}
