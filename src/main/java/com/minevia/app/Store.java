/*
 * Runs the in-game store screen. Purchasable items (joker packs, riddle categories and
 * virtual-money packs) are loaded from local databases into four tab lists and shown one list at a
 * time in a coverflow. Launch extras choose the starting tab and item, and the coverflow is built
 * on resume. Joker and category purchases are paid in virtual money on a background thread.
 * Virtual-money packs are either bought through the billing service, whose results arrive in the
 * inner observer, or granted once after the user leaves for an external page and comes back.
 */
package com.minevia.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevia.app.adapter.CoverflowAdapter;
import com.minevia.app.animation.Coverflow;
import com.minevia.app.dialog.ConfirmationCreditLeavesDialog;
import com.minevia.app.dialog.ConfirmationPurchaseDialog;
import com.minevia.app.dialog.DownloadedErrorDialog;
import com.minevia.app.dialog.ItemPurchasedDialog;
import com.minevia.app.dialog.NotEnoughMoneyDialog;
import com.minevia.app.dialog.WaitingDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.database.CategoryDB;
import com.minevia.engine.database.JokersPackDB;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.database.VirtualMoneyPackDB;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.DownloadableItem;
import com.minevia.engine.datatypes.JokersPack;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.datatypes.VirtualMoneyPack;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.helpers.ImageHelper;
import com.minevia.engine.inapp.BillingService;
import com.minevia.engine.inapp.Consts;
import com.minevia.engine.inapp.PurchaseObserver;
import com.minevia.engine.inapp.ResponseHandler;
import com.minevia.engine.utils.KoaLog;
import com.minevia.engine.webservices.Storage;

import java.util.ArrayList;
import java.util.Collections;

public class Store extends MineviaActivity {
	
	/**
	 * Log tag, also passed to the superclass in onStart.
	 */
	private static final String TAG = "Store";
	
	/**
	 * Intent action used by startActivity to open this screen.
	 */
	public static final String ACTION = "com.minevia.app.STORE";
	
	public static final String URL_FACEBOOK  = "http://www.facebook.com/examplegamepage";	
	public static final String URL_MARKET = "market://details?id=com.minevia.app";
	
	/**
	 * String identifiers of the virtual-money packs that are not sold through billing: the first
	 * two are granted after an external visit, the third is never purchasable from here.
	 */
	public static final String STRING_IDENTIFIER_NOTE = "com.qischool.minevia.pack.note";
	public static final String STRING_IDENTIFIER_FACEBOOK = "com.qischool.minevia.pack.facebook";
	public static final String STRING_IDENTIFIER_FREE_LEAVES = "com.qischool.minevia.pack.dailyleaves";
		
	/**
	 * List shown on the top tab, built in initListItem from joker and riddle packs whose top order
	 * is between 1 and 999.
	 */
	private ArrayList<DownloadableItem> topPackList;
	private ArrayList<DownloadableItem> riddlesPackList;
	private ArrayList<DownloadableItem> jokersPackList;
	private ArrayList<DownloadableItem> vmpList;
	/**
	 * One of the TAB_* values; it decides which list the coverflow, arrows and icon loader use.
	 */
	private int selectedTab;
	/**
	 * Index into the list of the selected tab, kept in sync by the coverflow selection listener
	 * and clamped in displayCoverFlow.
	 */
	private int currentPosition;
	/**
	 * False after an arrow was re-enabled; the next arrow click swaps both arrows back to their
	 * plain drawables and sets these to true so the swap happens only once.
	 */
	private boolean rightBtnHold;
	private boolean leftBtnHold;
	/**
	 * Set when an external page was launched for a free pack, so onResume can credit that pack
	 * when the user returns.
	 */
	private boolean noteClick;
	private boolean fbClick;
	
	public static final int JOKER_IMAGE = 1;
	public static final int JOKER_LETTER = 2;
	public static final int JOKER_NAME = 3;
	public static final int JOKER_2_CLUES = 4;
	/**
	 * One of the JOKER_* values from the launch extras, or 0 when none was given; calculPosition
	 * uses it to pick the best affordable pack.
	 */
	private int typeJoker;
	/**
	 * Id of the item to preselect from the launch extras; 0 means none and lets typeJoker decide.
	 */
	private int idItem;
	
	public static final int TAB_TOP = 1;
	public static final int TAB_RIDDLES = 2;
	public static final int TAB_JOKERS = 3;
	public static final int TAB_LEAVES = 4;
	
	// UI Views
    private TextView nbVmTextView;
    private TextView priceTextView;
    private TextView nameItemTextView;
    private TextView nbCategoriesItemTextView;
    private TextView descriptionItemTextView;
    private LinearLayout priceLinearLayout;
    private Button topBtn;
    private Button leavesBtn;
    private Button riddlesBtn;
    private Button jokersBtn;
    private Button leftCoverflowBtn;
    private Button rightCoverflowBtn;
    private Coverflow coverflow;
    
    private CoverflowAdapter coverflowAdapter;
    
