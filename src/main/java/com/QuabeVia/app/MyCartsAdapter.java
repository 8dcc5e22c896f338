/*
 * Lists the user's saved carts by title and modified date, with a button to delete one and a
 * button to open it. Deletes go both to the in-memory list and to the database through
 * DatabaseHelper; opening first loads the cart's products from the database and then starts
 * Activity_SaveCart.
 */
package com.QuabeVia.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTor.app.Activity_SaveCart;
import com.database.app.DatabaseHelper;
import com.shopar.fyp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCartsAdapter extends ArrayAdapter<ModelSaveCarts>
{
    /**
     * Static, so each new adapter replaces the list that every reader of this field sees.
     */
    public static List<ModelSaveCarts> listSaveCarts = new ArrayList<ModelSaveCarts>();
    int cartIconsize = 0;
    private Context context;
    DatabaseHelper dbhelper;

    public MyCartsAdapter(Context context, List<ModelSaveCarts> listSaveCarts)
    {
        super(context, 0, listSaveCarts);
        this.context = context;
        MyCartsAdapter.listSaveCarts = listSaveCarts;
    }

    // the actual opeartion of android adapter class
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ModelSaveCarts mAllCarts = getItem(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.drawable.my_custom_savecart, parent, false);
        }

        TextView C_title = (TextView)convertView.findViewById(R.id.C_title);
        TextView C_ModifiedDate= (TextView)convertView.findViewById(R.id.C_ModifiedDate);

        C_title.setText(mAllCarts.getC_Title());
        C_ModifiedDate.setText(String.valueOf(mAllCarts.getC_ModifiedDate()));

        ImageView C_dlt = (ImageView)convertView.findViewById(R.id.C_dlt);
        final ImageView C_listview = (ImageView)convertView.findViewById(R.id.C_listview);

        // A new helper is made and createDataBase called on each getView; an IOException is only
        // printed and the row is still bound.
        dbhelper= new DatabaseHelper(context);
        try 
        {
        	dbhelper.createDataBase();
        } catch (IOException e)
        {
				e.printStackTrace();
		}

        //Delete Button Of custom Layout
        C_dlt.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// The list entry is removed by its position and the database row by the cart id,
				// so list and table stay in step.
				listSaveCarts.remove(position);
                dbhelper.DeleteSaveCart(mAllCarts.getCartId());
				notifyDataSetChanged();
			}
        });

        //If the item of layout is Clicked, load the saved cart's products and open it
        C_listview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The activity starts only when loading reports success; afterwards the
                // controller's current cart id is reset to 0.
                boolean res = dbhelper.getSaveCartsProducts(mAllCarts.getCartId());
                if(res)
                {
                    Intent i=new Intent(context, Activity_SaveCart.class);
                    context.startActivity(i);
                   Controller.setCartId(0);
                }
            }


		});

        return convertView;
    }



}
