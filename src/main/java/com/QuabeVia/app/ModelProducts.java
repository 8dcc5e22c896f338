package com.QuabeVia.app;

/**
 * One product in a cart or a saved cart; its quantity changes with the cart screen's plus and
 * minus buttons.
 */
public class ModelProducts extends ModelAllProducts {

	public ModelProducts(int ProductId,String ProductName,int ProductQty,Double ProductPrice)
	{
		super(ProductId, ProductName, ProductQty, ProductPrice);
	}

	public void SetproductQty(int ProductQty)
	{
		this.ProductQty = ProductQty;
	}
}
