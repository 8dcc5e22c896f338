/*
 * Holds one product's id, name, quantity and price, all set once in the constructor. Only the
 * quantity is protected, so ModelProducts can change it while the other fields stay read-only
 * through getters.
 */
package com.QuabeVia.app;

/**
 * One catalogue product: id, name, quantity and selling price.
 */
public class ModelAllProducts {
	private int ProductId;
	private String ProductName;
	protected int ProductQty;
	private Double ProductPrice;

	public ModelAllProducts(int ProductId,String ProductName,int ProductQty,Double ProductPrice)
	{
		this.ProductId = ProductId;
		this.ProductName = ProductName;
		this.ProductQty = ProductQty;
		this.ProductPrice = ProductPrice;
	}

	public int getProductId()
	{
		return ProductId;
	}

	public String getProductName()
	{
		return ProductName;
	}

	public int getProductQty()
	{
		return ProductQty;
	}

	public Double getProductPrice()
	{
		return ProductPrice;
	}
}
