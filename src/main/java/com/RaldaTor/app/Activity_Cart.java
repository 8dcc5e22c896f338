/*
 * Shows the shopping cart held in Controller, lets the user set a budget, save the cart under a
 * title in the local database, or post it to the server as an order, and lists recommended
 * products beside it. onCreate copies the cart into the static Productlist behind the CartAdapter,
 * marks the cart over or under budget, and either starts the recommender request or reuses ids
 * fetched earlier. updateCart, updateTextView and updateMainCart re-read Controller to refresh the
 * list, totals and buttons, and each calls invalidateOptionsMenu so the cart badge follows the
 * cart size. Proceeding posts the cart as JSON. Only after the server replies with success 1 does
 * a second ProceedCart call clear the cart.
 */
package com.RaldaTor.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.QuabeVia.app.CartAdapter;
import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelAllProducts;
import com.QuabeVia.app.ModelCart;
import com.QuabeVia.app.ModelProducts;
import com.QuabeVia.app.RecommendProductAdapter;
import com.OblaNia.app.Fragment_MainActivity;
import com.OblaNia.app.Fragment_MyCarts;
import com.Registeration.app.SessionManager;
import com.badgedrawer.app.BadgeDrawable;
import com.bhavin.horizontallistview.HorizontalListView;
import com.database.app.DatabaseHelper;
import com.shopar.fyp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Cart extends Activity {

	/**
	 * Endpoint for both the order post and the recommender request; each AsyncTask receives it as
	 * params[0].
	 */
	private final String serverUrl = "http://cartserver.example/android_db_index.php";
	String ExternalFontPath = "fonts/Asimov.otf";
	Fragment_MyCarts Fmycarts;
	TextView CartStatus;
	EditText Budget;
	SessionManager session;
	/**
	 * Snapshot of the cart size taken in onCreate. The budget watcher reads this value, not the
	 * live size, to decide whether to open the budget dialog.
	 */
	int cartSize;
	Button Proceed,CartSave;
	String password,username;
	HorizontalListView hlvSimple;
	public ArrayList<ModelProducts> SaveCartProductlist = new ArrayList<ModelProducts>();
	public ModelCart myCart = new ModelCart();
	Fragment_MainActivity frMain;
	/**
	 * Static, so every instance of this screen shares it. onCreate and updateMainCart clear and
	 * refill it from Controller's cart, and the CartAdapter is built on this same list object.
	 */
	public static  ArrayList<ModelProducts> Productlist = new ArrayList<ModelProducts>();
	/**
	 * Scratch list that collects deduplicated recommendations before it replaces
	 * Controller.RecommenderPlist. It is then swapped for a new list so the two never share one
	 * object.
	 */
	public static  ArrayList<ModelAllProducts> TempUserRecommenderPlist = new ArrayList<ModelAllProducts>();
	
	 /**
	  * Set by SaveCart and by the recommender task. The Save button in SaveCartAlert calls
	  * AlreadyTaken and SaveCart on it, so SaveCart must run before that dialog is used.
	  */
	 DatabaseHelper dbHelper;
		
	 /**
	  * Rebuilds the current title as a Spannable with one colour span over its full length and
	  * sets it back, so the colour applies to whatever title is set at call time.
	  */
	 private void setActionbarTextColor(ActionBar actBar, int color) {
		    String title = actBar.getTitle().toString();
		    Spannable spannableTitle = new SpannableString(title);
		    spannableTitle.setSpan(new ForegroundColorSpan(color),0, spannableTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    actBar.setTitle(spannableTitle);
		}
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features must be set before any content
		// is added.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_cart);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		ActionBar bar = getActionBar();
		
		// The title text is empty, so the span covers no characters and the bar shows no title
		// text next to the icon and back arrow.
		SpannableString s = new SpannableString("");
		s.setSpan(new TypefaceSpan(ExternalFontPath), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// adding icon with title
	    if (bar != null) {
	        // Enabling Up / Back navigation
	    	bar.setDisplayHomeAsUpEnabled(true);
	 	   	bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
	 	   	bar.setTitle(s);
	 	   	bar.setIcon(R.drawable.logoicon);
	 	   	setActionbarTextColor(bar, Color.BLUE);
	 	   	bar.setHomeAsUpIndicator(R.drawable.ic_backarrow);
	 	    bar.setDisplayHomeAsUpEnabled(true);
	   
	    }
	    
	    session = new SessionManager(getApplicationContext());
	    cartSize = Controller.getCart().getCartSize();
	    
	    CartStatus = (TextView)findViewById(R.id.CartStatus);
		TextView SubTotal = (TextView)findViewById(R.id.SubTotal);
		Budget = (EditText)findViewById(R.id.cart_budget);
		TextView ItemsNo = (TextView)findViewById(R.id.TotalItems);
		ListView listView = (ListView) findViewById(R.id.listView1);
		CartSave = (Button)findViewById(R.id.CartSave);
		Proceed = (Button)findViewById(R.id.Proceed);
		
		// A budget of zero or less is shown as 0 in the field.
		if(Controller.getBudget() > 0.0){
			Budget.setText(Controller.getBudget().toString());
		}else{
			Budget.setText("0");
		}		
		
		// Proceed and CartSave are made visible only with two or more items, and CartSave also
		// needs getIsSaved() to be true. With a single item the list is still filled, but neither
		// button is shown here.
		if(cartSize > 0){
			if(cartSize >1){
				if(Controller.getIsSaved()){
					CartSave.setVisibility(Button.VISIBLE);	
				}
					Proceed.setVisibility(Button.VISIBLE);
			}
			ItemsNo.setText(cartSize+" Items");	
			// Cleared first because Productlist is static and may still hold items from an earlier
			// instance.
			Productlist.clear();
			for(int i=0;i<cartSize;i++){
				Productlist.add(Controller.getCart().getProducts(i));
			}
			CartAdapter adapter = new CartAdapter(this, Productlist);
			SubTotal.setText(Controller.getProductSubTotal()+" PKR");
			listView.setAdapter(adapter);
			
			// A positive value from checkOverBudget marks the cart OverBudget. Zero or a negative
			// value marks it UnderBudget.
			if(Controller.checkOverBudget() > 0.0){
				CartStatus.setTextColor(Color.RED);
				CartStatus.setText("OverBudget");
				
				
	        }else{
	        	CartStatus.setTextColor(Color.parseColor("#2bcbc0"));
	        	CartStatus.setText("UnderBudget");
	        	
	        }
		/**RECOMMENDER **/
			username=session.getUserDetails().get("name");
						
			// An empty id list means no recommendations are stored yet, so the old list is cleared
			// and the request starts. Otherwise the stored recommendations are shown without a
			// network call.
			if(Controller.UserRecommenderPlistId.isEmpty()){
				Controller.RecommenderPlist.clear();
			   AsyncRecommenderClass asyncRequestObject = new AsyncRecommenderClass();
			   // The three arguments become params[0..2] in AsyncRecommenderClass: the url, the
			   // username, and the value posted under the priori key.
			   asyncRequestObject.execute(serverUrl,username,"priori");
	
			}else{
				
				// getting horizontal list view from layout 
				hlvSimple = (HorizontalListView) findViewById(R.id.hlvSimpleList);
				// setting RecommendProductAdapter, without the products already in the cart
				Controller.AssociationRecommender();
				RecommendProductAdapter adapter1 = new RecommendProductAdapter(this, Controller.RecommenderPlist);
	            // calling notifyDataSetChanged() to update the view if data has been changed.
				adapter1.notifyDataSetChanged();
				hlvSimple.setAdapter(adapter1);
			
			}    
			
		}else{
			// With an empty cart both action buttons are hidden and no recommender request is
			// made.
			CartSave.setVisibility(Button.GONE);	
			Proceed.setVisibility(Button.GONE);	
			CartStatus.setTextColor(Color.parseColor("#2bcbc0"));
        	CartStatus.setText("Empty");
		}
		
		session.checkLogin();
		// Keeps Controller's budget in step with the field. Clearing the field writes "0" back,
		// which fires this watcher again with "0" and so stores 0.0. For example, deleting "1500"
		// leaves "0" and a budget of 0.0, and if the cart had items at onCreate the budget dialog
		// opens.
		Budget.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
				if(TextUtils.isEmpty(arg0.toString().trim())){
					Budget.setText("0");	
				if(cartSize > 0){
					budgetAlert();	
				}
				}else{
					Controller.SetBudget(Double.valueOf(Budget.getText().toString()));
					
				}
	   		 }
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {} 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			 
			}
			});
}
	

	/**
	 * Asks for a budget in a dialog that cannot be cancelled and stays open until the input passes
	 * both checks.
	 */
	public void budgetAlert() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Set Cart Budget");
		builder.setMessage("Rs");
		final EditText input = new EditText(this);
		
		// Only the digits 0 to 9 can be typed, so no sign or decimal point reaches Double.valueOf
		// below.
		input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		input.setSingleLine();
		builder.setView(input);
		builder.setCancelable(false);
		// This listener is empty because it is replaced after show(). A builder listener always
		// dismisses the dialog, while the button's own OnClickListener set below can keep it open.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		@Override
		    public void onClick(DialogInterface dialog, int which) {
				}
		});
		
		        final AlertDialog dialog = builder.create();
		        dialog.show();
		        // getButton returns the button only after the dialog is shown, so this must follow
		        // dialog.show().
		        Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		        theButton.setOnClickListener(new View.OnClickListener() {


		                @Override
		                public void onClick(View v) {
		                       Boolean wantToCloseDialog = true;
		                       String ed_text = input.getText().toString().trim();
		                       boolean empty = ed_text.isEmpty();
		                       if(ed_text == null |ed_text.equals("") |empty){
		                              Toast toast = Toast.makeText(getBaseContext(), "Budget Required", Toast.LENGTH_LONG);
		                              TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
		                              t.setTextColor(Color.WHITE);
		                              toast.show();
		                              wantToCloseDialog = false;
		                       }
		                       
		                       
		                       // Rejects any value with a leading zero, such as "0" or "0500".
		                       // "500" passes both checks.
		                       if(ed_text.startsWith("0")){
		                    	   Toast toast = Toast.makeText(getBaseContext(), "Invalid", Toast.LENGTH_LONG);
		                           TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
		                           t.setTextColor(Color.WHITE);
		                           toast.show();                             
		                           wantToCloseDialog = false;
		                       }
		                       

		                       if(wantToCloseDialog){
		                               // Setting the field also fires the budget watcher, which
		                               // stores the same value. SetBudget then runs again directly
		                               // with that value.
		                               Budget.setText(input.getText().toString());
		                               Controller.SetBudget(Double.valueOf(input.getText().toString()));
		                               
		                               dialog.dismiss(); 
		                       }
		                       //else dialog stays open
		                }
		        });

		        
	}

	/**
	 * Re-reads the subtotal, item count and budget state from Controller. Unlike onCreate, an
	 * empty cart is shown in white here.
	 */
	public void updateTextView(){
		TextView SubTotal = (TextView)findViewById(R.id.SubTotal);
		TextView ItemsNo = (TextView)findViewById(R.id.TotalItems);
		TextView CartStatus = (TextView)findViewById(R.id.CartStatus);
		SubTotal.setText(Controller.getProductSubTotal()+" PKR");
		ItemsNo.setText((Controller.getCart().getCartSize())+" Items");
		
		if(Controller.getCart().getCartSize() <= 0 ){
		CartStatus.setTextColor(Color.WHITE);
		CartStatus.setText("Empty");
		}
		else{
		if(Controller.checkOverBudget() > 0.0){
		CartStatus.setTextColor(Color.RED);
		CartStatus.setText("OverBudget");
		}else{
        CartStatus.setTextColor(Color.parseColor("#2bcbc0"));
		CartStatus.setText("UnderBudget");
		}
		}
		// Makes the framework call onPrepareOptionsMenu again, so the cart badge shows the new
		// size.
		invalidateOptionsMenu();
		}
	
	/**
	 * Tells the existing CartAdapter that Productlist has changed. It requires that onCreate or
	 * updateMainCart has already put a CartAdapter on the list.
	 */
	public void updateCart(){
		ListView listView = (ListView)findViewById(R.id.listView1);
	    CartAdapter adapter = (CartAdapter) listView.getAdapter();
	    adapter.notifyDataSetChanged();
	    /** Recommender */
	    if(!(Controller.UserRecommenderPlistId.isEmpty())){
			((RecommendProductAdapter) hlvSimple.getAdapter()).notifyDataSetChanged();
	    // These visibility rules sit inside the recommender branch, so they run only when
	    // recommendation ids exist. More than one item shows Proceed, plus CartSave while the cart
	    // is marked saved; one item or none hides both.
	    if(Controller.getCart().getCartSize()>1){
	    	if(Controller.getIsSaved()){
				CartSave.setVisibility(Button.VISIBLE);	
			}
			Proceed.setVisibility(Button.VISIBLE);	
		}
	    if(Controller.getCart().getCartSize()<=1){
			Proceed.setVisibility(Button.GONE);
			CartSave.setVisibility(Button.GONE);
		}
	    
	    }
	   invalidateOptionsMenu();
	}
	
	/**
	 * Rebuilds Productlist from Controller's cart and installs a new CartAdapter, where updateCart
	 * only notifies the existing one. With an empty cart the old list and adapter are left as they
	 * are.
	 */
	public void updateMainCart(){
		if(Controller.getCart().getCartSize() > 0){
		ListView listView = (ListView)findViewById(R.id.listView1);
		Productlist.clear();
		for(int i=0;i<Controller.getCart().getCartSize();i++){
			
			Productlist.add(Controller.getCart().getProducts(i));
		}
		CartAdapter adapter = new CartAdapter(this, Productlist);
	    listView.setAdapter(adapter);
		}
	   invalidateOptionsMenu();
	  // Only hides the buttons and never shows them; showing them again happens in onCreate or
	  // updateCart.
	  if(Controller.getCart().getCartSize()<=1){
			Proceed.setVisibility(Button.GONE);
			CartSave.setVisibility(Button.GONE);
		}
	}
	
	
	/**
	 * Runs from the Proceed button and again from AsyncProceedDataClass after a successful post.
	 * The first call, on a saved cart with two or more items, posts the cart and returns. The
	 * second call finds isSaved false and falls through to clearing the cart. With exactly one
	 * item, only the buttons are hidden.
	 */
	public void ProceedCart(View v){
		if(Controller.getCart().getCartSize() > 0 ){
			Proceed.setVisibility(Button.GONE);	
		CartSave.setVisibility(Button.GONE);		
		}
		if(Controller.getCart().getCartSize()>1){
			Proceed.setVisibility(Button.GONE);	
		CartSave.setVisibility(Button.GONE);
		
		if(Controller.getIsSaved()){	
		ArrayList<String> CartProductlist = new ArrayList<String>();
		
		// Flattens each product into three strings in a fixed order: quantity, product id, user
		// id. Two products give six entries: q1, id1, u, q2, id2, u.
		for(int i=0;i<Controller.getCart().getCartSize();i++){
		CartProductlist.add(String.valueOf(Controller.getCart().getProducts(i).getProductQty()));
		CartProductlist.add(String.valueOf(Controller.getCart().getProducts(i).getProductId()));
		CartProductlist.add(String.valueOf(Controller.getUserID()));
		}
		
		JSONObject JSONProceedCart = new JSONObject();
		JSONObject JSONMainProceedCart = new JSONObject();
		JSONObject plTemp;
        int plcount = 0;
//Products details to JSON object 
        for (int pl = 0; pl<CartProductlist.size(); pl++) {
            try 
            {
                plTemp = new JSONObject();
                // The two pl++ in the body plus the loop's own pl++ advance pl by three on each
                // pass, so each pass reads one triple. With six entries pl starts at 0 and then 3,
                // which builds objects keyed "0" and "1".
                plTemp.put("P_Qty", CartProductlist.get(pl++));
                plTemp.put("P_Id", CartProductlist.get(pl++));
                plTemp.put("UserId", CartProductlist.get(pl));
                
	            // Keys are the running count as strings, so the server receives an object keyed
	            // "0", "1" and so on, not a JSON array.
	            JSONProceedCart.put(String.valueOf(plcount++), plTemp);
	        } 
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
        }
        try {
        	// The body becomes {"ProceedCart":{"0":{"P_Qty":..,"P_Id":..,"UserId":..},...}}. It is
        	// sent as the ProceedCart form field, with ProceedMode set to the literal
        	// "ProceedMode".
        	JSONMainProceedCart.put("ProceedCart", JSONProceedCart);
        	   AsyncProceedDataClass asyncRequestObject = new AsyncProceedDataClass();
			    asyncRequestObject.execute(serverUrl,"ProceedMode",String.valueOf(JSONMainProceedCart));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    	// The cart is emptied once the server has taken it (AsyncProceedDataClass).
    	return;
     
	  }
		// Reached when the cart has more than one item and is not marked saved. It clears the cart
		// products, the shared Productlist, the budget and the subtotal, then refreshes the views.
		ModelCart.cartProducts.clear();
		Productlist.clear();	 
		Controller.SetBudget(0.0);
		Controller.NewProductSubTotal(0.0);
		invalidateOptionsMenu();
	  	// Setting "0" fires the budget watcher, which stores 0.0 once more.
	  	Budget.setText("0");
	  	CartStatus.setText("Empty");
	  	updateCart();
		updateTextView();	
	  }
	}
	
	/**
	 * Opens the local database, then shows the title dialog. isSaved is set to false as soon as
	 * the dialog is shown, before the user picks Save or Cancel.
	 */
	@SuppressWarnings("deprecation")
	public void SaveCart(View v){
		if(Controller.getCart().getCartSize() > 0){
		dbHelper = new DatabaseHelper(getApplicationContext());
		try {
		// The database is prepared before the dialog appears, so dbHelper is ready when Save
		// checks the name.
		dbHelper.createDataBase();
		}catch (IOException e)
		{
		   e.printStackTrace();
		}
		
		SaveCartAlert();
		Controller.setIsSaved(false);
		}else{
			Toast toast = Toast.makeText(getBaseContext(), "Cart is Empty", Toast.LENGTH_SHORT);
            TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
            t.setTextColor(Color.WHITE);
			toast.show();  
			CartSave.setVisibility(Button.GONE);	
			CartStatus.setTextColor(Color.parseColor("#2bcbc0"));
        	CartStatus.setText("Empty");
		}
		
	}
	
	
	/**
	 * Asks for a cart title and saves the cart to the local database on Save. The title starts as
	 * MyCart, fully selected, so typing replaces it.
	 */
	public void SaveCartAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Cart Title");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine();
        input.setText("MyCart");
        input.selectAll();
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
        @Override
            public void onClick(DialogInterface dialog, int which) {
                }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
                public void onClick(DialogInterface dialog, int which) {
                    }
            });
                final AlertDialog dialog = builder.create();
                dialog.show();
                Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // As in budgetAlert, this replaces the builder's listener so the dialog stays open
                // on invalid input.
                theButton.setOnClickListener(new View.OnClickListener() {


                        @SuppressWarnings("deprecation")
						@Override
                        public void onClick(View v) {
                               Boolean wantToCloseDialog = true;
                               String ed_text = input.getText().toString().trim();
                               boolean empty = ed_text.isEmpty();
                               if(ed_text == null |ed_text.equals("") |empty){
                                      final Toast toast = Toast.makeText(getBaseContext(), "Enter cart name", Toast.LENGTH_LONG);
                                      TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
                                      t.setTextColor(Color.WHITE);
                                      toast.show();
                                      
                                      // Shows the toast again on each tick and cancels it when the
                                      // timer ends, so it stays for about one second instead of
                                      // its own length.
                                      new CountDownTimer(1000, 900)
                                      {
                                         public void onTick(long millisUntilFinished)
                                         {toast.show();} 
                                         public void onFinish()
                                         {toast.cancel();}
                                   } .start();
                                      
                                      wantToCloseDialog = false;
                               }
                               
                               // This check runs even when the name is empty, so one tap can show
                               // both toasts; either failure keeps the dialog open.
                               if(dbHelper.AlreadyTaken(ed_text)){
                                      final Toast toast = Toast.makeText(getBaseContext(), "Cart Name Already Exist", Toast.LENGTH_LONG);
                                      TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
                                      t.setTextColor(Color.WHITE);
                                      toast.show();
                                      
                                      new CountDownTimer(1000, 900)
                                      {
                                         public void onTick(long millisUntilFinished)
                                         {toast.show();} 
                                         public void onFinish()
                                         {toast.cancel();}
                                   } .start();
                                      
                                      wantToCloseDialog = false;
                               }
                               

                               if(wantToCloseDialog){
                                      // Writes the cart header first: title, subtotal, budget,
                                      // user id and the status label text shown right now. Product
                                      // rows are written and the dialog closed only if this
                                      // returns true. On false, the dialog stays open with no
                                      // message.
                                      if(dbHelper.SaveCart(input.getText().toString(),Controller.getProductSubTotal(),Controller.getBudget(),Controller.getUserID(),CartStatus.getText().toString())){
                                               
                                               // Writes one row per cart product with its quantity,
                                               // product id and user id.
                                               for(int i=0;i < Controller.getCart().getCartSize(); i++){
                                            	   dbHelper.SaveCartProducts(Controller.getCart().getProducts(i).getProductQty(), Controller.getCart().getProducts(i).getProductId(),Controller.getUserID());
                                               }
                                                   
                                      	      final Toast toast = Toast.makeText(getBaseContext(), "Cart Saved.", Toast.LENGTH_SHORT);
                                      	      TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
                                      	      t.setTextColor(Color.WHITE);
                                      	      toast.show();
                                      	      	
                                      	      new CountDownTimer(1000, 900)
                                      	      {
                                      	         public void onTick(long millisUntilFinished)
                                      	         {toast.show();} 
                                      	         public void onFinish()
                                      	         {toast.cancel();}
                                      	} .start();
                                      
                                             dialog.dismiss();
                                             // onCreate and updateCart show this button only while
                                             // getIsSaved() is true, and SaveCart has already set
                                             // it false.
                                             CartSave.setVisibility(Button.GONE);	
                                      }
                               }
                               //else dialog stays open
                        }
                });
                // Cancel only closes the dialog; isSaved stays false, as SaveCart left it.
                Button theButton1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                theButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                         dialog.dismiss();
                } 
                });

                
        }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The Up arrow finishes this activity and returns to whatever screen is below it on the
		// back stack.
		case android.R.id.home: {
			finish();
			return true;
		}

		case R.id.ic_menu_logout:
			session.logoutUser();
			
			return true;	
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// The cast needs the cart icon to be a LayerDrawable; BadgeDrawable draws the item count
		// on it.
		final MenuItem itemCart = menu.findItem(R.id.action_mycart);
    	LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
    	
    	  BadgeDrawable.setBadgeCount(this, icon,String.valueOf(Controller.getCart().getCartSize()));

		username=session.getUserDetails().get("name");
		MenuItem itemUser = menu.findItem(R.id.ic_menu_user);
        itemUser.setTitle(username);
        
        
	    return super.onCreateOptionsMenu(menu);
	}	

	/**
	 * Runs again after each invalidateOptionsMenu call, so the badge follows the live cart size.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final MenuItem itemCart = menu.findItem(R.id.action_mycart);
    	LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
    	BadgeDrawable.setBadgeCount(this, icon,String.valueOf(Controller.getCart().getCartSize()));
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Posts the order off the main thread. Its progress dialog cannot be cancelled and covers the
	 * screen until onPostExecute dismisses it.
	 */
	private class AsyncProceedDataClass extends AsyncTask<String, Void, String> 
    {

		ProgressDialog pdLoading = new ProgressDialog(Activity_Cart.this);
		
		@Override
		protected String doInBackground(String... params)
		{			
			HttpParams httpParameters = new BasicHttpParams();
    	// Sets a 5-second limit for connecting and another for waiting on data.
    	HttpConnectionParams.setConnectionTimeout(httpParameters,5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
   		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(params[0]);
		String jsonResult = "";
		try 
		{
		   List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
           nameValuePairs.add(new BasicNameValuePair("ProceedMode", params[1]));
           nameValuePairs.add(new BasicNameValuePair("ProceedCart", params[2]));
           httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		   HttpResponse response = httpClient.execute(httpPost);
           // Any exception leaves jsonResult as the empty string, which onPostExecute treats as a
           // failed connection.
           jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
           System.out.println("Returned Json object "+jsonResult);
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return jsonResult;
		}
   
@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//set message of the dialog
			pdLoading.setMessage("\tProceeding...");
			//show dialog
			pdLoading.setCancelable(false);
			pdLoading.show();
		}
		
@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pdLoading.dismiss();
			System.out.println("Resulted Value: " + result);

			// Proceeds only when the body parses as JSON with success equal to 1. An empty body,
			// text that is not JSON, or any other success value shows the connection toast and
			// leaves the cart as it is.
			if (result.equals("") || result == null || returnParsedJsonObject(result) != 1) {
				Toast toast = Toast.makeText(getBaseContext(), "Internet Connection Failed", Toast.LENGTH_LONG);
				TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
				t.setTextColor(Color.WHITE);
				toast.show();
				return;
			}
			// The server has the order; with nothing left to post, ProceedCart empties the cart.
			Controller.setIsSaved(false);
			ProceedCart(Proceed);
		}
		
/**
 * Reads the whole body line by line and joins the lines with the line breaks dropped. A read error
 * returns whatever was read before it.
 */
private StringBuilder inputStreamToString(InputStream is) 
{
String rLine = "";
StringBuilder answer = new StringBuilder();
BufferedReader br = new BufferedReader(new InputStreamReader(is));

try {
	while ((rLine = br.readLine()) != null) {
		answer.append(rLine);
	}
}

	catch (IOException e) {
		e.printStackTrace();
	}
	return answer;
}

	}

	/**
	 * Returns the integer under "success", or 0 if the text is not JSON or has no such key;
	 * onPostExecute treats 0 as failure.
	 */
	private int returnParsedJsonObject(String result) {
        JSONObject resultObject = null;
        int returnedResult = 0;
        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }
    
	/**
	 * Fetches recommended product ids for the user, looks each one up in the local database, and
	 * shows the results in the horizontal list.
	 */
	class AsyncRecommenderClass extends AsyncTask<String, Void, String> 
    {

		ProgressDialog pdLoading = new ProgressDialog(Activity_Cart.this);
		
		@Override
		protected String doInBackground(String... params)
		{			
			HttpParams httpParameters = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParameters,5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
	   		HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(params[0]);
			String jsonResult = "";
			try 
			{
			   List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	           nameValuePairs.add(new BasicNameValuePair("username", params[1]));
	           nameValuePairs.add(new BasicNameValuePair("priori", params[2]));
	           httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			   HttpResponse response = httpClient.execute(httpPost);
	           jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
			} 
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			return jsonResult;
			}
	   
	@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//set message of the dialog
				pdLoading.setMessage("\tRecommending Items...");
				//show dialog
				pdLoading.setCancelable(false);
					pdLoading.show();
		}
			
	@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
	
				// An empty body, from an exception or from no content, only dismisses the dialog
				// and leaves the recommendations empty.
				if (!(result.equals("")) && !(result == null)) 
				{
					
					pdLoading.dismiss();
				
					
				try {
					dbHelper = new DatabaseHelper(getApplicationContext());
				    try {
				    dbHelper.createDataBase();
				    }catch (IOException e)
				    {
				  	  e.printStackTrace();
				    }
				    
					// The response is a JSON array of product ids. Each entry is passed as a
					// string to dbHelper.getProducts.
					JSONArray MyListsAll = new JSONArray(result);
					ArrayList<String> ProductIds = new ArrayList<String>();
					
    			    for(int j =0; j < MyListsAll.length(); j++)
				    {
    			    List<String> ListProducts = dbHelper.getProducts(MyListsAll.get(j).toString());
				    // The lookup row is read by position: index 0 is the id, index 2 the name and
				    // index 3 the price. Quantity is fixed at 1.
				    ModelAllProducts productObject = new ModelAllProducts(Integer.valueOf(ListProducts.get(0)),ListProducts.get(2),1,Double.valueOf(ListProducts.get(3)));
				    Controller.RecommenderPlist.add(productObject);
				    ListProducts.clear();
		        }
    			    
    			   // Keeps the first occurrence of each id. Ids go into UserRecommenderPlistId as
    			   // they are accepted, so repeats within one response are dropped too: [5, 7, 5]
    			   // yields 5 and 7. Once that id list is non-empty, onCreate reuses these results
    			   // instead of fetching again.
    			   for(int j=0;j<Controller.RecommenderPlist.size();j++){
   	   			if(!CheckDuplicate(String.valueOf(Controller.RecommenderPlist.get(j).getProductId()))){
   	   				Controller.UserRecommenderPlistId.add(String.valueOf(Controller.RecommenderPlist.get(j).getProductId()));
	   	  	    ModelAllProducts productObject1 = new ModelAllProducts(Controller.RecommenderPlist.get(j).getProductId(),Controller.RecommenderPlist.get(j).getProductName(),1,Controller.RecommenderPlist.get(j).getProductPrice());
                TempUserRecommenderPlist.add(productObject1);
   	   			}
   	   			}
   	   			// Replaces Controller's list with the deduplicated one; the new Temp list keeps
   	   			// later fills from writing into it.
   	   			Controller.RecommenderPlist = TempUserRecommenderPlist;
   	   			TempUserRecommenderPlist = new ArrayList<ModelAllProducts>();
   	   			
    			   // getting horizontal list view from layout 
    				hlvSimple = (HorizontalListView) findViewById(R.id.hlvSimpleList);
    				// setting RecommendProductAdapter, without the products already in the cart
    				Controller.AssociationRecommender();
    				RecommendProductAdapter adapter = new RecommendProductAdapter(Activity_Cart.this, Controller.RecommenderPlist);
    	            // calling notifyDataSetChanged() to update the view if data has been changed.
    				adapter.notifyDataSetChanged();
    				hlvSimple.setAdapter(adapter);
    				
					
    				
    				
				} catch (JSONException e) {
				// If the JSON is malformed, the horizontal list gets no adapter; the dialog was
				// already dismissed above.
				e.printStackTrace();
				}
				
				}else{
					pdLoading.dismiss();
				}		
				
			}
	/**
	 * Scans every stored id with no early exit and returns true if any of them equals Pid.
	 */
	private boolean CheckDuplicate(String Pid) {
		Boolean duplicate = false;
		
		for(int i=0;i<Controller.UserRecommenderPlistId.size();i++){
			if(Pid.equals(Controller.UserRecommenderPlistId.get(i)))
				duplicate = true;
		}
		return duplicate;
		}
	/**
	 * Works the same way as the order task's reader: it joins the lines without line breaks and
	 * returns the partial text on a read error.
	 */
	private StringBuilder inputStreamToString(InputStream is) 
	{
	String rLine = "";
	StringBuilder answer = new StringBuilder();
	BufferedReader br = new BufferedReader(new InputStreamReader(is));
	
	try {
		while ((rLine = br.readLine()) != null) {
			answer.append(rLine);
		}
	}
	
		catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
			}
	    
	}
	
}
