/*
 * Lists recommended products, each with a button that puts it into the shared cart held by
 * Controller. The list handed to the constructor is kept both as myRecommendProducts and as the
 * adapter's own backing list, so removing an entry from it removes that row from the view on the
 * next refresh. When the adapter is hosted by Activity_Cart, each cart change is followed by calls
 * on that activity to redraw its cart figures.
 */
package com.QuabeVia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.RaldaTor.app.Activity_Cart;
import com.OblaNia.app.Fragment_Products;
import com.shopar.fyp.R;

import java.util.ArrayList;

public class RecommendProductAdapter extends ArrayAdapter<ModelAllProducts> {
	public ArrayList<ModelAllProducts> myRecommendProducts=new ArrayList<ModelAllProducts>();
 	Fragment_Products myFragment;
 	@SuppressWarnings("unused")
	private Context context;
 	
  	   int cartIconsize=0;
     	int count;

  
    public RecommendProductAdapter(Context context, ArrayList<ModelAllProducts> all) {
        super(context, 0,all);
        this.context=context;
        // Same list object the superclass displays, so edits made through this field change the
        // rows shown.
        this.myRecommendProducts=all;

    }
  	
  
    
    
  
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       		
    	   final ModelAllProducts RecommendProducts = getItem(position);    
          if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.drawable.my_custom_list_recommendproduct, parent, false);
            }
           final Button addBtn = (Button)convertView.findViewById(R.id.CartSave);
           
           final TextView pname = (TextView) convertView.findViewById(R.id.pname);
  
           pname.setText(RecommendProducts.getProductName() + "\n"+
           "Rs"+RecommendProducts.getProductPrice());
          
           // A product already in the cart is taken out of the list and its button hidden, and a
           // hosting Activity_Cart refreshes its cart and main cart views.
           if(Controller.getCart().checkProductInCart(RecommendProducts.getProductId()))
          {
        	  myRecommendProducts.remove(position);
        	  notifyDataSetChanged();
        	   addBtn.setVisibility(View.INVISIBLE);
        	if (context instanceof Activity_Cart) {
        	 ((Activity_Cart)context).updateCart();
        	 }
           if (context instanceof Activity_Cart) {
       		((Activity_Cart)context).updateMainCart();
       	    }
          }
           
           else
           {
           addBtn.setVisibility(View.VISIBLE);
           }
          addBtn.setOnClickListener(new View.OnClickListener() {
 			
				public void onClick(View v) {
 			
             addBtn.setVisibility(View.INVISIBLE);
 			    Controller.setIsSaved(true);
 			    
 			    // With no budget set (zero), a hosting Activity_Cart is asked to prompt for one,
 			    // and the product is then added in the same tap as in the other branch, with the
 			    // text view updated before the row is dropped.
 			    if(Controller.getBudget()==0)
 			    {
 			  
             		if (context instanceof Activity_Cart) {
             		((Activity_Cart)context).budgetAlert(); 
             	    }
             		 
             		
             		// The product is read by position before it is removed at the end of this
             		// branch; removing first would shift later rows down and add the wrong
             		// product, for example the item that was at position 3 instead of the one
             		// tapped at 2.
             		Controller.getCart().setProducts(myRecommendProducts.get(position));
             		Controller.SetProductSubTotal(RecommendProducts.getProductPrice());   	
             		cartIconsize = Controller.getCart().getCartSize();
             		notifyDataSetChanged();
             		addBtn.setVisibility(View.INVISIBLE);
             		if (context instanceof Activity_Cart) {
             		 ((Activity_Cart)context).updateCart();
             		 }
                   if (context instanceof Activity_Cart) {
               		((Activity_Cart)context).updateMainCart();
               	    }
             		
             		if (context instanceof Activity_Cart) {
                		((Activity_Cart)context).updateTextView();
                	    } 
             		myRecommendProducts.remove(position);
              	    notifyDataSetChanged();
             }
 			    else
 			    {
 			    addBtn.setVisibility(View.INVISIBLE);
        		// Same steps as above: add to the Controller cart, hand the price to
        		// SetProductSubTotal and record the cart size, then drop the row from the list.
        		Controller.getCart().setProducts(myRecommendProducts.get(position));
        		Controller.SetProductSubTotal(RecommendProducts.getProductPrice());   	
        		cartIconsize = Controller.getCart().getCartSize();
        		notifyDataSetChanged();
        		myRecommendProducts.remove(position);
        		if (context instanceof Activity_Cart) {
        		((Activity_Cart)context).updateTextView();
        	    }
        		if (context instanceof Activity_Cart) {
        		 ((Activity_Cart)context).updateCart();
        		 }
              if (context instanceof Activity_Cart) {
          		((Activity_Cart)context).updateMainCart();
          	    }
 			    
 			}
 			  
        }
        
     });
         return convertView;
    }
    

}
