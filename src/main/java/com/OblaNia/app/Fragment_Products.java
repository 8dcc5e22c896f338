/*
 * Shows the product catalogue in a list backed by Controller.list and loads it in batches from a
 * server. Each load is an AsyncTask that posts an action and a start index, then turns the JSON
 * reply into ModelAllProducts entries. The first view starts a load when
 * ProductAdapter.myAllProducts is empty; otherwise the cached Controller.list is bound again.
 * Reaching the bottom of the list while no search results are held asks for the batch after the
 * items already held. The bound ProductAdapter is also stored through Controller.setAdapter, so
 * the activity's search can restore it. A budget dialog stores a positive whole-number amount
 * through Controller.SetBudget.
 */
package com.OblaNia.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelAllProducts;
import com.QuabeVia.app.ProductAdapter;
import com.bhavin.horizontallistview.HorizontalListView;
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

public class Fragment_Products extends Fragment {
	private ListView listView;
	int cartIconsize = 0;
	/**
	 * The scroll loader asks for more only while this is below 2.
	 */
	private int pageCount = 0 ;
	boolean loadingMore = false;
	 /**
	  * Start index sent with the first load. Scroll loads compute theirs from the list size
	  * instead.
	  */
	 protected int start = 1;
		    /**
		     * Endpoint that every load posts to. It reaches doInBackground as params[0].
		     */
		    private final String serverUrl =  "http://catalog.example/android_db_index.php";
	        ArrayList<ModelAllProducts> RecomProductlist = new ArrayList<ModelAllProducts>();
	    HorizontalListView hlvSimple;
	    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		
        View rootView = inflater.inflate(R.layout.fragment_products, container, false);
        
        this.listView = (ListView) rootView.findViewById(R.id.listView1);
        hlvSimple = (HorizontalListView) rootView.findViewById(R.id.hlvSimpleList);
    	
    	// An empty myAllProducts is taken to mean nothing has been loaded yet, so the first batch
    	// is requested and onPostExecute binds the list adapter.
    	if(ProductAdapter.myAllProducts.isEmpty()){

				AsyncLoadingProductClass asyncRequestObject = new AsyncLoadingProductClass();
				// The three params are read in doInBackground as the URL, the action value and the
				// start index.
				asyncRequestObject.execute(serverUrl, "getProducts",String.valueOf(start));

			
    	}
    	else if(!Controller.list.isEmpty()){
    		
    		// Whenever the page is built again (the first view after login among them), binds the
    		// cached list.
    		ProductAdapter adapter = new ProductAdapter(getActivity(), Controller.list, Fragment_Products.this);
        	listView.setAdapter(adapter);

    		ProductAdapter dta = ((ProductAdapter) listView.getAdapter());
   		 dta.notifyDataSetChanged();
   		 
    		
    	
    	}
    	
      
    	ProductAdapter adapter = new ProductAdapter(getActivity(), Controller.list, Fragment_Products.this);

    	// Runs only when products and a bound adapter exist, which is the cached path. On a first
    	// load, onPostExecute stores the adapter instead.
    	if (!Controller.list.isEmpty() && listView.getAdapter() != null) {
    		Controller.setAdapter(listView.getAdapter());
    	}
    	adapter.notifyDataSetChanged();

    	listView.setOnScrollListener(onScrollListener());
    
    	
 

