/*
 * Shows the products in the shopping cart as rows with name, price and quantity, and lets the user
 * delete a row or change its quantity. Each button handler updates the shared cart and running
 * subtotal held in Controller, then asks the hosting Activity_Cart, when it is the context, to
 * refresh its totals and cart views. Positions index both this adapter's list and Controller's
 * cart, so the two must stay in the same order.
 */
package com.QuabeVia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTor.app.Activity_Cart;
import com.shopar.fyp.R;

import java.util.ArrayList;

public class CartAdapter extends ArrayAdapter<ModelProducts>
{
    int cartIconsize = 0;
    /**
     * Set to the very list passed to the constructor, so removals made here also change the
     * caller's list.
     */
    private ArrayList<ModelProducts> myProducts = new ArrayList<ModelProducts>();
    private Context context;

    public CartAdapter(Context context, ArrayList<ModelProducts> all)
    {
        super(context, 0, all);
        this.context = context;
        myProducts = all;
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public ModelProducts getProducts(int pPosition)
    {
        return myProducts.get(pPosition);
    }


    // the actual opeartion of android adapter class
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled row view is reused as is and only a null one is inflated; every text and
        // listener is set again below, so nothing from the previous item stays on the row.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.drawable.my_custom_cart_layout, parent, false);
        }
        // Final so the click listeners below capture the item shown in this row.
        final ModelProducts mProducts = getItem(position);
        TextView listItemText = (TextView)convertView.findViewById(R.id.from_name);

        TextView listItemPriceText = (TextView)convertView.findViewById(R.id.plist_price_text);

        final TextView listItemQty= (TextView)convertView.findViewById(R.id.cart_product_quantity);

        listItemText.setText(mProducts.getProductName());
        listItemPriceText.setText("Rs." + mProducts.getProductPrice());
        listItemQty.setText(String.valueOf(mProducts.getProductQty()));

        //Dlt Btn
        ImageView dltBtn = (ImageView)convertView.findViewById(R.id.dlt_btn);
        ImageView PlusBtn = (ImageView)convertView.findViewById(R.id.plus_btn);
        ImageView MinusBtn = (ImageView)convertView.findViewById(R.id.minus_btn);

        // Delete takes the row's whole line total off the subtotal, removes the row from this list
        // and from the shared cart at the same position, then refreshes; nothing happens while the
        // subtotal is zero or below.
        dltBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Controller.setIsSaved(true);
                ModelAllProducts productObject = new ModelAllProducts(mProducts.getProductId(),mProducts.getProductName(),1,mProducts.getProductPrice());

                // When the product's id is in the user's recommender id list, a one-unit copy of
                // it is added to RecommenderPlist.
                if(Controller.checkProductInRecommenderlist(mProducts.getProductId()))
                {
                    Controller.RecommenderPlist.add(productObject);
                }

                int qty = mProducts.getProductQty();
                Double price = mProducts.getProductPrice();
                Double SubTotal = Controller.getProductSubTotal();

                // For several units the line total is qty times price: 3 units at 50.0 with a
                // subtotal of 400.0 leave 250.0. A single unit takes just its price off.
                if (qty > 1 && SubTotal > 0.0)
                {
                    price = qty *price;
                    Controller.NewProductSubTotal(SubTotal - price);
                    myProducts.remove(position);
                    Controller.getCart().RemoveProduct(position);
                    notifyDataSetChanged();

                    // The three refreshes run only when the adapter was built with an
                    // Activity_Cart context; other contexts just get notifyDataSetChanged.
                    if(context instanceof Activity_Cart)
                    {
                        ((Activity_Cart)context).updateTextView();
                    }
                    if(context instanceof Activity_Cart)
                    {
                        ((Activity_Cart)context).updateCart();
                    }
                    if(context instanceof Activity_Cart)
                    {
                        ((Activity_Cart)context).updateMainCart();
                    }
                    notifyDataSetChanged();
                }
                else if (SubTotal > 0.0)
                {
                    Controller.NewProductSubTotal(SubTotal - price);
                    myProducts.remove(position);
                    Controller.getCart().RemoveProduct(position);
                    notifyDataSetChanged();

                    if(context instanceof Activity_Cart)
                    {
                        ((Activity_Cart)context).updateTextView();
                    }
                    if(context instanceof Activity_Cart)
                    {
                        ((Activity_Cart)context).updateCart();
                    }
                    if(context instanceof Activity_Cart)
                    {
                        ((Activity_Cart)context).updateMainCart();
                    }
                    notifyDataSetChanged();
                }
            }

        });

        // Plus raises the quantity of the cart item at this position by one and adds one unit
        // price to the running subtotal, so 2 at 80.0 becomes 3 and the subtotal grows by 80.0.
        PlusBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Controller.setIsSaved(true);
                int qty =  mProducts.getProductQty();
                Controller.getCart().getProducts(position).SetproductQty(qty+1);
                Controller.SetProductSubTotal(mProducts.getProductPrice());
                listItemQty.setText(String.valueOf(mProducts.getProductQty()));

                if(context instanceof Activity_Cart)
                {
                    ((Activity_Cart)context).updateTextView();
                }
                notifyDataSetChanged();
            }
        });

        // Minus never takes the quantity below 1: with qty 2, price 100.0 and subtotal 300.0 the
        // quantity becomes 1 and the subtotal 200.0, while a quantity of 1 is left unchanged and
        // the row can only go through the delete button.
        MinusBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int qty = mProducts.getProductQty();
                Double price = mProducts.getProductPrice();
                Double SubTotal = Controller.getProductSubTotal();

                if (qty > 1 && SubTotal > 0.0)
                {
                    Controller.setIsSaved(true);
                    Controller.getCart().getProducts(position).SetproductQty(qty-1);
                    Controller.NewProductSubTotal(SubTotal - price);
                    listItemQty.setText(String.valueOf(mProducts.getProductQty()));

                    if(context instanceof Activity_Cart)
                    {
                        ((Activity_Cart)context).updateTextView();
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }
}
