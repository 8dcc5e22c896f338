package com.database.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.QuabeVia.app.Controller;
import com.QuabeVia.app.ModelAllProducts;
import com.QuabeVia.app.ModelProducts;
import com.QuabeVia.app.ModelSaveCarts;
import com.Registeration.app.SessionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	SessionManager session;
	public static final int DB_VERSION = 2;
	public static final String TB_USER = "Products";
	/**
	 * This app's own databases directory, set from the context, so the file the helper opens by
	 * DB_NAME is the one copyDataBase writes.
	 */
	public static String DB_PATH = "/data/data/com.shopar.fyp/databases/";
	public static String DB_NAME = "Product.sqlite";
	private SQLiteDatabase myDB;
	private Context context;
	/**
	 * These lists are fields, so every call on the same helper appends to them; a second lookup
	 * returns the earlier rows too. Only the saved cart's details start afresh on each
	 * getSaveCartsProducts.
	 */
	List<String> listProducts = new ArrayList<String>();
	List<String> listALLProducts = new ArrayList<String>();
	List<String> listSearchProducts = new ArrayList<String>();
	List<ModelSaveCarts> listSaveCarts = new ArrayList<ModelSaveCarts>();
	List<String> listSaveCartsProductData = new ArrayList<String>();
	List<String> listServerSaveCarts = new ArrayList<String>();
	List<String> listServerSaveCartsProductData = new ArrayList<String>();
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		session = new SessionManager(context);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void close() {
		if (myDB != null) {
			myDB.close();
		}
		super.close();
	}

	/*Looks up a product and its selling price by barcode*/
	public List<String> getProducts(String barcode){
		List<String> list = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String sql="select Products.ProductId,Products.P_Name,Products.P_SubBarcode,Product_Pricings.P_SellingPrice from Products inner join Product_Pricings on Products.ProductId=Product_Pricings.ProductId where P_SubBarcode = ?";
			// The barcode is bound as a parameter, so it is matched as plain text.
			Cursor c = db.rawQuery(sql, new String[]{barcode});
			c.moveToFirst();
			if (c == null && !c.moveToNext()) 
			{
				return list;
			}
			 while (!c.isAfterLast())
			   {
				 // Each row adds four entries, so readers step by four: two matching rows give
				 // eight entries, with the names at positions 2 and 6.
				 String Product_Id=c.getString(0);
				 String Product_name=c.getString(1);
				 String Product_Barcode=c.getString(2);
				 String Product_Price=c.getString(3);
				
				 	// Add product id, barcode, name and price in listProducts
			        listProducts.add(Product_Id);
			        listProducts.add(Product_Barcode);
			        listProducts.add(Product_name);
			        listProducts.add(Product_Price);
			 	 	  c.moveToNext();
			   }
			 c.close();
		}
		catch(Exception e) {
			Log.e("tle99", e.getMessage());
		}
		db.close();
		list = listProducts;
		return list;
	}
	
	
	/*Select Carts Data on basis of User ID placed below*/
	public List<ModelSaveCarts> getSaveCarts(int userId){
		List<ModelSaveCarts> list = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// select * reads columns by position: 0 is CartId, 1 title, 2 total, 3 date, 4 budget.
			String sql="select * from Carts where  UserId = " + userId;
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			if (c == null && !c.moveToNext()) 
			{
				return list;
			}
			 while (!c.isAfterLast() || c.moveToNext())
			   {
				 String CartId=c.getString(0);
				 String C_Title=c.getString(1);
				 String C_TotalPrice=c.getString(2);
				 String C_ModifiedDate=c.getString(3);
				 String C_Budget=c.getString(4);
				 // CartId is read as text and parsed, so a non-numeric id throws and ends the loop
				 // through the catch.
				 ModelSaveCarts savecartsObject = new ModelSaveCarts(Integer.valueOf(CartId),C_Title,C_TotalPrice,C_ModifiedDate,C_Budget);
				 listSaveCarts.add(savecartsObject);
				 c.moveToNext();
			   }
			 c.close();
		}
		catch(Exception e) {
			Log.e("tle99", e.getMessage());
		}
		db.close();
		list = listSaveCarts;
		return list;
	}
	
	/*Loads the products of a saved cart and the cart's details into the Controller*/
	public boolean getSaveCartsProducts(int CartId){
		SQLiteDatabase db = this.getWritableDatabase();
		listSaveCartsProductData = new ArrayList<String>();
		try {
			String sql="select Products.ProductId,Products.P_Name,Product_Pricings.P_SellingPrice, Cart_Products.P_Qty,Carts.C_Budget,Carts.C_ModifiedDate,Carts.C_TotalPrice,Carts.C_Status  from Cart_Products  inner join Carts on  Carts.CartId=Cart_Products.CartId inner join Products on Cart_Products.ProductId=Products.ProductId  inner join Product_Pricings on Products.ProductId=Product_Pricings.ProductId where carts.CartId="+CartId+"";
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
	
			String  C_TotalPrice,C_ModifiedDate,C_Budget,C_Status;
		
			if (c == null && !c.moveToNext()) 
			{
				return true;
			}
			 C_TotalPrice="";
			 C_ModifiedDate="";
			  C_Budget="";
			  C_Status="";
			 
			while (!c.isAfterLast())
				   {
					int  P_Id=c.getInt(0);
					String P_Name=c.getString(1);

					 Double  P_price=c.getDouble(2);
					int  P_Qty=c.getInt(3);
					
					
					 // Every row belongs to one cart, so these cart fields are the same on each
					 // row and the last row's values are kept after the loop.
					 C_Budget=c.getString(4);
					  C_ModifiedDate=c.getString(5);
					  C_TotalPrice=c.getString(6);
					  C_Status=c.getString(7);
					ModelProducts savcartsProductsObject 
					= new ModelProducts(P_Id,P_Name,P_Qty,P_price);
					Controller.setSaveCartsProducts(savcartsProductsObject);
					c.moveToNext();
				   }
			// Four entries go to the Controller in this order: budget, date, total, status.
			listSaveCartsProductData.add(C_Budget);
			listSaveCartsProductData.add(C_ModifiedDate);
			
			listSaveCartsProductData.add(C_TotalPrice);
			listSaveCartsProductData.add(C_Status);
			Controller.setSaveCartProductData(listSaveCartsProductData);
			
			 c.close();
		}catch(Exception e) {
			Log.e("tle99", e.getMessage());
		}
		db.close();
		return true;
	}
	
	/*Collects the user's saved carts and their products from SQLite*/
	public List<String> getServerSaveCarts(int userId){
		List<String> list = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String sql="select * from Carts where  UserId = " + userId;
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			if (c == null && !c.moveToNext()) 
			{
				return list;
			}
		
			 while (!c.isAfterLast() || c.moveToNext())
			   {
				 String CartId=c.getString(0);
				 String C_Title=c.getString(1);
				 String C_TotalPrice=c.getString(2);
				 String C_ModifiedDate=c.getString(3);
				 String C_Budget=c.getString(4);
				 // Column 5 is skipped and status is read from column 6.
				 String C_Status=c.getString(6);
				// collect products of the current cart
				 getServerSaveCartsProducts(Integer.valueOf(CartId));
				 listServerSaveCarts.add(CartId);
				 listServerSaveCarts.add(C_Title);
				 listServerSaveCarts.add(C_TotalPrice);
				 listServerSaveCarts.add(C_ModifiedDate);
				 listServerSaveCarts.add(C_Budget);
				 listServerSaveCarts.add(C_Status);
				 
				c.moveToNext();
			   }
			 c.close();
		}
		catch(Exception e) {
			Log.e("tle99", e.getMessage());
		}
		db.close();
		list = listServerSaveCarts;
		return list;
	}
	
	/*Collects quantity, product id and cart id of every product in a saved cart*/
	public boolean getServerSaveCartsProducts(int CartId){
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String sql="select * from Cart_Products where Cart_Products.CartId="+CartId+"";
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			if (c == null && !c.moveToNext()) 
			{
				return true;
			}
			
			 while (!c.isAfterLast())
			   {
				 // Column 1 holds the quantity and column 2 the product id, by the table's column
				 // order.
				 int P_Qty=c.getInt(1);
				 int P_Id=c.getInt(2);
				
				 // Both values are already read, so moving the cursor before the adds changes
				 // nothing.
				 c.moveToNext();
				 
				 listServerSaveCartsProductData.add(String.valueOf(P_Qty));
				 listServerSaveCartsProductData.add(String.valueOf(P_Id));
				 listServerSaveCartsProductData.add(String.valueOf(CartId));
			   }
			 c.close();
		}
		catch(Exception e) {
			Log.e("tle99", e.getMessage());
		}
		db.close();
		return true;
	}
	
	public List<String> getServerSaveCartsProductsList(){
		return listServerSaveCartsProductData;
	}
	
	
	//Selects all Products from SQLite
	public List<String> getAllproducts(){
		List<String> list = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String sql="select * from Products  ";
			Cursor c = db.rawQuery(sql, null);
			if (c == null) 
			{
				return list;
			}
			  c.moveToFirst();
			  do{
			         String Product_Id=c.getString(0);
			         String Product_name=c.getString(1);
					 // Price is column 3 of Products; each product adds three entries: id, name,
					 // price.
					 String Product_Price=c.getString(3);
					// add Allproducts name and price and id in listALLProducts
					listALLProducts.add(Product_Id);
					listALLProducts.add(Product_name);
					listALLProducts.add(Product_Price);
			  }while(c.moveToNext());
			 c.close();
		}
		catch(Exception e) {
			Log.e("tle99", e.getMessage());
		}
		db.close();
		list = listALLProducts;
		return list;
	}
	
	/*Search in SQLite placed here*/
	public boolean getSearchedProducts(String query){
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String sql="select Products.ProductId,Products.P_Name,Products.P_SubBarcode,Product_Pricings.P_SellingPrice from Products inner join Product_Pricings on Products.ProductId=Product_Pricings.ProductId where Products.P_Name like ?";
			// The query is bound as a parameter, so quotes need no escaping, but % and _ in it
			// still act as wildcards; "ab" matches any name containing "ab".
			Cursor c = db.rawQuery(sql, new String[]{"%" + query + "%"});
			c.moveToFirst();
			if (c == null && !c.moveToNext()) 
			{
				return false;
			}
			while (!c.isAfterLast())
			   {
					 String Product_Id=c.getString(0);
			         String Product_name=c.getString(1);
					 String Product_Price=c.getString(3);
					
					listSearchProducts.add(Product_Id);
					listSearchProducts.add(Product_name);
					listSearchProducts.add(Product_Price);
					// get all search products in controller 
					ModelAllProducts mysearchcartproducts=new ModelAllProducts(Integer.valueOf(Product_Id),Product_name,1,Double.valueOf(Product_Price));
					Controller.setListSearchCartsProducts(mysearchcartproducts);
					c.moveToNext();
			   }
			 c.close();
		}
		catch(Exception e) {
			Log.e("tle99", e.getMessage());
		}
		db.close();
		return true;
	}
	
	/*checking that if name is taken by other cart already*/
	public boolean AlreadyTaken(String CartName){
		SQLiteDatabase db = this.getWritableDatabase();
		String CartNameExist;
		try {
			String sql="select * from Carts where C_Title=?"
					+" AND Carts.UserId=?";
			// The check is per user: the same title saved under another user does not count.
			Cursor c = db.rawQuery(sql, new String[]{CartName, String.valueOf(Controller.getUserID())});
			c.moveToFirst();
			// With no match the cursor is empty, getString throws, and the catch returns false,
			// meaning the name is free.
			do{
			 CartNameExist=c.getString(1);
			}while(c.moveToNext());
			c.close();
		}catch(Exception e) {
			Log.e("tle99", e.getMessage());
			return false;
		}
		if(CartNameExist.equals(CartName)) {
			return true;
		}else {
			return false;
		}
		
	}
	/*when user click save cart then it calls to save carts details and save into sqlite.*/
	public boolean SaveCart(String Title,Double TotalPrice,Double Budget,int UserID,String C_Status){
		try {
			/*Reset the current cart id to zero,
			 * so SaveCartProducts looks up the newly saved cart
			 * and saves its products against that cart id*/
			Controller.setCartId(0);
			
			SQLiteDatabase db = this.getWritableDatabase();
			   
			    //Current Day in Format dd/MM/yyyy 
			    SimpleDateFormat dateFormat ;
			    dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			    Calendar cal = Calendar.getInstance();
			    
			    
			    ContentValues localContentValues = new ContentValues();
			    localContentValues.put("C_Title",Title);
			    localContentValues.put("C_TotalPrice",TotalPrice);
			    // Stored as dd/MM/yyyy text in the device's default time zone.
			    localContentValues.put("C_ModifiedDate",dateFormat.format(cal.getTime()));
			    localContentValues.put("C_Budget",Budget);
				localContentValues.put("UserId",UserID);
			    localContentValues.put("C_Status",C_Status);
			    db.insert("Carts",null, localContentValues);
			    return true;
		 
		}catch(Exception e) {
			Log.e("tle99", e.getMessage());
			return false;
		}
	
	}
	
	/*user save cart products with Current MAx cartId*/
	public boolean SaveCartProducts(int  P_Qty,int ProductId,int UserID){
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// If no current cart id is set yet, take the user's latest cart from SQLite
			 if( Controller.getCartId()==0 ){
				// The user's highest CartId is taken as the cart SaveCart just inserted; the
				// Controller keeps it, so later products in the same save skip this query.
				String query1="SELECT Carts.CartId FROM Carts  where Carts.UserId="+"'"+UserID+"'"+" ORDER BY  CartId  DESC LIMIT 1"; 
				Cursor c1 = db.rawQuery(query1, null);
				if (c1 == null && !c1.moveToNext()) 
				{
					return false;
				}
				if((c1.getCount())>0){
					// The cursor starts before the first row, so the first moveToNext lands on the
					// single row LIMIT 1 returns.
					while(c1.moveToNext()){
						Controller.setCartId(c1.getInt(0));
						c1.moveToNext();
					}
				}
				c1.close();
			  }// End of updating our Cart_Id
		    ContentValues localContentValuesLocal = new ContentValues();
		    localContentValuesLocal.put("P_Qty",P_Qty);
		    localContentValuesLocal.put("ProductId",ProductId);
		    // If the user has no cart, the id stays 0 and the product row is stored with CartId 0.
		    localContentValuesLocal.put("CartId",Controller.getCartId());
		    db.insert("Cart_Products",null, localContentValuesLocal);
		    return true;
		}catch(Exception e) {
			Log.e("tle99", e.getMessage());
			return false;
		}
		
		
	}
	
	/*if user want to delete a save cart then selected cart id will delete*/
	public boolean DeleteSaveCart(int CartId){
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {
			String sql="delete from Carts where CartId="
					+"'"+CartId+"'";
					
			// executeUpdateDelete runs the delete and returns how many rows it removed.
			SQLiteStatement statement = db.compileStatement(sql);
			if(statement.executeUpdateDelete() > 0){
			    statement.close();
			    return true;
			}else{
				statement.close();
				return false ;
			}
		}catch(Exception e) {
			Log.e("tle99", e.getMessage());
			return false;
		}
	}
	
	public List<String> getAllProduct(){
		if(listProducts == null){
			return null;
		}
		return listProducts;
	}
	
	public void openDataBase() throws SQLException {
		String dbFile = DB_PATH + DB_NAME;
		myDB = SQLiteDatabase.openDatabase(dbFile,
				null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public void copyDataBase() throws IOException {

		try {
	
			// Open your local database as the input stream
			InputStream myInput = context.getAssets().open(DB_NAME);
					
			// Path to the just created empty database
			String outputFileName = DB_PATH + DB_NAME;
	
			// Open the empty database as the output stream
			OutputStream myOutput = new FileOutputStream(outputFileName);
	
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, ending the loop; each pass writes only the
			// bytes actually read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
					
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (Exception e) {
			Log.e("tle99 - copyDatabase", e.getMessage());
		}

	}

	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();
				
		if (!dbExist) {
			//create empty database
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				Log.e("tle99 - create", e.getMessage());
			}
		}
	}

	/**
	 * Any file that opens read-write counts as present, so the asset is copied only when opening
	 * fails.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase databaseCheck = null;
		try {
			String databasePath = DB_PATH + DB_NAME;
			databaseCheck = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
					
		} catch (SQLiteException e) {
			Log.e("tle99 - check", e.getMessage());
		}
		if (databaseCheck != null) {
			databaseCheck.close();
		}
		return databaseCheck != null;
	}


}
