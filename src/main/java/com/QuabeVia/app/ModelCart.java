package com.QuabeVia.app;

import java.util.ArrayList;

/**
 * The current cart. Its products live in one static list, so every ModelCart object shows the
 * same cart, and getProducts hands out the very objects the list holds.
 */
public class ModelCart {
	public static ArrayList<ModelProducts> cartProducts = new ArrayList<ModelProducts>();

	public int getCartSize()
	{
		return cartProducts.size();
	}

	public ModelProducts getProducts(int pPosition)
	{
		return cartProducts.get(pPosition);
	}

	public boolean checkProductInCart(int aProductId)
	{
		for (ModelProducts product : cartProducts)
		{
			if (product.getProductId() == aProductId)
			{
				return true;
			}
		}
		return false;
	}

	public void setProducts(ModelAllProducts Products)
	{
		setProducts(Products.getProductId(), Products.getProductName(), Products.getProductQty(), Products.getProductPrice());
	}

	public void setProducts(int ProductId,String ProductName,int ProductQty,Double ProductPrice)
	{
		cartProducts.add(new ModelProducts(ProductId, ProductName, ProductQty, ProductPrice));
	}

	public void RemoveProduct(int pPosition)
	{
		cartProducts.remove(pPosition);
	}
}
