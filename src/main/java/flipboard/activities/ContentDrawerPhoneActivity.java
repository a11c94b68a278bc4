/*
 * Runs the phone content drawer. onCreate inflates the layout, sets up and restores the drawer,
 * and reads the intent extras. It then registers an observer on the shared ContentDrawerHandler,
 * whose messages rebuild the root list through updateTopLevel. A selection path taken from the
 * intent makes updateTopLevel open the matching folder once items arrive. onSaveInstanceState
 * writes the titles and service data of a pushed page into the bundle and parks that page's list
 * items on FlipboardManager.instance, and onRestoreInstanceState rebuilds the page from both.
 * onDestroy removes the observer.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLStaticTextView;
import flipboard.model.ConfigFolder;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Observer;

import java.util.List;

/**
 * Phone version of the content drawer.
 */
public class ContentDrawerPhoneActivity extends ContentDrawerActivity {
	
	/**
	 * Remote id of a folder to open automatically when top-level items arrive. It is set or
	 * cleared by each intent that carries extras, and cleared by a back press.
	 */
	private String selectionPath;
	private Observer<ContentDrawerHandler, ContentDrawerHandler.ContentDrawerHandlerMessage, Object> observer;

	/**
	 * Root list view looked up in onCreate. handleIntent and updateTopLevel use its adapter, so
	 * both depend on onCreate having got past the isFinishing check.
	 */
	private ContentDrawerView drawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_drawer_activity);
		setupDrawer();

		// setupDrawer can finish the activity. Returning here skips the view lookup and the
		// observer registration, which is why onDestroy checks observer for null.
		if (isFinishing()) {
			return;
		}

		drawerView = (ContentDrawerView) findViewById(R.id.magazines_view);
		restoreDrawer(savedInstanceState);

        handleIntent(getIntent());

		// Notifications can arrive off the UI thread, so both invalidation cases post their view
		// work through runOnUiThread.
		observer = new Observer<ContentDrawerHandler, ContentDrawerHandler.ContentDrawerHandlerMessage, Object>() {
			@Override
			public void onNotify(ContentDrawerHandler observed, ContentDrawerHandler.ContentDrawerHandlerMessage message, final Object arg) {
				switch (message) {
					case TOPLEVEL_INVALIDATED:
						flipboardManager.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The root list is flipper child 0. TOPLEVEL_INVALIDATED drops
								// every page pushed above it before repopulating the root.
								if (flipper.getChildCount() > 1) {
									flipper.removeViews(1, flipper.getChildCount() - 1);
									flipper.invalidate();
								}
								updateTopLevel((List) arg);
							}
						});
						break;

					case SECTIONS_INVALIDATED:
						// SECTIONS_INVALIDATED refreshes only the root and leaves pushed pages in
						// place. It is ignored when arg is null or the flipper has no children.
						if (flipper.getChildCount() > 0 && arg != null) {
							flipboardManager.runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                    updateTopLevel((List) arg);
								}
							});
						}
						break;

					case SECTIONS_RESET:
						// This case does no view work itself. It only asks the handler to rebuild
						// the top level.
						flipboardManager.getContentDrawerHandler().refreshTopLevel();
						break;

					case FLIPBOARD_ACCOUNT_LOGGED_IN:
						ContentDrawerHandler.log.info("ContentDrawerActivity received FLIPBOARD_ACCOUNT_LOGGED_IN");
						break;
				}
			}
		};
		flipboardManager.getContentDrawerHandler().addObserver(observer);

	}

    /**
     * Replaces the root adapter's items. If a selectionPath is pending, it then opens the first
     * ConfigFolder whose remoteid equals that path and stops scanning. For example, with items
     * [header, folder A, folder B] where B's remoteid matches, only B is opened.
     */
    final void updateTopLevel(List<ContentDrawerListItem> items) {
		Account flipboardAccount = flipboardManager.user.getAccountForService("flipboard");
		log.debug("updateTopLevel flipboardAccount is %s", flipboardAccount);
		drawerView.listAdapter.setItems(items);
		drawerView.listView.setOnItemClickListener(this);

		if (items!=null && selectionPath!=null) {
			for (ContentDrawerListItem child: items) {
				if (child instanceof ConfigFolder && selectionPath.equals(((ConfigFolder)child).remoteid)) {
					openItem(child, false);
					break;
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Reads the drawer options passed in the intent extras.
	 */
	private void handleIntent(Intent startIntent) {
		// Intents without extras leave both selectionPath and the discovery flag untouched.
		// openedFromDiscovery is only ever switched on here, never back off.
		Bundle bundle = startIntent.getExtras();
		if (bundle != null) {
			if (bundle.getBoolean("opened_from_discovery", false)) {
                drawerView.listAdapter.openedFromDiscovery = true;
            }
			if (bundle.containsKey("selection_path")) {
				selectionPath = bundle.getString("selection_path");
			} else {
				selectionPath = null;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // State is saved only while a pushed ContentDrawerView is showing. At the root nothing
        // extra is written.
        if (!flipper.isAtRoot() && flipper.getCurrentView() instanceof ContentDrawerView) {
            ContentDrawerView drawerView = (ContentDrawerView) flipper.getCurrentView();
            outState.putString("state_title", drawerView.title);
            outState.putString("state_description", drawerView.subtitle);
            outState.putBoolean("state_has_content", drawerView.hasContent);
            if (!drawerView.hasContent) {
                FLStaticTextView info = (FLStaticTextView) drawerView.findViewById(R.id.info);
                outState.putString("state_no_content_text", info.getText().toString());
            }
            outState.putString("state_service", drawerView.serviceId);
            if (drawerView.pageKey != null) {
                outState.putString("state_pagekey", drawerView.pageKey);
            }
            // The list items are not put in the bundle. They live on the manager instance, so they
            // last only as long as the process does.
            FlipboardManager.instance.savedContentDrawerItems = drawerView.listAdapter.getItems();
        }
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// "state_title" is present only when onSaveInstanceState saved a pushed page, so its
		// absence means there is nothing to rebuild.
		if (savedInstanceState.containsKey("state_title")) {
			ContentDrawerView containerMagazines = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_containers, null);
			containerMagazines.setTitles(savedInstanceState.getString("state_title"), savedInstanceState.getString("state_description"));
			containerMagazines.listView.setOnItemClickListener(this);
			containerMagazines.setItems(FlipboardManager.instance.savedContentDrawerItems);
			containerMagazines.setServiceId(savedInstanceState.getString("state_service"));
			containerMagazines.setPageKey(savedInstanceState.getString("state_pagekey"));
			containerMagazines.setHasContent(savedInstanceState.getBoolean("state_has_content"));
			if (!containerMagazines.hasContent) {
				FLStaticTextView info = (FLStaticTextView) containerMagazines.findViewById(R.id.info);
				info.setText(savedInstanceState.getString("state_no_content_text"));
				containerMagazines.findViewById(R.id.progress).setVisibility(View.VISIBLE);
				containerMagazines.findViewById(R.id.magazines_chrome_buttons).setVisibility(View.GONE);
			}
			// The rebuilt page replaces every flipper child above the root list. Animations are
			// cleared so showNext switches to it without a transition.
			if (flipper.getChildCount() > 1) {
				flipper.removeViews(1, flipper.getChildCount() - 1);
			}
			flipper.addView(containerMagazines);
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			flipper.showNext();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			if (resultCode == RESULT_FIRST_USER) {
				// For request 3 with RESULT_FIRST_USER, the page at flipper index 1 is refilled
				// from the first top-level item of type 3 that is in the "featured" group. This
				// requires that index 1 holds a ContentDrawerView.
				ContentDrawerView containerMagazines = (ContentDrawerView) (flipper.getChildAt(1));
				List<ContentDrawerListItem> mainItems = FlipboardManager.instance.getContentDrawerHandler().items;
				for (ContentDrawerListItem child: mainItems) {
					if (child.getItemType() == 3
							&& ((ConfigFolder) child).isGroup("featured")) {
						containerMagazines.listAdapter.setItems(child.getChildren());
						containerMagazines.setTitles(child.getTitle(), child.getTitleSuffix());
						break;
					}
				}
			}
		}
	}

	@Override
	public final void finishDrawer() {
		finish();
	}

	@Override
	public void onBackPressed() {
		boolean handled = false;
		// With a pending selectionPath, back only clears the path. handled stays false, so the
		// activity still finishes.
		if (selectionPath != null) {
			handled = false;
			selectionPath = null;
		}
		else {
			// A page whose list claims the back key is stepped back even at the root. Otherwise
			// the flipper steps back only when it is off the root, and when neither applies the
			// activity finishes.
			View current = flipper.getChildAt(flipper.getDisplayedChild());
			if (current instanceof ContentDrawerView
					&& ((ContentDrawerView) current).listView != null
					&& ((ContentDrawerView) current).listView.handlesBack) {
				flipper.goBack();
				handled = true;
			}
			else if (!flipper.isAtRoot() && flipper.getChildCount() > 0) {
				flipper.goBack();
				handled = true;
			}
		}
		if (!handled) {
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		// observer is null when onCreate returned early because the activity was finishing.
		if (observer != null && flipboardManager.getContentDrawerHandler() != null) {
            flipboardManager.getContentDrawerHandler().removeObserver(observer);
        }
		super.onDestroy();
	}
}
