/*
 * Holds the app's session state in static fields: the logged-in user, the current cart and its id,
 * the running subtotal and budget, saved and searched product lists, and recommendation lists.
 * Adapters and screens read and change these fields directly instead of passing them around, so
 * every change is visible app-wide until clearall resets most of them.
 */
package com.QuabeVia.app;

import android.widget.ListAdapter;

import com.RaldaTor.app.Activity_Cart;
import com.OblaNia.app.Fragment_Products;

import java.util.ArrayList;
import java.util.List;

public class Controller
{
	private static int userID;
	private static String VisitPurpose ;
	// Cart products and save carts products
	private static ArrayList <ModelProducts>myProducts = new ArrayList<ModelProducts>();
	public static ArrayList <ModelProducts>listSaveCartsProducts=new ArrayList<ModelProducts>();
	private static List<String> SaveCartProductData = new ArrayList<String>();
	public static ArrayList <ModelAllProducts>list = new ArrayList <ModelAllProducts>();
	private static ArrayList <ModelAllProducts>listSearchCartsProducts=new ArrayList<ModelAllProducts>();
	/**
	 * Product ids kept as strings; checkProductInRecommenderlist parses each one as an integer.
	 */
	public static ArrayList<String> UserRecommenderPlistId = new ArrayList<String>();
	public static ArrayList<ModelAllProducts> RecommenderPlist = new ArrayList<ModelAllProducts>();
	private static ModelCart myCart = new ModelCart();
	private static ListAdapter adapter;
	private static Double Budget =0.0;
	private static Double SubTotal =0.0;
	private static Fragment_Products myFragment;
	private static  int cartId =0 ;
	/**
	 * Set to true by the adapters whenever the cart is changed.
	 */
	private static boolean Saved = false;
	private static boolean firsttimelogin=false;

	/**
	 * Throws IndexOutOfBoundsException when pPosition is outside myProducts.
	 */
	public static ModelProducts getProducts(int pPosition)
	{
		return myProducts.get(pPosition);
	}

	public static ModelProducts getSaveCartsProducts(int pPosition)
	{
		return listSaveCartsProducts.get(pPosition);
	}

	public static void setSaveCartsProducts(ModelProducts Products)
	{
		listSaveCartsProducts.add(Products);
	}

	public static void DltSaveCartsProducts(int pPosition)
	{
		listSaveCartsProducts.remove(pPosition);

	}

	public static void setProducts(ModelProducts Products)
	{
		myProducts.add(Products);
	}

	public static ModelCart getCart()
	{
		return myCart;
	}

	public static int getProductsArraylistSize()
	{
		return myProducts.size();
		
	}
	public static Double getProductSubTotal()
	{
		return SubTotal;
	}
	
	/**
	 * Adds to the running subtotal rather than replacing it: a subtotal of 120.0 and an argument
	 * of 30.0 give 150.0. NewProductSubTotal sets an absolute value instead.
	 */
	public static void SetProductSubTotal(Double SubTotal)
	{
		Controller.SubTotal = Controller.SubTotal + SubTotal;
	}

	public static void NewProductSubTotal(Double SubTotal)
	{
		Controller.SubTotal =SubTotal;
	}

	public static Double getBudget()
	{
		return Budget;
	}
	
	public static void SetBudget(Double Budget)
	{
		Controller.Budget = Budget;
	}
	
	public static String getVisitPurpose()
	{
		return VisitPurpose;
	}

	public static void setVisitPurpose(String visitPurpose)
	{
		Controller.VisitPurpose = visitPurpose;
	}

	/**
	 * A budget of 0.0 means none is set, so nothing counts as over budget; otherwise the excess is
	 * returned, e.g. subtotal 650.0 against budget 500.0 gives 150.0, and 0.0 when within budget.
	 */
	public static double checkOverBudget()
	{
		if(getProductSubTotal() > getBudget() && Budget > 0.0 && SubTotal > 0.0)
		{
			return(getProductSubTotal() - getBudget());
		}
		else
		{
			return 0.0;
		}
	}

	public static int getUserID()
	{
		return userID;
	}

	public static void setUserID(int userID)
	{
		Controller.userID = userID;
	}


	public static List<String> getSaveCartProductData()
	{
		return SaveCartProductData;
	}

	public static void setSaveCartProductData(List<String> listSaveCartsProductData)
	{
		Controller.SaveCartProductData = listSaveCartsProductData;
	}

	public static int getCartId()
	{
		return cartId;
	}
	public static void setCartId(int cartId)
	{
		Controller.cartId = cartId;
	}

	/**
	 * Empties the displayed product list, the user's recommended ids, the cart and its product
	 * lists, including the static ones in ModelCart and Activity_Cart, and zeroes the user id,
	 * cart id, budget and subtotal.
	 */
	public static void clearall()
	{
		ProductAdapter.myAllProducts.clear();
		UserRecommenderPlistId.clear();
		myProducts.clear();
		// Clearing first empties the list an existing ProductAdapter also displays; the new list
		// that replaces it is not shared with that adapter.
		ProductAdapter.myAllProducts = new ArrayList <ModelAllProducts>();
		ProductAdapter.myAllProducts.clear();
		myCart = new ModelCart();
		setUserID(0);
		setCartId(0);
		list.clear();
		ModelCart.cartProducts.clear();
		Activity_Cart.Productlist.clear();
		SetBudget(0.0);
		NewProductSubTotal(0.0);
	}


	public static ArrayList<ModelAllProducts> getListSearchCartsProducts()
	{
		return listSearchCartsProducts;
	}

	public static void setListSearchCartsProducts(ModelAllProducts mysearchcartproducts)
	{
		Controller.listSearchCartsProducts.add(mysearchcartproducts);
	}

	public static void clearsearchproducts()
	{
		listSearchCartsProducts.clear();
	}


	/**
	 * Linear scan; Integer.valueOf throws NumberFormatException if a stored id is not a number.
	 * The == compares numbers here because the other side is an int, so the Integer is unboxed.
	 */
	public static boolean checkProductInRecommenderlist(int aProductId)
	{
		boolean exists=false;
		for (int i=0;i<UserRecommenderPlistId.size();i++)
		{
			if(Integer.valueOf(UserRecommenderPlistId.get(i))== aProductId)
			{
				exists =true;
				break;
			}
		}
		return exists;
	}

	public static ListAdapter getAdapter()
	{
		return adapter;
	}
	public static void setAdapter(ListAdapter adapter)
	{
		Controller.adapter = adapter;
	}


	public static Fragment_Products getMyFragment()
	{
		return myFragment;
	}
	public static void setMyFragment(Fragment_Products myFragment)
	{
		Controller.myFragment = myFragment;
	}

	/**
	 * Drops every recommendation whose product is already in the cart. Walking backwards means
	 * removing index i does not shift the entries still to be checked.
	 */
	public static void AssociationRecommender()
	{
		for(int i=RecommenderPlist.size()-1;i>=0;i--)
		{
			int id = RecommenderPlist.get(i).getProductId();
			if(getCart().checkProductInCart(id))
			{
				RecommenderPlist.remove(i);
			}
		}
	}

	public static boolean getIsSaved()
	{
		return Saved;
	}

	public static void setIsSaved(boolean setsaved)
	{
		Saved=setsaved;
	}

	public static boolean isFirsttimelogin()
	{
		return firsttimelogin;
	}

	public static void setFirsttimelogin(boolean firsttimelogin)
	{
		Controller.firsttimelogin = firsttimelogin;
	}
}
