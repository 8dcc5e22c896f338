/*
 * Holds one saved cart's id, title, total price, last-modified date and budget, as a
 * MyCartsAdapter row shows it; all but the id are kept as strings, so callers format and parse the
 * values themselves.
 */
package com.QuabeVia.app;

public class ModelSaveCarts {
	private int CartId;
	private String C_Title;
	private String C_TotalPrice;
	private String C_ModifiedDate;
	private String C_Budget;

	/**
	 * Sets each field through its setter; the no-argument constructor leaves the strings null and
	 * the id 0.
	 */
	public ModelSaveCarts(int CartId,String C_Title,String C_TotalPrice,String C_ModifiedDate,String C_Budget)
	{
		this.setCartId(CartId);
		this.setC_Title(C_Title);
		this.setC_TotalPrice(C_TotalPrice);
		this.setC_ModifiedDate(C_ModifiedDate);
		this.setC_Budget(C_Budget);

	}

	public ModelSaveCarts()
	{

	}

	public int getCartId()
	{
		return CartId;
	}

	public void setCartId(int cartId)
	{
		CartId = cartId;
	}

	public String getC_Title()
	{
		return C_Title;
	}

	public void setC_Title(String c_Title)
	{
		C_Title = c_Title;
	}

	public String getC_TotalPrice()
	{
		return C_TotalPrice;
	}

	public void setC_TotalPrice(String c_TotalPrice)
	{
		C_TotalPrice = c_TotalPrice;
	}

	public String getC_ModifiedDate() {
		return C_ModifiedDate;
	}

	public void setC_ModifiedDate(String c_ModifiedDate) {
		C_ModifiedDate = c_ModifiedDate;
	}

	public String getC_Budget()
	{
		return C_Budget;
	}

	public void setC_Budget(String c_Budget)
	{
		C_Budget = c_Budget;
	}
}
