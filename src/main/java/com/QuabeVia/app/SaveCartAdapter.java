/*
 * Shows the products of a saved cart as read-only rows of name, price and quantity, with no
 * buttons or cart actions; the list passed to the constructor is the one the adapter displays.
 */
package com.QuabeVia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.shopar.fyp.R;

import java.util.ArrayList;

public class SaveCartAdapter extends ArrayAdapter<ModelProducts> {
	
  	   private ArrayList<ModelProducts> mySaveCartProducts=new ArrayList<ModelProducts>();
  	   int cartIconsize=0;
  
    public SaveCartAdapter(Context context, ArrayList<ModelProducts> all) {
        super(context, 0,all);
        this.context=context;
        this.mySaveCartProducts=all;

    }
    
 
    @SuppressWarnings("unused")
	private Context context;
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
          // A recycled row view is reused and only its three text fields are rewritten, so every
          // field has to be set on every call or a row would keep an earlier product's values.
          if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.drawable.my_custom_savecart_layout, parent, false);
            }
           ModelProducts mProducts = getItem(position);    
           TextView listItemText = (TextView)convertView.findViewById(R.id.from_name);
           TextView listItemPriceText = (TextView) convertView.findViewById(R.id.plist_price_text);
           TextView listItemQty = (TextView)convertView.findViewById(R.id.cart_product_quantity);
              
           listItemText.setText(mProducts.getProductName());
           listItemPriceText.setText("Rs." +mProducts.getProductPrice());    
        
           listItemQty.setText(String.valueOf(mProducts.getProductQty()));

           
           return convertView;
    }
}