        return rootView;
	}
	
	
	private AbsListView.OnScrollListener onScrollListener() {
		
	    return new AbsListView.OnScrollListener() {

	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {

	            // With threshold 1, a load starts once the last visible position reaches count -
	            // 1, the final row. With 20 rows that is position 19.
	            final int threshold = 1;
	            int count = listView.getCount();

	            
	            // No paging while search results are held, because the list is then showing search
	            // results rather than the catalogue.
	            if (Controller.getListSearchCartsProducts().isEmpty()) {

		        	
		            // Checked only when scrolling stops, so a single fling ends in at most one
		            // request.
		            if (scrollState == SCROLL_STATE_IDLE) {
		                if (listView.getLastVisiblePosition() >= count - threshold && pageCount < 2) {
		                    AsyncLoadingProductClass asyncRequestObject = new AsyncLoadingProductClass();
					    	// Requests the products after those already held, so a batch that
					    	// failed is asked for again: with 20 held, the request asks for 21.
					    	asyncRequestObject.execute(serverUrl, "getProducts",String.valueOf(Controller.list.size()+1));
		                }
		            }
		       }	     

	         }

	        @Override
	       public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        }
	    };
	}
	

	@Override
	public void onResume() {
		// Both refreshes run before super.onResume each time the page is shown again.
		updateCart();
		updateListviews();
		super.onResume();
	}
	
	 public void updateCart() {
		// Rebuilds the host activity's options menu, which recounts the cart badge.
		getActivity().invalidateOptionsMenu();
	 }
	
	 public void updateListviews() {
		// Redraws the visible rows from the current data without replacing the adapter.
		listView.invalidateViews();
	 }
	
	 /**
	  * Asks for a cart budget in a dialog that cannot be cancelled and accepts digits only.
	  */
	 public void budgetAlert() {
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setTitle("Set Cart Budget");
			alertDialog.setMessage("Rs");

			final EditText input = new EditText(getActivity());

			input.setKeyListener(DigitsKeyListener
					.getInstance("0123456789"));
			input.setSingleLine();
			alertDialog.setView(input);
			alertDialog.setCancelable(false);

			// The listener here does nothing. The real handler is attached to the button after
			// show(), because the button exists only then. Setting it on the button keeps the
			// dialog open when the input fails the checks.
			alertDialog.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
				@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			final AlertDialog dialog = alertDialog.create();
			dialog.show();
			Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		b.setOnClickListener(new View.OnClickListener() {
				
				

				@Override
				public void onClick(View v) {

					// Each failed check clears this flag, so the dialog stays open and the user
					// can correct the input.
					Boolean wantToCloseDialog = true;
					String ed_text = input.getText().toString().trim();//get the text

					boolean isEmpty = ed_text.isEmpty();

					//do the validation
					if (ed_text == null | ed_text.equals("") | isEmpty) {
						//alert the user
											
				       	Toast toast = Toast.makeText(getActivity(), "Budget Required", Toast.LENGTH_LONG);
			        	TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
			        	t.setTextColor(Color.WHITE);
			  		    toast.show();
		
						wantToCloseDialog = false;
					}
					// A leading zero is rejected, so "0" and "050" both fail. Together with the
					// digits-only input, an accepted value is a positive whole number.
					if(ed_text.startsWith("0")){
						
				       	Toast toast = Toast.makeText(getActivity(), "Invalid", Toast.LENGTH_LONG);
			        	TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
			        	t.setTextColor(Color.WHITE);
			  		    toast.show();
		
						wantToCloseDialog = false;
					   
					}



					if (wantToCloseDialog) {	
						// The untrimmed text is parsed here. Since input is limited to digits, it
						// equals ed_text, so "1500" is stored as 1500.0.
						Controller.SetBudget(Double.valueOf(input.getText().toString()));

				       	Toast toast = Toast.makeText(getActivity(), "Item Added", Toast.LENGTH_SHORT);
			        	TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
			        	t.setTextColor(Color.WHITE);
			  		    toast.show();
		
						// Dismissed only on valid input, because the button's own listener no
						// longer closes the dialog.
						dialog.dismiss(); //dismiss the dialog

					}

				}
			});
		
		
		}

	    /**
	     * Posts one load request off the main thread, then appends the reply's products to
	     * Controller.list and refreshes the list on the main thread.
	     */
	    class AsyncLoadingProductClass extends AsyncTask<String, Void, String> {
	    	
	    	/**
	    	 * Built from the fragment's activity when the task object is created, so the task must
	    	 * be created while the fragment is attached.
	    	 */
	    	ProgressDialog pdLoading = new ProgressDialog(getActivity());

	        @SuppressWarnings("deprecation")
			@Override
	        protected String doInBackground(String... params) {
	        	
	        	HttpParams httpParameters = new BasicHttpParams();
	        	// Connecting and reading each get 5 seconds. A timeout ends in the IOException
	        	// branch, which leaves the result empty.
	        	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000); //timeout to connect
	        	HttpConnectionParams.setSoTimeout(httpParameters, 5000); //timeout to read
	        	HttpClient httpClient = new DefaultHttpClient(httpParameters);
	            HttpPost httpPost = new HttpPost(params[0]);
	           
	            // Stays empty on any failure. onPostExecute treats an empty result as a failed
	            // connection.
	            String jsonResult = "";
	            
	            try {            
	                
	            	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                	// Field getProducts carries the action from params[1], and start carries the
                	// index from params[2]. With 20 products held, a scroll load sends start=21.
                	nameValuePairs.add(new BasicNameValuePair("getProducts",params[1]));
                	nameValuePairs.add(new BasicNameValuePair("start",params[2]));
                	httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            	
	                HttpResponse response = httpClient.execute(httpPost);
	                jsonResult = inputStreamToString(
	                		response.getEntity().getContent()).toString();

	            } catch (ClientProtocolException e) {
	                e.printStackTrace();
	                
	               
	            } catch (IOException e) {
	                e.printStackTrace();
	               
	            }
	            
	            
	            return jsonResult;
	        }
	    
	        @Override
	        protected void onPreExecute() { 

	        	super.onPreExecute();      
	        	
	        	// The progress dialog is shown only when products already exist, so the first load
	        	// shows none. dismiss is still called on both result branches.
	        	if(!ProductAdapter.myAllProducts.isEmpty()){
		        	pdLoading.setMessage("\tloading products...");
		        	pdLoading.setCancelable(false);
		        	pdLoading.show();
	        	}

	        }

	        @Override
	        protected void onPostExecute(String result) {
	        	
	        	super.onPostExecute(result);
	        	// The page was left while the request ran; it asks again when it is shown again.
	        	if (getActivity() == null) {
	        		return;
	        	}
	        		        
	        	 if (!result.equals("") && result != null) {
	 	        	pdLoading.dismiss();
		            
		            try {            
		            	
		                //Getting the Json Array
		            	JSONArray myListsAll = new JSONArray(result);
		    			
		    			for(int i=0;i<myListsAll.length();i++){
		    				
		    				JSONObject jsonobject = (JSONObject) myListsAll.get(i);
		    				String ProductId = jsonobject.optString("ProductId");
		    				String P_Name = jsonobject.optString("P_Name");
		    				String P_SellingPrice = jsonobject.optString("P_SellingPrice");
		    				// Each product starts with a quantity of 1.
		    				final ModelAllProducts productObject = new ModelAllProducts(Integer.valueOf(ProductId),P_Name,1,Double.valueOf(P_SellingPrice));
		    			
		    				// Products are appended, so Controller.list grows with each batch and
		    				// its size gives the next start index.
		    				Controller.list.add(productObject);
		    			
		    			}
		    			
		    			// The first successful load binds a new adapter and stores it in
		    			// Controller. Later loads only call notifyDataSetChanged on the adapter
		    			// already bound over Controller.list.
		    			if(listView.getAdapter() == null){
		    				ProductAdapter adapter = new ProductAdapter(getActivity(), Controller.list, Fragment_Products.this);
		    	    		listView.setAdapter(adapter);

		    				if (!Controller.list.isEmpty()) {
		    		    		Controller.setAdapter(listView.getAdapter());
		    		    	}
		    			}
		    			else {
		    				ProductAdapter dta = ((ProductAdapter)listView.getAdapter());
		    				dta.notifyDataSetChanged();
		    			}
		            	
		            
		            } catch (JSONException e) {
		                // A malformed reply is only logged. Products added before the error stay
		                // in the list.
		                e.printStackTrace();
		          
		            }
		        	

	        	
	        } else {
	       		 // An empty result means the request failed or the server sent no body. Either
	       		 // way, a failure toast with white text is shown.
	       		 pdLoading.dismiss();

	        		 //Not Connected with Internet     			        
	        		        	Toast toast = Toast.makeText(getActivity(), "Internet Connection Failed",Toast.LENGTH_LONG);
				        	View view = toast.getView();
			  	        
				        	TextView t = (TextView) view.findViewById(android.R.id.message);
				        	t.setTextColor(Color.WHITE);
				  		    toast.show();
				        	
			        	}
			}
	        
	        
	       
	 
	        // Converting the input stream to String
	        private StringBuilder inputStreamToString(InputStream is) {
	            String rLine = "";
	            StringBuilder answer = new StringBuilder();
	            BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    
	            try {
	                // Lines are joined without separators. That does not change a JSON array,
	                // because line breaks between its tokens are only whitespace.
	                while ((rLine = br.readLine()) != null) {
	                    answer.append(rLine);
	                }
	            } catch (IOException e) {
	                // A read error is only logged. Whatever text was read before it is still
	                // returned.
	                e.printStackTrace();
	          
	            }
	           
	            return answer;
	        }
	       
	        
	    }
	
	
}
