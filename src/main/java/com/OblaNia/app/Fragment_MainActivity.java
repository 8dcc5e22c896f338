/*
 * Hosts three swipeable pages (Scanner, Products, My Carts) in a ViewPager whose pages come from
 * TabsPagerAdapter, and keeps the action-bar tabs and the pager in step: choosing a tab moves the
 * pager, and swiping a page selects the tab. The options menu shows a cart badge with the size of
 * Controller's cart, the user's name from the session, and a SearchView. Submitting a search runs
 * a database query and binds the results to the Products list. Clearing the query puts back the
 * product adapter that Controller holds. Each call to invalidateOptionsMenu, including the one on
 * every resume, rebuilds the badge. Back sends the task to the background instead of closing the
 * activity.
 */
package com.OblaNia.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.QuabeVia.app.Controller;
import com.QuabeVia.app.SearchProductAdapter;
import com.RaldaTor.app.Activity_Cart;
import com.Registeration.app.SessionManager;
import com.badgedrawer.app.BadgeDrawable;
import com.database.app.DatabaseHelper;
import com.fragment.tabsswipe.adapter.TabsPagerAdapter;
import com.shopar.fyp.R;

import java.io.IOException;
import java.util.List;

public class Fragment_MainActivity extends FragmentActivity implements ActionBar.TabListener {
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	Fragment_Products frobject = new  Fragment_Products();
	Fragment_Products myFragment;
	private TextView textView;
	private ListAdapter adapter;
	private ListView listView;
	private List mylist;
	
	SessionManager session;

	// Tab titles
	private String[] tabs = { "Scanner", "Products", "My Carts" };
	/**
	 * Passed to TypefaceSpan as a family name. The span is set on an empty string, so it covers
	 * zero characters.
	 */
	String ExternalFontPath = "fonts/Asimov.otf";
	