    /**
     * Ids for the managed dialogs built in onCreateDialog.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    private BillingService mBillingService;
    private VmpPurchaseObserver vmpPurchaseObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When checkCorrectResume returns false, the activity finishes without building any UI.
		if(checkCorrectResume()){

			// Later code reads the default player's money and jokers, so the solo player is loaded
			// from the database if none is set.
			if(GameApp.game.getDefaultPlayer() == null) { 
				PlayerDB playerDB = new PlayerDB(this);
		    	Player player = playerDB.getPlayerSolo();
		    	playerDB.close();
		    	
		    	GameApp.game.setDefaultPlayer(player);
			}
	    	
	    	vmpPurchaseObserver = new VmpPurchaseObserver(new Handler());
	        mBillingService = new BillingService();
	        mBillingService.setContext(this);
	        // The observer must be registered before any purchase request so billing responses
	        // reach this activity; onDestroy unregisters it.
	        ResponseHandler.register(vmpPurchaseObserver);
	        
	    	// Get View Extras (if there is)
			Bundle extras = getIntent().getExtras();
			// Extras come from startActivity; the joker type and item id are read only when a tab
			// is given, otherwise both stay 0.
			if (extras != null && extras.containsKey("selectedTab")) {
				selectedTab = extras.getInt("selectedTab"); 
				
				if(extras.containsKey("selectedJoker")) {
					typeJoker = extras.getInt("selectedJoker");
				}
				
				if(extras.containsKey("selectedItem")){
					idItem = extras.getInt("selectedItem");
				}
			} else {
				selectedTab = TAB_TOP;
			}
	    	
	    	initUI();
			initListItem();
			
			// With neither a joker type nor an item id, the first item is shown. Otherwise the
			// position is computed, which needs the lists, so initListItem must run first.
			if(typeJoker == 0 && idItem == 0) {
				currentPosition = 0;
			} else {
				calculPosition();
			}
			
			updateIcon();
			
		} else {
			finish();
		}
	}
	
	/**
	 * Binds the views, applies the custom font and wires the coverflow listeners to the rest of
	 * the screen.
	 */
	private void initUI() {
		setContentView(R.layout.store);
		
		TextView titleStoreTextView = (TextView)findViewById(R.id.titleStoreTextView);
		nbVmTextView = (TextView)findViewById(R.id.nbVmTextView);
		priceTextView = (TextView)findViewById(R.id.priceTextView);
		nameItemTextView = (TextView)findViewById(R.id.nameItemTextView);
		nbCategoriesItemTextView = (TextView)findViewById(R.id.nbCategoriesItemTextView);
		descriptionItemTextView = (TextView)findViewById(R.id.descriptionItemTextView);
		topBtn = (Button)findViewById(R.id.topBtn);
		riddlesBtn = (Button)findViewById(R.id.riddlesBtn);
		jokersBtn = (Button)findViewById(R.id.jokersBtn);
		leavesBtn = (Button)findViewById(R.id.leavesBtn);
		
		leftCoverflowBtn = (Button)findViewById(R.id.leftCoverflowBtn);
		rightCoverflowBtn = (Button)findViewById(R.id.rightCoverflowBtn);
		
		coverflow = (Coverflow)findViewById(R.id.coverflow);
		priceLinearLayout = (LinearLayout)findViewById(R.id.priceLinearLayout);
			
		titleStoreTextView.setTypeface(Font.masalaBold);
		nbVmTextView.setTypeface(Font.masalaBold);
		priceTextView.setTypeface(Font.masalaBold);
		nameItemTextView.setTypeface(Font.masalaBold);
		nbCategoriesItemTextView.setTypeface(Font.masalaBold);
		topBtn.setTypeface(Font.masalaBold);
		riddlesBtn.setTypeface(Font.masalaBold);
		jokersBtn.setTypeface(Font.masalaBold);
		
		coverflow.setSpacing(10);
		coverflow.setAnimationDuration(1000);
		// Each selection change records the index and refreshes the item texts and the arrow
		// buttons.
		coverflow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				currentPosition = position;
				updateItemInfos();
				updateArrow();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		// Clicking an item starts the purchase flow for that item in the adapter currently shown.
		coverflow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				purchaseItem((DownloadableItem)coverflowAdapter.getItem(position));
			}
		});
	}
	
		
	/**
	 * Reloads all four tab lists from the databases. It runs at creation and again after a
	 * category purchase.
	 */
	private void initListItem(){
		JokersPackDB jokerPackDB = new JokersPackDB(this);
		jokersPackList = jokerPackDB.getJokersPacks();
		jokerPackDB.close();
		
		CategoryDB categoryDB = new CategoryDB(this);
		riddlesPackList = categoryDB.getRiddlesPackList();
		categoryDB.close();

		VirtualMoneyPackDB virtualMoneyPackDB = new VirtualMoneyPackDB(this);
		vmpList = virtualMoneyPackDB.getVirtualMoneyPacks();
		virtualMoneyPackDB.close();

		DownloadableItem packNote = null;
		DownloadableItem packFacebook = null;
		if(vmpList != null){
			for(DownloadableItem d : vmpList){
				// Free packs already claimed, flagged by the pack_note or pack_facebook
				// preferences, are dropped from the list so they cannot be offered twice. They are
				// collected first and removed after the loop because removing during a for-each
				// loop would throw a ConcurrentModificationException.
				if(STRING_IDENTIFIER_NOTE.equals(((VirtualMoneyPack)d).getStringIdentifier()) && GameApp.prefs.getBoolean("pack_note", false)) {
					packNote = d;
				} else if(STRING_IDENTIFIER_FACEBOOK.equals(((VirtualMoneyPack)d).getStringIdentifier()) && GameApp.prefs.getBoolean("pack_facebook", false)) {
					packFacebook = d;
				}
			}

			if(packNote != null){
				vmpList.remove(packNote);	
			}
			
			if(packFacebook != null){
				vmpList.remove(packFacebook);
			}
		}
		
		topPackList = new ArrayList<DownloadableItem>();
		if(jokersPackList != null){
			for(DownloadableItem d : jokersPackList) {
				// Only top orders 1 to 999 make the top list; for example, orders 0 and 1000 are
				// both left out.
				if(d.getTopOrder() > 0 && d.getTopOrder() < 1000) {
					topPackList.add(d);
				}
			}
		}
		if(riddlesPackList != null){
			for(DownloadableItem d : riddlesPackList) {
				if(d.getTopOrder() > 0 && d.getTopOrder() < 1000) {
					topPackList.add(d);
				}
			}
		}
		
		// Sorted by the natural ordering of DownloadableItem, which decides the top tab's order.
		Collections.sort(topPackList);
	}
	
	/**
	 * Chooses the starting coverflow index. A given item id is looked up in the list of the
	 * selected tab. Otherwise the joker pack with the most jokers of the requested type that the
	 * player can afford is chosen.
	 */
	private void calculPosition() {
		int i = 0;
		int maxPosition = 0;
		
		// If the id is not found, or the tab is neither jokers nor riddles, the loop ends without
		// returning and the index falls back to 0.
		if(idItem != 0){
			if(selectedTab == TAB_JOKERS){
	   			for(DownloadableItem j : jokersPackList) {
		   			if(j.getId() == idItem) {
		   				currentPosition = i;
		   				return ;
		   			}
		   			i++;
	   			}
			} else if(selectedTab == TAB_RIDDLES){
				for(DownloadableItem j : riddlesPackList) {
		   			if(j.getId() == idItem) {
		   				currentPosition = i;
		   				return;
		   			}
		   			i++;
	   			}
			}
		} else {
			int nbJoker = 0;
			int maxNbJoker = 0;
			int vmOfPlayer = GameApp.game.getDefaultPlayer().getTotalVirtualMoney();
			for(DownloadableItem j : jokersPackList) {
	   			if(typeJoker == JOKER_IMAGE) {
					nbJoker = ((JokersPack)j).getPictureJokerAmount();
				} else if(typeJoker == JOKER_LETTER) {
					nbJoker = ((JokersPack)j).getLetterJokerAmount();
				} else if(typeJoker == JOKER_NAME) {
					nbJoker = ((JokersPack)j).getNameJokerAmount();
				} else if(typeJoker == JOKER_2_CLUES) {
					nbJoker = ((JokersPack)j).getCluesJokerAmount();
				}
				
	   			// Only a strictly larger count wins, so ties keep the earlier pack. Example for
	   			// the letter type with 120 money: packs (5 letters, 50), (10, 100), (20, 300) give
	   			// index 0, then 1; the third pack is too expensive, so the result is 1. If no pack
	   			// is affordable, the result is 0.
	   			if(j.getPrice() <= vmOfPlayer && nbJoker > maxNbJoker) {
	   				maxPosition = i;
	   				maxNbJoker = nbJoker;
	   			}
				
	   			i++;
			}
		}
		
		currentPosition = maxPosition;
	}
	
	/**
	 * Routes a clicked item to its purchase path. Joker packs and categories cost virtual money
	 * and go through a confirmation dialog. Virtual-money packs either open an external page or go
	 * to billing.
	 */
	private void purchaseItem(DownloadableItem item){
		if(item instanceof Category || item instanceof JokersPack) {			
			int price = item.getPrice();
			int vmOfPlayer = GameApp.game.getDefaultPlayer().getTotalVirtualMoney();
			// A price equal to the balance is allowed; only a strictly higher price shows the
			// not-enough-money dialog.
			if(price > vmOfPlayer){
				NotEnoughMoneyDialog notEnoughMoneyDialog = new NotEnoughMoneyDialog(this);
				notEnoughMoneyDialog.show();
			} else {
				ConfirmationPurchaseDialog confirmationPurchaseDialog = new ConfirmationPurchaseDialog(this, item);
				confirmationPurchaseDialog.show();
			}
		} else {
			VirtualMoneyPack vmpSelected = (VirtualMoneyPack)item;
			
			// The two free packs open their external target only while not yet claimed. The
			// daily-leaves pack does nothing here, and every other pack is sent to billing under
			// its string identifier.
			if(STRING_IDENTIFIER_FACEBOOK.equals(vmpSelected.getStringIdentifier())) {
				if(!GameApp.prefs.getBoolean("pack_facebook", false)) {
					launchBrowserFacebook();
				}
			} else if(STRING_IDENTIFIER_NOTE.equals(vmpSelected.getStringIdentifier())) {
				if(!GameApp.prefs.getBoolean("pack_note", false)) {
					launchMarket();
				}
			} else if(!STRING_IDENTIFIER_FREE_LEAVES.equals(vmpSelected.getStringIdentifier())){
				sendPurchaseRequest(vmpSelected.getStringIdentifier());
			}
		}
	}
	
	/**
	 * A false return from requestPurchase means the request could not be sent, and the
	 * billing-not-supported dialog is shown instead.
	 */
	private void sendPurchaseRequest(String productId){
		if(!mBillingService.requestPurchase(productId, null)) {
        	showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	/**
	 * Grants a joker pack or downloads a category's riddles on a worker thread behind a waiting
	 * dialog. Money is deducted only if that step succeeds, and the result dialog is shown on the
	 * UI thread.
	 */
	public void purchase(final DownloadableItem item) {
		final Player player = GameApp.game.getDefaultPlayer();
		final WaitingDialog waitingDialog = new WaitingDialog(this);
		waitingDialog.show();
		Thread t = new Thread() {
			public void run() {
				boolean result = false;
				// The pack's four joker amounts are added to the player's stock; this step always
				// counts as success.
				if(item instanceof JokersPack) {
					JokersPack jokersPack = (JokersPack) item;
			    	player.setJokerImageAmount(player.getJokerImageAmount() + jokersPack.getPictureJokerAmount());
			    	player.setJokerLetterAmount(player.getJokerLetterAmount() + jokersPack.getLetterJokerAmount());
			    	player.setJokerNameAmount(player.getJokerNameAmount() + jokersPack.getNameJokerAmount());
			    	player.setJoker2CluesAmount(player.getJoker2CluesAmount() + jokersPack.getCluesJokerAmount());
			    	
			    	result =true;
				} else if(item instanceof Category) {
					// For a category, success is whatever the download-and-store call returns.
					result = Storage.downloadAndStoreRiddles(Store.this, (Category)item);
				}
				
		    	if(result) {
			    	int vmOfPlayer = player.getTotalVirtualMoney();
		    		// The price is subtracted only after success, so a failed download costs
		    		// nothing.
		    		player.setTotalVirtualMoney(vmOfPlayer - item.getPrice());
		    		
		    		if(item instanceof Category) {
	       				// Lists are reloaded so the database state after the download is reflected
	       				// in the riddles and top tabs.
	       				initListItem();
	       				Bundle appInfo = new Bundle();
	       				appInfo.putString("category_pruchased", item.getName());
	       				getCapptainAgent().sendAppInfo(appInfo);
	       				getCapptainAgent().sendSessionEvent("category_purchased " + item.getName(), null);
	       			} else {
	       				Bundle appInfo = new Bundle();
	       				appInfo.putString("joker_pruchased", item.getName());
	       				getCapptainAgent().sendAppInfo(appInfo);
	       				getCapptainAgent().sendSessionEvent("joker_purchased " + item.getName(), null);
	       			}
		    		
		    		// Saves the updated joker counts and balance in one write after both are
		    		// changed.
		    		player.save(Store.this);
		    		
	       			// Views may only be touched on the UI thread, so the balance text, the tab
	       			// refresh and the dialogs are posted there.
	       			runOnUiThread(new Runnable() {
						public void run() {
				    		nbVmTextView.setText(String.valueOf(GameApp.game.getDefaultPlayer().getTotalVirtualMoney()));
				    		
				    		// Only a category purchase changes the lists, so only then are the
				    		// tabs and the coverflow rebuilt.
				    		if(item instanceof Category){
		       					updateStateTab();
		       					displayCoverFlow();
				    		}
				    		
				    		waitingDialog.dismiss();
				    		ItemPurchasedDialog itemPurchasedDialog = new ItemPurchasedDialog(Store.this);
		    	    		itemPurchasedDialog.show();
						}
	       			});
	       		} else {
	   				runOnUiThread(new Runnable() {
						public void run() {
			       			DownloadedErrorDialog downloadErrorDialog = new DownloadedErrorDialog(Store.this);
		    	    		downloadErrorDialog.show();
		    	    		waitingDialog.dismiss();
						}
	   				});
	    		}
			}
		};
		t.start();
	}
	
	/**
	 * Opens the page in a browser. The flag is set only if the launch succeeds, so onResume
	 * credits the pack only after a real visit.
	 */
	private void launchBrowserFacebook(){
			Intent intentFacebook = new Intent(Intent.ACTION_VIEW);
			intentFacebook.setData(Uri.parse(URL_FACEBOOK));
			try {
				startActivity(intentFacebook);
				fbClick = true;
			} catch (ActivityNotFoundException e) {
             	e.printStackTrace();
			}
	}
	
	/**
	 * Opens the market page and flags the note pack for crediting when the user returns.
	 */
	private void launchMarket() {
		Uri marketUri = Uri.parse(URL_MARKET);
    	Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
    	startActivity(marketIntent);
    	noteClick = true;
	}

	/**
	 * Highlights the button of the selected tab and dims buttons whose list is empty. Picking an
	 * empty riddles or jokers tab falls back to the top tab.
	 */
	private void updateStateTab() {
		int textColorNotEnable = 0x55614435;
		int textColorUp = 0xFF614435;
		int textColorDown = 0xFFFFFFFF;
		
		if(selectedTab == TAB_TOP && topPackList != null && topPackList.size() != 0) {
			topBtn.setBackgroundResource(R.drawable.top_down);
			riddlesBtn.setBackgroundResource(R.drawable.enigmes_up);
			jokersBtn.setBackgroundResource(R.drawable.jokers_up);
			leavesBtn.setBackgroundResource(R.drawable.feuilles_up);
			topBtn.setTextColor(textColorDown);
			riddlesBtn.setTextColor(textColorUp);
			jokersBtn.setTextColor(textColorUp);
		} else if(selectedTab == TAB_RIDDLES) {
			if(riddlesPackList != null && riddlesPackList.size() != 0){
				topBtn.setBackgroundResource(R.drawable.top_up);
				riddlesBtn.setBackgroundResource(R.drawable.enigmes_down);
				jokersBtn.setBackgroundResource(R.drawable.jokers_up);
				leavesBtn.setBackgroundResource(R.drawable.feuilles_up);
				topBtn.setTextColor(textColorUp);
				riddlesBtn.setTextColor(textColorDown);
				jokersBtn.setTextColor(textColorUp);
			} else {
				// selectedTab is changed here, so displayCoverFlow, which runs after this, shows
				// the top list.
				selectedTab = TAB_TOP;
				topBtn.setBackgroundResource(R.drawable.top_down);
				riddlesBtn.setBackgroundResource(R.drawable.enigmes_up);
				jokersBtn.setBackgroundResource(R.drawable.jokers_up);
				leavesBtn.setBackgroundResource(R.drawable.feuilles_up);
				topBtn.setTextColor(textColorDown);
				riddlesBtn.setTextColor(textColorUp);
				jokersBtn.setTextColor(textColorUp);
			}
		} else if(selectedTab == TAB_JOKERS) {
			if(jokersPackList != null  && jokersPackList.size() != 0){
				topBtn.setBackgroundResource(R.drawable.top_up);
				riddlesBtn.setBackgroundResource(R.drawable.enigmes_up);
				jokersBtn.setBackgroundResource(R.drawable.jokers_down);
				leavesBtn.setBackgroundResource(R.drawable.feuilles_up);
				topBtn.setTextColor(textColorUp);
				riddlesBtn.setTextColor(textColorUp);
				jokersBtn.setTextColor(textColorDown);
			} else {
				selectedTab = TAB_TOP;
				topBtn.setBackgroundResource(R.drawable.top_down);
				riddlesBtn.setBackgroundResource(R.drawable.enigmes_up);
				jokersBtn.setBackgroundResource(R.drawable.jokers_up);
				leavesBtn.setBackgroundResource(R.drawable.feuilles_up);
				topBtn.setTextColor(textColorDown);
				riddlesBtn.setTextColor(textColorUp);
				jokersBtn.setTextColor(textColorUp);
			}
		} else if(selectedTab == TAB_LEAVES && vmpList != null && vmpList.size() != 0) {
			topBtn.setBackgroundResource(R.drawable.top_up);
			riddlesBtn.setBackgroundResource(R.drawable.enigmes_up);
			jokersBtn.setBackgroundResource(R.drawable.jokers_up);
			leavesBtn.setBackgroundResource(R.drawable.feuilles_down);
			topBtn.setTextColor(textColorUp);
			riddlesBtn.setTextColor(textColorUp);
			jokersBtn.setTextColor(textColorUp);
		}
		
		//We check each list
		if(topPackList == null || topPackList.size() == 0){
			KoaLog.logD(TAG, "topBtn enable false");
			Drawable d = topBtn.getBackground();
			d.mutate().setAlpha(100);
			topBtn.setBackgroundDrawable(d);
			topBtn.setClickable(false);
			topBtn.setTextColor(textColorNotEnable);
		}
		if(riddlesPackList == null || riddlesPackList.size() == 0){
			KoaLog.logD(TAG, "riddlesBtn enable false");
			Drawable d = riddlesBtn.getBackground();
			d.mutate().setAlpha(100);
			riddlesBtn.setBackgroundDrawable(d);
			riddlesBtn.setClickable(false);
			riddlesBtn.setTextColor(textColorNotEnable);
		}
		if(jokersPackList == null || jokersPackList.size() == 0){
			KoaLog.logD(TAG, "jokersBtn enable false");
			Drawable d = jokersBtn.getBackground();
			d.mutate().setAlpha(100);
			jokersBtn.setBackgroundDrawable(d);
			jokersBtn.setClickable(false);
			jokersBtn.setTextColor(textColorNotEnable);
		}
	}
    
    /**
     * Rebuilds the adapter for the selected tab. When there is one it restores the selection and
     * starts the icon loader; otherwise it hides the coverflow and the item details.
     */
    private void displayCoverFlow() {
    	KoaLog.logD(TAG, "displayCoverFlow");
    	
    	// Cleared first so that a tab without items leaves it null and takes the hiding branch
    	// below.
    	coverflowAdapter = null;
    	
    	if(coverflow.getVisibility() == View.INVISIBLE) {
    		coverflow.setVisibility(View.VISIBLE);
    	}
    	
    	if(priceLinearLayout.getVisibility() == View.INVISIBLE) {
    		priceLinearLayout.setVisibility(View.VISIBLE);
    	}
    	
    	if(nameItemTextView.getVisibility() == View.INVISIBLE) {
    		nameItemTextView.setVisibility(View.VISIBLE);
    	}
    	
    	if(leftCoverflowBtn.getVisibility() == View.INVISIBLE) {
    		leftCoverflowBtn.setVisibility(View.VISIBLE);
    	}
    	
    	if(rightCoverflowBtn.getVisibility() == View.INVISIBLE) {
    		rightCoverflowBtn.setVisibility(View.VISIBLE);
    	}
    	
    	if(selectedTab == TAB_TOP && topPackList != null && topPackList.size() != 0 ) {
    		coverflowAdapter = new CoverflowAdapter(this, topPackList);
		} else if(selectedTab == TAB_RIDDLES && riddlesPackList != null && riddlesPackList.size() != 0) {
			coverflowAdapter = new CoverflowAdapter(this, riddlesPackList);
		} else if(selectedTab == TAB_JOKERS && jokersPackList != null && jokersPackList.size() != 0) {
			coverflowAdapter = new CoverflowAdapter(this, jokersPackList);
		} else if(selectedTab == TAB_LEAVES && vmpList != null && vmpList.size() != 0) {
			coverflowAdapter = new CoverflowAdapter(this, vmpList);
		}

		if(coverflowAdapter != null) {
			coverflow.setAdapter(coverflowAdapter);
			// Only an index exactly one past the end is corrected. For example, index 3 in a list
			// that shrank to 3 items becomes 2, as after a pack is removed in onResume.
			if(currentPosition == coverflowAdapter.getCount()) {
				currentPosition = coverflowAdapter.getCount() - 1;
			}
			// setSelection fires the selection listener, which fills the item texts and arrows.
			coverflow.setSelection(currentPosition);
			loadIconOnBackground();
		} else {
    		coverflow.setVisibility(View.INVISIBLE);
    		priceLinearLayout.setVisibility(View.INVISIBLE);
    		nameItemTextView.setVisibility(View.INVISIBLE);
    		nbCategoriesItemTextView.setVisibility(View.INVISIBLE);
    		leftCoverflowBtn.setVisibility(View.INVISIBLE);
    		rightCoverflowBtn.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * Fills the detail views for the selected item. Categories show price and riddle count;
     * virtual-money packs hide the price and show the ad notice while ads are enabled; joker packs
     * show only the price.
     */
    private void updateItemInfos() {
		DownloadableItem item = (DownloadableItem) coverflowAdapter.getItem(currentPosition);
		nameItemTextView.setText(String.valueOf(item.getName()));
		descriptionItemTextView.setText(String.valueOf(item.getDescription()));
		
		TextView disableAdsTextView = (TextView)findViewById(R.id.disableAdsTextView);
		
		if(item instanceof Category) {
			priceLinearLayout.setVisibility(View.VISIBLE);
			priceTextView.setText(String.valueOf(item.getPrice()));
			nbCategoriesItemTextView.setVisibility(View.VISIBLE);
			nbCategoriesItemTextView.setText(getString(R.string.x_enigmas, ((Category)item).getEnigmasCount()));
			
			KoaLog.logD(TAG, "SD:"+GameApp.SCREEN_DENSITY);
			// Screens with density 2.0 or more get the smaller text size.
			if(GameApp.SCREEN_DENSITY >= 2.0f) {
				nameItemTextView.setTextSize(getResources().getDimension(R.dimen.normal_text));
	    	} else {
	    		nameItemTextView.setTextSize(getResources().getDimension(R.dimen.medium_text));
	    	}
			
			disableAdsTextView.setVisibility(View.INVISIBLE);
		} else if(item instanceof VirtualMoneyPack) {
			nbCategoriesItemTextView.setVisibility(View.INVISIBLE);
			priceLinearLayout.setVisibility(View.GONE);
			
			if(GameApp.SCREEN_DENSITY >= 2.0f) {
				nameItemTextView.setTextSize(getResources().getDimension(R.dimen.medium_text));
	    	} else {
	    		nameItemTextView.setTextSize(getResources().getDimension(R.dimen.average_text));
	    	}
			
			if(GameApp.prefs.getBoolean("ads_enabled", true)){
				disableAdsTextView.setVisibility(View.VISIBLE);
			}
		} else {
			priceLinearLayout.setVisibility(View.VISIBLE);
			priceTextView.setText(String.valueOf(item.getPrice()));
			nbCategoriesItemTextView.setVisibility(View.INVISIBLE);
			
			if(GameApp.SCREEN_DENSITY >= 2.0f) {
				nameItemTextView.setTextSize(getResources().getDimension(R.dimen.normal_text));
	    	} else {
	    		nameItemTextView.setTextSize(getResources().getDimension(R.dimen.medium_text));
	    	}
			
			disableAdsTextView.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * Loads small icons for the items of the current tab on a worker thread. It posts an adapter
     * refresh after each icon so covers appear one by one.
     */
    private void loadIconOnBackground(){
    	Thread thread = new Thread() {
    		public void run() {
    			ArrayList<DownloadableItem> downloadableItemList = null;
    			if(selectedTab == TAB_TOP && topPackList != null && topPackList.size() != 0 ) {
    				downloadableItemList = topPackList;
    	    	} else if(selectedTab == TAB_RIDDLES && riddlesPackList != null && riddlesPackList.size() != 0) {
    	    		downloadableItemList = riddlesPackList;
    	    	} else if(selectedTab == TAB_JOKERS && jokersPackList != null && jokersPackList.size() != 0) {
    	    		downloadableItemList = jokersPackList;
    	    	} else if(selectedTab == TAB_LEAVES && vmpList != null && vmpList.size() != 0) {
    	    		downloadableItemList = vmpList;
    	    	}
    			for(DownloadableItem d : downloadableItemList) {
    				if(d instanceof JokersPack) {
    					// The first argument of getImage differs per item type.
    					d.setIcon(ImageHelper.getImage(3, d.getId(), "small"));
        			} else if(d instanceof Category) {
        				d.setIcon(ImageHelper.getImage(2, d.getId(), "small"));
        			} else if(d instanceof VirtualMoneyPack){
        				d.setIcon(ImageHelper.getImage(4, d.getId(), "small"));
        			}
    				runOnUiThread(new Runnable() {
						public void run() {
				    		coverflowAdapter.notifyDataSetChanged();
						}
	    			});
				}
    		}
    	};
    	thread.start();
	}
    
    /**
     * Starts icon downloads for the leaves list and the top list.
     */
    private void updateIcon() {
		//We verify each list
		if(vmpList != null && vmpList.size() > 0) {
			ImageHelper.downloadAndSaveGroupOfImages(vmpList, "small");
		}
		if(topPackList != null && topPackList.size() > 0) {
			ImageHelper.downloadAndSaveGroupOfImages(topPackList, "small");
		}
    }
    
    /**
     * Enables or disables the arrow buttons from the current index. The last two branches handle
     * moves from an end: with 5 items, index 1 re-enables only the left arrow and index 3 only the
     * right. Other middle indexes leave the arrows unchanged.
     */
    private void updateArrow() {
    	KoaLog.logD(TAG, "currentPosition : "+currentPosition+ " - coverflowAdapter.getCount()-1 : "+(coverflowAdapter.getCount()-1));
    	if(currentPosition == 0 && currentPosition == coverflowAdapter.getCount()-1) {
    		updateLeftBtnNotEnable();
    		updateRightBtnNotEnable();
    	}else if(currentPosition == 0) {
    		updateLeftBtnNotEnable();
    		updateRightBtnEnable();
    	} else if(currentPosition == coverflowAdapter.getCount()-1) {
    		KoaLog.logD(TAG, "currentPosition == coverflowAdapter.getCount()-1");
    		updateRightBtnNotEnable();
    		updateLeftBtnEnable();
    	} else if(currentPosition == 1) {
    		updateLeftBtnEnable();
    	} else if(currentPosition == coverflowAdapter.getCount()-2) {
    		updateRightBtnEnable();
    	}
	}
	
	/**
	 * Swaps both arrows to their plain drawables after an arrow click, once per re-enable, using
	 * the hold flags.
	 */
	private void updateBtnLeftRightHold() {
		if(leftBtnHold == false) {
			leftCoverflowBtn.setBackgroundResource(R.drawable.store_left);
			leftBtnHold = true;
		}
		if(rightBtnHold == false) {
			rightCoverflowBtn.setBackgroundResource(R.drawable.store_right);
			rightBtnHold = true;
		}
	}
	
	/**
	 * The disabled look is the alternate drawable at alpha 150 with clicks turned off. mutate()
	 * keeps the alpha change on this button only.
	 */
	private void updateLeftBtnNotEnable() {
		leftCoverflowBtn.setBackgroundResource(R.drawable.store_left1);
		Drawable d = leftCoverflowBtn.getBackground();
		d.mutate().setAlpha(150);
		leftCoverflowBtn.setBackgroundDrawable(d);
		leftCoverflowBtn.setClickable(false);
	}
	
	private void updateRightBtnNotEnable() {
		rightCoverflowBtn.setBackgroundResource(R.drawable.store_right1);
		Drawable d = rightCoverflowBtn.getBackground();
		d.mutate().setAlpha(150);
		rightCoverflowBtn.setBackgroundDrawable(d);
		rightCoverflowBtn.setClickable(false);
	}
	
	/**
	 * Same drawable as the disabled state but at full opacity (255) and clickable. The hold flag
	 * is cleared so the next arrow click restores the plain drawable.
	 */
	private void updateLeftBtnEnable() {
		KoaLog.logD(TAG, "updateLeftBtnEnable");
		leftCoverflowBtn.setBackgroundResource(R.drawable.store_left1);
		Drawable d = leftCoverflowBtn.getBackground();
		d.mutate().setAlpha(255);
		leftCoverflowBtn.setBackgroundDrawable(d);
		leftCoverflowBtn.setClickable(true);
		leftBtnHold = false;
	}
	
	private void updateRightBtnEnable() {
		KoaLog.logD(TAG, "updateRightBtnEnable");
		rightCoverflowBtn.setBackgroundResource(R.drawable.store_right1);
		Drawable d = rightCoverflowBtn.getBackground();
		d.mutate().setAlpha(255);
		rightCoverflowBtn.setBackgroundDrawable(d);
		rightCoverflowBtn.setClickable(true);
		rightBtnHold = false;
	}
	
	/**
	 * Looks up the pack by its string identifier and adds its amount to the player's balance, then
	 * saves the player. It returns false and changes nothing if no pack matches.
	 */
	private boolean creditVirtualMoney(String productId){		
		Player player = GameApp.game.getDefaultPlayer();
		
		VirtualMoneyPackDB virtualMoneyPackDB = new VirtualMoneyPackDB(this);
		VirtualMoneyPack vmp = virtualMoneyPackDB.getVirtualMoneyPack(productId);
		virtualMoneyPackDB.close();
		
		if(vmp != null){
			player.setTotalVirtualMoney(player.getTotalVirtualMoney() + vmp.getVirtualMoneyAmount());
				
			player.save(this);
			return true;
		} else {
			return false;
		}
	}
	
	private void updateTotalVirtualMoney(){
		nbVmTextView.setText(String.valueOf(GameApp.game.getDefaultPlayer().getTotalVirtualMoney()));
	}
    
	/**
	 * If a notification asked for a follow-up screen, the counter is reset and the home screen is
	 * opened with CLEAR_TOP before this activity finishes. onKeyDown does the same for the back
	 * key.
	 */
	public void backOnClick(View v) {
		if(GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY > 0){
			GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 0;
			Home.startActivity(this, new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP}, null);
		}
		finish();
	}
	
	public void topBtnOnClick(View v) {
		if(selectedTab != TAB_TOP) {
			selectedTab = TAB_TOP;
			currentPosition = 0;
			updateStateTab();
			displayCoverFlow();
		}
	}
	
	public void riddlesBtnOnClick(View v) {
		if(selectedTab != TAB_RIDDLES) {
			selectedTab = TAB_RIDDLES;
			currentPosition = 0;
			updateStateTab();
			displayCoverFlow();
		}
	}
	
	public void jokersBtnOnClick(View v) {
		if(selectedTab != TAB_JOKERS) {
			selectedTab = TAB_JOKERS;
			currentPosition = 0;
			updateStateTab();
			displayCoverFlow();
		}
	}
	
	public void leavesBtnOnClick(View v) {
		if(selectedTab != TAB_LEAVES) {
			selectedTab = TAB_LEAVES;
			currentPosition = 0;
			updateStateTab();
			displayCoverFlow();
		}
	}
	
	/**
	 * Moves the coverflow by faking a fling: positive horizontal velocity goes to the previous
	 * item, negative to the next. The speed scales with screen density, for example 500 becomes
	 * 1000 at density 2.0.
	 */
	public void leftCoverflowBtnOnClick(View v) {
		updateBtnLeftRightHold();
		if(currentPosition > 0) {
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 89.333336f, 265.33334f,  0);
			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300.0f, 238.00003f, 0);
			coverflow.onFling(e1, e2, (500*GameApp.SCREEN_DENSITY), 0); 
		}
	}
	
	public void rightCoverflowBtnOnClick(View v) {
		updateBtnLeftRightHold();
		// Stops at the last index; the left button stops at 0.
		if(currentPosition < coverflow.getCount()-1) {
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 89.333336f, 265.33334f,  0);
			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300.0f, 238.00003f, 0);
			coverflow.onFling(e1, e2, (-500*GameApp.SCREEN_DENSITY), 0);  
		}
	}
	
	/**
	 * The back key is still passed to the superclass after finish().
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY > 0){
				GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 0;
				Home.startActivity(this, new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP}, null);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
	public void onResume() {
    	if(GameApp.SCREEN_HEIGHT != 0 && GameApp.SCREEN_WIDTH != 0) {
    		
        	if(fbClick) {
        		// Credits the pack, sends the analytics info and saves the claimed preference, so
        		// initListItem leaves this pack out from now on. It also removes the pack from the
        		// list already loaded so it disappears at once.
        		creditVirtualMoney(STRING_IDENTIFIER_FACEBOOK);
       			Bundle appInfo = new Bundle();
       			appInfo.putString("virtual_money_pack_purchased", STRING_IDENTIFIER_FACEBOOK);
       			getCapptainAgent().sendAppInfo(appInfo);
       			getCapptainAgent().sendSessionEvent("virtual_money_pack_purchased " + STRING_IDENTIFIER_FACEBOOK, null);
       			
        		GameApp.editor.putBoolean("pack_facebook", true);
	    		GameApp.editor.commit();
	    		
	    		VirtualMoneyPack selectedVmp = null;
	    		for(DownloadableItem item : vmpList){
	    			VirtualMoneyPack vmp = (VirtualMoneyPack)item;
	    			if(vmp.getStringIdentifier().equals(STRING_IDENTIFIER_FACEBOOK)){
	    				selectedVmp = vmp;
	    				break;
	    			}
	    		}
	    		
	    		if(selectedVmp != null){
	    			vmpList.remove(selectedVmp);
	    		}
					
	        	updateTotalVirtualMoney();
				displayCoverFlow();
	    		// Cleared so a later resume does not credit the pack a second time.
	    		fbClick = false;

	    		ConfirmationCreditLeavesDialog dialog = new ConfirmationCreditLeavesDialog(this);
				dialog.show();
        	} else if(noteClick) {
        		// Same claim sequence as the branch above, for the note pack and its preference.
        		creditVirtualMoney(STRING_IDENTIFIER_NOTE);
        		Bundle appInfo = new Bundle();
       			appInfo.putString("virtual_money_pack_purchased", STRING_IDENTIFIER_NOTE);
       			getCapptainAgent().sendAppInfo(appInfo);
       			getCapptainAgent().sendSessionEvent("virtual_money_pack_purchased " + STRING_IDENTIFIER_NOTE, null);
       			
        		GameApp.editor.putBoolean("pack_note", true);
	    		GameApp.editor.commit();
	    		
	    		VirtualMoneyPack selectedVmp = null;
	    		for(DownloadableItem item : vmpList){
	    			VirtualMoneyPack vmp = (VirtualMoneyPack)item;
	    			if(vmp.getStringIdentifier().equals(STRING_IDENTIFIER_NOTE)){
	    				selectedVmp = vmp;
	    				break;
	    			}
	    		}
	    		
	    		if(selectedVmp != null){
	    			vmpList.remove(selectedVmp);
	    		}
					
	        	updateTotalVirtualMoney();
				displayCoverFlow();
	    		noteClick = false;
	    		
	    		ConfirmationCreditLeavesDialog dialog = new ConfirmationCreditLeavesDialog(this);
				dialog.show();
        	}
	    	nbVmTextView.setText(String.valueOf(GameApp.game.getDefaultPlayer().getTotalVirtualMoney()));
        	
			// Runs on every resume; this is where the coverflow is first built after onCreate.
			updateStateTab();
			displayCoverFlow();
    	}
		super.onResume();
	}
    
    @Override
	public void onStart() {
		super.onStart(TAG);
	}
    
    @Override
	public void onStop() {
    	// Raises the shared stop flag for the image download thread when the screen goes out of
    	// view.
    	GameApp.getInstance().setStopThreadDownloadImg(true);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Undoes the setup in onCreate so billing responses stop coming to this activity and the
		// service connection is released.
		ResponseHandler.unregister(vmpPurchaseObserver);
        mBillingService.unbind();
		super.onDestroy();
	}
	
	/**
	 * Opens the store with the given flags and extras. onCreate reads the keys selectedTab,
	 * selectedJoker and selectedItem.
	 */
	public static void startActivity(Context context, int[] flags, Bundle extras) {
		Intent intent = new Intent(ACTION);
		
		if(flags != null) {
			for(int flag : flags) {
				intent.addFlags(flag);
			}
		}
		
		if(extras != null) {
			intent.putExtras(extras);
		}
		
		context.startActivity(intent);
    }
	
	/**
	 * Receives billing callbacks for this activity through the handler passed to the superclass.
	 */
	private class VmpPurchaseObserver extends PurchaseObserver {
        public VmpPurchaseObserver(Handler handler) {
            super(Store.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
        	Log.i(TAG, "supported: " + supported);
            // Shows the billing-not-supported dialog when the billing check fails.
            if (!supported) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String productId,
             int quantity, long purchaseTime, String developerPayload) {
        	// For a completed purchase, the money is credited, the result is confirmed and the
        	// balance is refreshed. The ads_enabled preference is set to false and the shared ad
        	// layout is cleared whether or not crediting succeeded.
        	if (purchaseState == Consts.PurchaseState.PURCHASED) {
        		boolean leavesCredited = creditVirtualMoney(productId);

    			if(leavesCredited){
    				ConfirmationCreditLeavesDialog dialog = new ConfirmationCreditLeavesDialog(Store.this);
    				dialog.show();
    				
    	        	updateTotalVirtualMoney();
    	        
    	   			Bundle appInfo = new Bundle();
    	   			appInfo.putString("virtual_money_pack_purchased", productId);
    	   			getCapptainAgent().sendAppInfo(appInfo);
    	   			getCapptainAgent().sendSessionEvent("virtual_money_pack_purchased " + productId, null);
    			}
    			
        		GameApp.editor.putBoolean("ads_enabled", false);
        		GameApp.editor.commit();
        		
    			GameApp.adWhirlLayout = null;    			
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
        		Consts.ResponseCode responseCode) {
        	// Responses to purchase requests are only logged; money is credited in
        	// onPurchaseStateChange.
        	Log.d(TAG, request.mProductId + ": " + responseCode);
        	
            if (responseCode != Consts.ResponseCode.RESULT_OK) {
                if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                    Log.i(TAG, "user canceled purchase");
                } else {
                    Log.i(TAG, "purchase failed");
                }
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
        		Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");	
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
            	dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);  
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
            	dialog = createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
                break;
            default:
            	dialog = null;
                break;
        }

        return dialog;
    }
	
	/**
	 * Builds a warning alert with an OK button that only dismisses it. setCancelable(false) means
	 * the back key cannot close it.
	 */
	private Dialog createDialog(int titleId, int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
               .setIcon(android.R.drawable.stat_sys_warning)
               .setMessage(messageId)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
