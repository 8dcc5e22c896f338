/*
 * Shows search results as product rows with an add button that puts the product into the
 * Controller cart. Rows for products already in the cart hide the button, and each tap ends with
 * notifyDataSetChanged so the list is redrawn and that check runs again. After an add, the
 * Controller's budget is checked and any excess is shown in a red toast, while budget prompts and
 * cart refreshes go to the Fragment_Products instance taken from Controller when the adapter is
 * built.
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

import com.OblaNia.app.Fragment_MainActivity;
import com.OblaNia.app.Fragment_Products;
import com.shopar.fyp.R;

import java.util.ArrayList;

public class SearchProductAdapter extends ArrayAdapter<ModelAllProducts> {
	public ArrayList<ModelAllProducts> myAllProducts = new ArrayList<ModelAllProducts>();

	Fragment_MainActivity mainFragment;
	Fragment_Products myFragment;
	int count;
	@SuppressWarnings("unused")
	private Context context;

	int cartIconsize = 0;

	public SearchProductAdapter(Context context, ArrayList<ModelAllProducts> all,
			Fragment_MainActivity mainFragment) {
		super(context, 0, all);
		this.context = context;
		this.myAllProducts = all;
		this.mainFragment = mainFragment;
		// Taken once here, so the click handlers use whichever fragment Controller held when this
		// adapter was created.
		myFragment = Controller.getMyFragment();

	}

	/**
	 * Reads from the same list the adapter shows, by row position.
	 */
	public ModelAllProducts getAllProducts(int pPosition) {
		return myAllProducts.get(pPosition);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ModelAllProducts mAllProducts = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.drawable.my_custom_list_product, parent, false);
		}
		final ImageView addBtn = (ImageView) convertView
				.findViewById(R.id.add_btn);
		TextView listItemText = (TextView) convertView
				.findViewById(R.id.from_name);
		TextView listItemPriceText = (TextView) convertView
				.findViewById(R.id.plist_price_text);
		TextView listItemQty = (TextView) convertView
				.findViewById(R.id.cart_product_quantity);

		listItemText.setText(mAllProducts.getProductName());
		listItemPriceText.setText("Rs."
				+ mAllProducts.getProductPrice());

		listItemQty.setText(String.valueOf(mAllProducts.getProductQty()));

		if (Controller.getCart().checkProductInCart(mAllProducts.getProductId())) {
			addBtn.setVisibility(View.INVISIBLE);
		} else {
			addBtn.setVisibility(View.VISIBLE);
		}

		addBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The fragment's cart view is refreshed before the product is added, and at zero
				// budget the fragment prompts for a budget while the add still goes ahead in the
				// same tap.
				addBtn.setVisibility(View.INVISIBLE);
				myFragment.updateCart();
				if (Controller.getBudget() == 0) {

					myFragment.budgetAlert();
					Controller.getCart().setProducts(
							getAllProducts(position));
					Controller.SetProductSubTotal(mAllProducts
							.getProductPrice());
					addBtn.setVisibility(View.INVISIBLE);

				} else {
					addBtn.setVisibility(View.INVISIBLE);
					Controller.getCart().setProducts(
							getAllProducts(position));
					Controller.SetProductSubTotal(mAllProducts
							.getProductPrice());

					final Toast Addtoast = Toast.makeText(context,
							"Item Added", Toast.LENGTH_SHORT);
					TextView addMessage = (TextView) Addtoast.getView()
							.findViewById(android.R.id.message);
					addMessage.setTextColor(Color.parseColor("#2bcbc0"));
					Addtoast.show();
					// Re-showing the toast on each tick and cancelling it when the timer ends
					// keeps it up for about one second rather than the standard short length.
					CountDownTimer toastCountDown = new CountDownTimer(1000, 900) {
						public void onTick(long millisUntilFinished) {
							Addtoast.show();
						}

						public void onFinish() {
							Addtoast.cancel();
						}
					};
					toastCountDown.start();

				}

				// Runs after either branch, so the warning also follows an add made at zero
				// budget; it shows the amount returned by checkOverBudget in red, re-shown every
				// half second for two seconds.
				if (Controller.checkOverBudget() > 0) {
					final Toast OverBudgettoast = Toast.makeText(context,
							"Over Budget:" + Controller.checkOverBudget()
									+ "PKR", Toast.LENGTH_SHORT);
					TextView budgetMessage = (TextView) OverBudgettoast
							.getView().findViewById(android.R.id.message);
					budgetMessage.setTextColor(Color.RED); // text color

					OverBudgettoast.show();
					CountDownTimer toastCountDown = new CountDownTimer(2000, 500) {
						public void onTick(long millisUntilFinished) {
							OverBudgettoast.show();
						}

						public void onFinish() {
							OverBudgettoast.cancel();
						}
					};
					toastCountDown.start();
				}
				// Redrawing makes getView hide the button of the product just added.
				cartIconsize = Controller.getCart().getCartSize();
				notifyDataSetChanged();

			}
		});
		return convertView;
	}

}