	@SuppressLint("NewApi")
	private void setActionbarTextColor(ActionBar actBar, int color) {
		String title = actBar.getTitle().toString();
		Spannable spannableTitle = new SpannableString(title);
		spannableTitle.setSpan(new ForegroundColorSpan(color), 0, spannableTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actBar.setTitle(spannableTitle);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.fragment_main);
		
		// The window neither resizes nor pans when the keyboard opens for the search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		
		session = new SessionManager(getApplicationContext());
		
		//setting actionbar
		ActionBar bar = getActionBar();
		// The title is empty, and title display is switched off further down, so only the logo
		// icon shows in the bar.
		SpannableString s = new SpannableString("");
		s.setSpan(new TypefaceSpan(ExternalFontPath),0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
			bar.setTitle(s);
			bar.setIcon(R.drawable.logoicon);

			setActionbarTextColor(bar, Color.BLACK);
		}
		
		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		// updatemycarts repeats these two steps later to give the pager a fresh adapter.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);
		actionBar = getActionBar();
		// Specify that tabs should be displayed in the action bar.
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			// Tab mode turns the tabs added below into the bar's navigation. Each tab's index
			// matches the page index it selects.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			// Adding Tabs
			for (String tab_name : tabs) {
				// Tabs are added in the order of the tabs array, so "Scanner" is position 0,
				// "Products" 1 and "My Carts" 2. This activity is the listener for every tab.
				actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
				actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mydefault)));
			}
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			@Override
			public void onPageSelected(int position) {	
				
				
				// When a search view exists, an expanded field stays expanded but loses focus, and
				// a collapsed one stays collapsed, so a page swipe leaves the search state as it
				// was.
				if ((mSearchView == null) && (mSearchView.isIconified())) {
					mSearchView.setIconified(true);
					mSearchView.clearFocus();
				} else if ((mSearchView == null) && (!mSearchView.isIconified())) {
					mSearchView.setIconified(false);
					mSearchView.clearFocus();
				} else if ((mSearchView != null) && (!mSearchView.isIconified())) {
					mSearchView.setIconified(false);
					mSearchView.clearFocus();
				} else {
					mSearchView.setIconified(true);
				}

				// Selecting the tab calls onTabSelected, which sets the pager to this same
				// position.
				actionBar.setSelectedNavigationItem(position);

			
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		session.checkLogin();
		
	}

	 /**
	  * Installs a new TabsPagerAdapter on the existing pager, so the pager asks for its pages
	  * again.
	  */
	 public void updatemycarts()
	    {    
		 mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);	
	    }
	
	 public void updateCart() {
			// The menu is rebuilt through onCreateOptionsMenu and onPrepareOptionsMenu, which
			// recount the cart badge.
			invalidateOptionsMenu();
		}
	  @Override
	    public void onResume() {
	        // Runs on every return to this activity, for example from Activity_Cart, so the badge
	        // shows the current cart size.
	        updateCart();
	        super.onResume();
	    }
	
	@Override
	public void onBackPressed() {
		// The task goes to the background instead of finishing, so the activity and its pages stay
		// as they are.
		moveTaskToBack(true);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		// The cart icon opens Activity_Cart, and the logout item leaves the work to the session.
		case R.id.action_mycart:
			Intent myIntent = new Intent(getApplicationContext(), Activity_Cart.class);
			startActivity(myIntent);
			return true;
		case R.id.ic_menu_logout:
			session.logoutUser();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragment) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		// The tab position is used directly as the page index.
		viewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	/**
	 * Public and static: holds the last query whose database search returned true. This file sets
	 * it only in onQueryTextSubmit.
	 */
	public static String myquery = "";
	private ListView oldlistView;

	/**
	 * Null until the options menu is first created. Both menu callbacks assign it again from the
	 * menu's search item.
	 */
	private SearchView mSearchView;
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		MenuItem itemCart = menu.findItem(R.id.action_mycart);
		LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
		// The badge text is the cart size as a string, so 3 items shows "3". The cart item's icon
		// must be a LayerDrawable for this cast to work.
		BadgeDrawable.setBadgeCount(this, icon, String.valueOf(Controller.getCart().getCartSize()));

		// Associate searchable configuration with the SearchView
		SearchManager searchManager =  (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchViewMenuItem.getActionView();
		// Links the SearchView to the searchable configuration declared for this activity's
		// component.
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		// Looks up the framework's own id for the query text field by resource name, so that its
		// text and hint colours can be set.
		int id = mSearchView.getContext()
				.getResources()
				.getIdentifier("android:id/search_src_text", null, null);

		textView = (TextView) mSearchView.findViewById(id);
		textView.setTextColor(getResources().getColor(R.color.mydefault));
		textView.setHint("Search Products");
		textView.setHintTextColor(Color.LTGRAY);

		
		
		// The user's display name is read from the session details under the key "name" and shown
		// as the user item's title.
		String name =session.getUserDetails().get("name");
		MenuItem itemUser = menu.findItem(R.id.ic_menu_user);
		itemUser.setTitle(name);

		
	
		return super.onCreateOptionsMenu(menu);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// onPrepareOptionsMenu runs each time the menu is shown or invalidated, so this badge
		// update follows cart changes without recreating the menu.
		MenuItem itemCart = menu.findItem(R.id.action_mycart);
		LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
		BadgeDrawable.setBadgeCount(this, icon, String.valueOf(Controller.getCart().getCartSize()));

		MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchViewMenuItem.getActionView();

		// Swaps the search field's collapsed icon, found by its framework resource name, for the
		// app's own drawable.
		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);

		ImageView v = (ImageView) mSearchView.findViewById(searchImgId);
		v.setImageResource(R.drawable.ic_action_search);

		// The listener is set again on every prepare, so only the latest one is active.
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				// Earlier search results are cleared before the new query fills them again.
				Controller.clearsearchproducts();

				// Moves to page 1, the Products tab, before listView1 is looked up among the
				// activity's views.
				viewPager.setCurrentItem(1);
				listView = (ListView) findViewById(R.id.listView1);
			
				oldlistView = listView;

				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				try {
					// The database setup runs before every search. An IOException is only logged,
					// and the query still runs.
					db.createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}

				
				
				// Only a true result stores the query and binds an adapter over Controller's
				// search list. On false the list keeps whatever adapter it had.
				if(db.getSearchedProducts(query)){
					myquery = query;
				
					SearchProductAdapter adapter = new SearchProductAdapter(Fragment_MainActivity.this,Controller.getListSearchCartsProducts(),Fragment_MainActivity.this);
				
					listView.setAdapter(adapter);
				}
		
			// Returning false leaves the SearchView's default submit handling in place as well.
			return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				
				// An empty field means the query was cleared. The search results are emptied, and
				// the catalogue adapter stored in Controller is bound again if one was saved.
				if (newText.length() <= 0) {

					Controller.getListSearchCartsProducts().clear();			
					listView = (ListView) findViewById(R.id.listView1);

					if (Controller.getAdapter() != null) {
						listView.setAdapter(Controller.getAdapter());
					}


				}
				// false keeps the SearchView's default handling for text changes.
				return false;
			
			}
		});

		return super.onPrepareOptionsMenu(menu);
	}

}
