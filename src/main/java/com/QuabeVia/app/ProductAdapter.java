/*
 * Lists every product with its name, price and quantity and an add button that is hidden for
 * products already in the shared cart. Adding puts the product in Controller's cart, raises the
 * running subtotal, marks the session changed and shows a toast, or asks the fragment for a budget
 * when none is set. After every add the subtotal is checked against the budget and a red
 * over-budget warning is shown when it is exceeded.
 */
package com.QuabeVia.app;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.OblaNia.app.Fragment_Products;
import com.shopar.fyp.R;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<ModelAllProducts>
{
    /**
     * Static and replaced by each constructor call; Controller.clearall clears and replaces it.
     */
    public static ArrayList<ModelAllProducts> myAllProducts = new ArrayList<ModelAllProducts>();
    int cartIconsize = 0;
    int count;
    private Context context;
    Fragment_Products myFragment;

    public ProductAdapter(Context context, ArrayList<ModelAllProducts> all, Fragment_Products myFragment)
    {
        super(context, 0, all);
        this.context = context;
        ProductAdapter.myAllProducts = all;
        this.myFragment =  myFragment;

        // Registers the fragment with Controller so other code can reach it.
        Controller.setMyFragment(myFragment);
    }

    public ModelAllProducts getAllProducts(int pPosition)
    {
        return myAllProducts.get(pPosition);
    }

    // the actual opeartion of android adapter class
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ModelAllProducts mAllProducts = getItem(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.drawable.my_custom_list_product, parent, false);
        }

        final ImageView addBtn = (ImageView)convertView.findViewById(R.id.add_btn);
        TextView listItemText = (TextView)convertView.findViewById(R.id.from_name);
        TextView listItemPriceText = (TextView)convertView.findViewById(R.id.plist_price_text);
        TextView listItemQty= (TextView)convertView.findViewById(R.id.cart_product_quantity);

        listItemText.setText(mAllProducts.getProductName());
        listItemPriceText.setText("Rs." + mAllProducts.getProductPrice());
        listItemQty.setText(String.valueOf(mAllProducts.getProductQty()));

        // Visibility is set both ways because rows are recycled; a view last used for an item in
        // the cart would otherwise keep its hidden button.
        if(Controller.getCart().checkProductInCart(mAllProducts.getProductId()))
        {
            addBtn.setVisibility(View.INVISIBLE);
        }
        else
        {
            addBtn.setVisibility(View.VISIBLE);
        }

        addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hidden at once so the product cannot be tapped in twice while this handler runs.
                addBtn.setVisibility(View.INVISIBLE);
                myFragment.updateCart();
                Controller.setIsSaved(true);
                // A budget of 0.0 means none is set: the fragment's budget prompt is shown, the
                // product is still added, and the recommender list is pruned of cart items, which
                // the other branch does not do.
                if(Controller.getBudget() == 0.0 )
                {
                    myFragment.budgetAlert();
                    Controller.getCart().setProducts(getAllProducts(position));
                    Controller.SetProductSubTotal(mAllProducts.getProductPrice());
                    addBtn.setVisibility(View.INVISIBLE);
                    Controller.AssociationRecommender();
                }
                else
                {
                    addBtn.setVisibility(View.INVISIBLE);
                    Controller.getCart().setProducts(getAllProducts(position));
                    Controller.SetProductSubTotal(mAllProducts.getProductPrice());

                    // The toast text is drawn white; it is shown again on each timer tick and
                    // cancelled when the one-second timer ends.
                    final Toast Addtoast = Toast.makeText(context,"Item Added", Toast.LENGTH_SHORT);
                    TextView view = (TextView) Addtoast.getView().findViewById(android.R.id.message);
                    view.setTextColor(Color.WHITE);
                    Addtoast.show();
                    new CountDownTimer(1000, 900) {
                        public void onTick(long millisUntilFinished)
                        {
                            Addtoast.show();
                        }

                        public void onFinish()
                        {
                            Addtoast.cancel();
                        }
                    }.start();
                }

                // checkOverBudget returns the excess, so with a budget of 500.0 and a subtotal of
                // 540.0 the toast reads "Over Budget:40.0PKR" and is re-shown every 500 ms for two
                // seconds.
                if(Controller.checkOverBudget() > 0.0)
                {
                    final Toast OverBudgettoast = Toast.makeText(context,"Over Budget:" + Controller.checkOverBudget() + "PKR" , Toast.LENGTH_SHORT);
                    TextView view = (TextView) OverBudgettoast.getView().findViewById(android.R.id.message);
                    view.setTextColor(Color.RED);
                    OverBudgettoast.show();
                    new CountDownTimer(2000, 500) {
                        public void onTick(long millisUntilFinished)
                        {
                            OverBudgettoast.show();
                        }

                        public void onFinish()
                        {
                            OverBudgettoast.cancel();
                        }
                    }.start();

                }

                // notifyDataSetChanged re-runs getView, so every row's add button is recomputed
                // from the cart.
                cartIconsize = Controller.getCart().getCartSize();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
