/*
 * Shows a saved cart and lets the user copy its products into the current cart. On creation it
 * takes the saved products and summary values that Controller holds, shows them with
 * SaveCartAdapter in the cart layout, and then empties Controller's saved-product list so this
 * screen holds the only list. Adding skips products already in the cart, lowers the saved subtotal
 * by their cost and passes the result to Controller, with toasts for duplicates, additions and any
 * budget excess. The action bar carries a cart badge kept in step with the cart size, and the
 * signed-in user's name.
 */
package com.RaldaTor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelProducts;
import com.QuabeVia.app.SaveCartAdapter;
import com.Registeration.app.SessionManager;
import com.badgedrawer.app.BadgeDrawable;
import com.database.app.DatabaseHelper;
import com.shopar.fyp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_SaveCart extends Activity {
	DatabaseHelper dbHelper;
	
	/**
	 * Products shown on this screen and walked by AddintoCart; filled once in onCreate.
	 */
	public ArrayList<ModelProducts> SaveCartProductlist=new ArrayList<ModelProducts>();
	int cartSize;
	Button CartAdd,CartSave,CartProceed;
	/**
	 * Saved subtotal parsed in onCreate; stays null when there were no saved products, in which
	 * case AddintoCart walks an empty list and never reads it.
	 */
	Double SavSubTotal;
	
	/**
	 * Both flags are reset at the start of each AddintoCart call and decide which toasts it shows.
	 */
	boolean AtLeastOneAdd=false;
	boolean duplicate=false;
	/**
	 * Summary values of the saved cart as strings: onCreate reads index 0 as the budget, 2 as the
	 * subtotal and 3 as the status text.
	 */
	private static List<String> SaveCartProductData = new ArrayList<String>(); 
	
	
	// Session Manager Class
	SessionManager session;
	
	
	String ExternalFontPath="fonts/Asimov.otf";
	/**
	 * Wraps the current title in a colour span over its full length, so the whole title shows in
	 * the given colour.
	 */
	private void setActionbarTextColor(ActionBar actBar, int color) {
		String title = actBar.getTitle().toString();
		Spannable spannableTitle = new SpannableString(title);
		spannableTitle.setSpan(new ForegroundColorSpan(color), 0,
				spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actBar.setTitle(spannableTitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Reuses the cart layout; its save and proceed buttons are hidden below, leaving Add to
		// act on the saved items.
		setContentView(R.layout.activity_cart);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		ActionBar bar = getActionBar();
		
		SpannableString s = new SpannableString("");
    	 s.setSpan(new TypefaceSpan(ExternalFontPath), 0, s.length(),
    			 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	 
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
			bar.setTitle(s);
			bar.setIcon(R.drawable.logoicon);
			setActionbarTextColor(bar, Color.BLUE);
			bar.setHomeAsUpIndicator(R.drawable.ic_backarrow);
			bar.setDisplayHomeAsUpEnabled(true);
		}



		// Session class instance
		 session = new SessionManager(getApplicationContext());
		

		TextView CartStatus=(TextView)findViewById(R.id.CartStatus);
		TextView SubTotal=(TextView)findViewById(R.id.SubTotal);
		TextView Budget=(TextView)findViewById(R.id.cart_budget);
		TextView ItemsNo=(TextView)findViewById(R.id.TotalItems);
		ListView listView = (ListView) findViewById(R.id.listView1);
		
		 CartSave = (Button)findViewById(R.id.CartSave);
		 CartSave.setVisibility(View.GONE);
		 CartProceed = (Button)findViewById(R.id.Proceed);
		 CartProceed.setVisibility(View.GONE);
		 CartAdd = (Button)findViewById(R.id.Add);
		 
		 // Controller's saved data is read before its product list is cleared at the end of the
		 // block; with no saved products the views keep their layout defaults and the Add button's
		 // visibility is left as the layout sets it.
		 SaveCartProductData = Controller.getSaveCartProductData();
		 cartSize = Controller.listSaveCartsProducts.size();
		 
		 if(cartSize>0){
			
			CartAdd.setVisibility(View.VISIBLE);
			ItemsNo.setText(cartSize + " Items");
			
		for(int i=0;i<cartSize;i++){
			
			SaveCartProductlist.add(Controller.getSaveCartsProducts(i));
			
		}
		SaveCartAdapter adapter = new SaveCartAdapter(this, SaveCartProductlist);
		
		SubTotal.setText(SaveCartProductData.get(2)+" PKR");
		Budget.setText(SaveCartProductData.get(0));
		// Parsed from the same string shown as the subtotal; a value that is not a number makes
		// Double.valueOf throw.
		SavSubTotal=Double.valueOf(SaveCartProductData.get(2));
		CartStatus.setText(SaveCartProductData.get(3));
		listView.setAdapter(adapter);
		// After this the local list is the only copy, so a later onCreate finds no saved products
		// unless Controller's list is filled again.
		Controller.listSaveCartsProducts.clear();
		 }
		 session.checkLogin();
		
	}

	
	/**
	 * Copies every saved product that is not yet in the cart, each with its saved quantity.
	 */
	public void AddintoCart(View v)
	{
		
		// The budget dialog does not block, so the products below are added while it is still open
		// and the budget entered there is set afterwards.
		if(Controller.getBudget()==0)
		{
			budgetAlert();
		}
		duplicate=false;
		AtLeastOneAdd=false;
	
		for(int i=0;i<SaveCartProductlist.size();i++)
		{
			
			// Each product is matched against the cart by id, so a saved product whose id is
			// already in the cart is not added a second time.
			if(Controller.getCart().checkProductInCart(SaveCartProductlist.get(i).getProductId())){
			duplicate=true;
			// Each product already in the cart takes its saved price and quantity off the saved
			// subtotal. For example, a saved 500 with two 100 items already in the cart leaves 300.
			SavSubTotal=SavSubTotal-SaveCartProductlist.get(i).getProductPrice()*SaveCartProductlist.get(i).getProductQty();
			}else{
			// Added with the saved quantity and price rather than as a single unit.
			Controller.getCart().setProducts(SaveCartProductlist.get(i).getProductId(), SaveCartProductlist.get(i).getProductName(),SaveCartProductlist.get(i).getProductQty(), 
            		SaveCartProductlist.get(i).getProductPrice());
			AtLeastOneAdd=true;
			}
		}
		if(duplicate){

			final Toast Existtoast = Toast.makeText(getBaseContext(),"Duplicate items not added", Toast.LENGTH_SHORT);
			TextView existMessage= (TextView)Existtoast.getView().findViewById(android.R.id.message);
			existMessage.setTextColor(Color.WHITE);

			Existtoast.show(); 
			CountDownTimer toastCountDown = new CountDownTimer(1000,700) {
				public void onTick(long millisUntilFinished) {Existtoast.show();}
				public void onFinish() {Existtoast.cancel();}
			};
			toastCountDown.start();
			// Hidden only when a duplicate was found; if every product was new, the button stays
			// visible.
			CartAdd.setVisibility(View.GONE);
			}
		if(AtLeastOneAdd){
		// Makes the menu rebuild so the cart badge shows the new cart size.
		invalidateOptionsMenu();
		Controller.setIsSaved(true);

		final Toast Addtoast = Toast.makeText(getBaseContext(),"Item Added", Toast.LENGTH_SHORT);
		TextView addMessage= (TextView)Addtoast.getView().findViewById(android.R.id.message);
		addMessage.setTextColor(Color.WHITE);
		
		Addtoast.show(); 
		// Re-shown every 100 ms for one second, then cancelled.
		CountDownTimer toastCountDown = new CountDownTimer(1000,100) {
			public void onTick(long millisUntilFinished) {Addtoast.show();}
			public void onFinish() {Addtoast.cancel();}
		};
		toastCountDown.start();
        // Only reached when something was added, so a tap where every product was a duplicate
        // leaves the Controller subtotal unchanged.
        Controller.SetProductSubTotal(SavSubTotal);
        
        // Checked after the subtotal is set, so the excess includes the items just added.
        if(Controller.checkOverBudget()>0){
        	
        	final Toast Budgettoast = Toast.makeText(getBaseContext(),"Over Budget:"+Controller.checkOverBudget()+"PKR", Toast.LENGTH_SHORT);
    		TextView budgetMessage= (TextView)Budgettoast.getView().findViewById(android.R.id.message);
    		budgetMessage.setTextColor(Color.RED); //text color

			Budgettoast.show(); 
			CountDownTimer toastCountDown1 = new CountDownTimer(2000,500) {
				public void onTick(long millisUntilFinished) {Budgettoast.show();}
				public void onFinish() {Budgettoast.cancel();}
			};
			toastCountDown1.start();
        }
	
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void budgetAlert() {
		
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Set Cart Budget");
	builder.setMessage("Rs");

	final EditText input = new EditText(this);
	input.setKeyListener(DigitsKeyListener.getInstance("0123456789")); //listener for text validation
	input.setSingleLine(); //for single line text input
	builder.setView(input);
	builder.setCancelable(false);
	
	// The listener set here does nothing; it only creates the Ok button, which is given its real
	// handler after show.
	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
	});


	final AlertDialog dialog = builder.create();
	dialog.show();
	// getButton returns the button only after show, and replacing its click handler keeps the
	// dialog open on bad input, where the builder's handler would dismiss it on every tap.
	Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	positiveButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Boolean wantToCloseDialog = true;

			String ed_text = input.getText().toString().trim();
			// Empty input keeps the dialog open with "Budget Required"; the digits-only key
			// listener already keeps signs and points out of the text.
			if(ed_text==null|ed_text.equals("")|ed_text.isEmpty())
			{		
			final Toast toast=	Toast.makeText(getBaseContext(),"Budget Required",Toast.LENGTH_LONG);
			final	TextView messageView = (TextView)toast.getView().findViewById(android.R.id.message);
						messageView.setTextColor(Color.WHITE);
						toast.show();
			wantToCloseDialog = false;
			}
					
				
				// A leading zero is refused, so "0" and "050" both keep the dialog open with
				// "Invalid".
				if(ed_text.startsWith("0")){
					final Toast toast=	Toast.makeText(getBaseContext(),"Invalid",Toast.LENGTH_LONG);
					
					final	TextView messageView = (TextView)toast.getView().findViewById(android.R.id.message);
								messageView.setTextColor(Color.WHITE);
								toast.show();
								wantToCloseDialog = false;
							
						}
				if(wantToCloseDialog){
					// For example, "1500" sets the budget to 1500.0 and closes the dialog.
					Controller.SetBudget(Double.valueOf(input.getText().toString()));
					dialog.dismiss();
				
				}
		}
	});
}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		

		
		//Cart icon and badge
		// update the icon
		
		 MenuItem itemCart = menu.findItem(R.id.action_mycart);
		 LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
		 // The badge shows the current number of cart entries as text.
		 BadgeDrawable.setBadgeCount(Activity_SaveCart.this, icon, String.valueOf(Controller.getCart().getCartSize()));
			
			
	           //User Name
			
			// get user data from session
			HashMap<String, String> user = session.getUserDetails();
			// The user menu item shows the session's "name" entry.
			String name = user.get("name");

		   	MenuItem itemUser = menu.findItem(R.id.ic_menu_user);
		   	itemUser.setTitle(name);

	   	return super.onCreateOptionsMenu(menu);
		   	
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
		
        // Handled items report true; anything else is left to the superclass.
        boolean returnValue = true;
        switch (item.getItemId()) {
           
        case R.id.action_mycart:
        	Intent myIntent = new Intent(getApplicationContext(),
					Activity_Cart.class);
			startActivity(myIntent);

        	
        	
        case android.R.id.home:
            finish();
            
            break;
            
            //Logout
            case R.id.ic_menu_logout:
    			// Clear the session data
    			session.logoutUser();
    			break;
           
        default:
            returnValue = super.onOptionsItemSelected(item);
            break;
            

        }
        return returnValue;
    }
	

	 @Override
		public boolean onPrepareOptionsMenu(Menu menu) {
		 // Runs on each menu preparation, including after invalidateOptionsMenu, so the badge is
		 // redrawn with the latest cart size.
		 MenuItem itemCart = menu.findItem(R.id.action_mycart);
		 LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
		 String cartString = String.valueOf(Controller.getCart().getCartSize());
		 BadgeDrawable.setBadgeCount(Activity_SaveCart.this, icon, cartString);
		 return super.onPrepareOptionsMenu(menu);
	 }

}
