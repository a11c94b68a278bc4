/*
 * Runs the tablet content drawer. A side list of categories (CategoriesAdapter) drives the right
 * pane. The pane shows either one of three fragments created in the constructor or a list of the
 * selected category's children. Handler notifications replace the categories on the UI thread, and
 * setItems then reselects the current category, so the pane follows every refresh. Intent extras
 * and the saved selection pick a category through setSelectedPosition, and positions 1 to 3 map to
 * the profile, TOC and notifications fragments. onDestroy removes the observer registered in
 * onCreate.
 */
package flipboard.activities;

import flipboard.app.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.gui.toc.TocSubTabsFragment;
import flipboard.model.ConfigFolder;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.Observer;
import flipboard.util.ActivityUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tablet version of the content drawer, with a list of categories on the side.
 */
public class ContentDrawerTabletActivity extends ContentDrawerActivity {

    /**
     * Each fragment is created once per activity instance. Every later selection of its category
     * reuses the same object in showFragment's replace.
     */
    final FlipboardFragment sectionsFragment;
    final FlipboardFragment tocFragment;
    final FlipboardFragment notificationsFragment;
    FLStaticTextView titleText;
    ListView sectionList;
    FrameLayout fragmentContainer;
    /**
     * Backs sectionList and holds the children of the selected category, which setSelectedPosition
     * loads.
     */
    ContentDrawerListItemAdapter listAdapter;
    CategoriesAdapter categoriesAdapter;
    ListView categoriesList;
    private Observer<ContentDrawerHandler, ContentDrawerHandler.ContentDrawerHandlerMessage, Object> contentObserver;

	public ContentDrawerTabletActivity() {
        sectionsFragment = ActivityUtil.createProfileFragment();
        tocFragment = new TocSubTabsFragment();
        notificationsFragment = ActivityUtil.createNotificationsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_drawer_tablet_activity);
		setupDrawer();

        titleText = (FLStaticTextView)findViewById(R.id.content_drawer_title);
        sectionList = (ListView)findViewById(R.id.section_list);
        listAdapter = new ContentDrawerListItemAdapter(this);
        sectionList.setAdapter(listAdapter);
        sectionList.setOnItemClickListener(this);

        fragmentContainer  = (FrameLayout)findViewById(R.id.fragment_container);

        categoriesList = (ListView) findViewById(R.id.categories_bar);
        categoriesAdapter = new CategoriesAdapter(this);
        contentObserver = new Observer<ContentDrawerHandler, ContentDrawerHandler.ContentDrawerHandlerMessage, Object>() {
            @Override
            public void onNotify(ContentDrawerHandler contentDrawerHandler, final ContentDrawerHandler.ContentDrawerHandlerMessage contentDrawerHandlerMessage, final Object arg) {
                // All message handling is posted to the UI thread because
                // CategoriesAdapter.setItems and setSelectedPosition assert that they run on the
                // main thread.
                flipboardManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (contentDrawerHandlerMessage) {
                            case TOPLEVEL_INVALIDATED:
                            case SECTIONS_INVALIDATED:
                                // Both invalidation messages replace the whole category list.
                                // setItems then reapplies selectedCategory to the new items.
                                categoriesAdapter.setItems((List<ContentDrawerListItem>) arg);
                                break;
                            case FLIPBOARD_ACCOUNT_UPDATED:
                                categoriesAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });
            }
        };
        flipboardManager.getContentDrawerHandler().addObserver(contentObserver);
        categoriesList.setAdapter(categoriesAdapter);
        categoriesList.setOnItemClickListener(categoriesAdapter);

        // If a "social_card" fragment is still registered after recreation, a fresh
        // activity_social_card layout is pushed onto the flipper without animation. This puts the
        // flipper off its root again, and onBackPressed removes that fragment when it steps back.
        if (getSupportFragmentManager().findFragmentByTag("social_card") != null) {
            ViewGroup v = (ViewGroup) View.inflate(this, R.layout.activity_social_card, null);
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
            flipper.addView(v);
            flipper.showNext();
        }

	    // This runs after the adapters and the observer exist, because handleIntentCategory calls
	    // setSelectedPosition on categoriesAdapter.
	    restoreDrawer(savedInstanceState);
        handleIntentCategory(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both indices are saved. On restore, the regular index is assigned directly, while the
        // selected one goes through setSelectedPosition so the pane is redrawn.
        outState.putInt("state_selected_category", categoriesAdapter.selectedCategory);
        outState.putInt("state_selected_category_regular", categoriesAdapter.selectedRegularCategory);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        categoriesAdapter.selectedRegularCategory = savedInstanceState.getInt("state_selected_category_regular");
        // If the categories are not loaded yet, this only stores the index and redraws. The pane
        // is filled later, when setItems calls setSelectedPosition again with the stored value.
        categoriesAdapter.setSelectedPosition(savedInstanceState.getInt("state_selected_category"));
    }

    @Override
    protected final void applyCloseTransition() {
        overridePendingTransition(R.anim.content_drawer_enter_tablet, R.anim.content_drawer_exit_tablet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3 with RESULT_OK reloads the content. Every other result is ignored here.
        if (requestCode == 3) {
            if (resultCode == FlipboardActivity.RESULT_OK) {
                refreshContent();
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, SearchTabletActivity.class));
        finishDrawer();
        return true;
    }

    public void onClickOutside(View view) {
        finishDrawer();
    }

    /**
     * Finishes with the same animation pair that applyCloseTransition uses.
     */
    @Override
    public final void finishDrawer() {
        finish();
        overridePendingTransition(R.anim.content_drawer_enter_tablet, R.anim.content_drawer_exit_tablet);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, not the one that first created
        // the activity.
        setIntent(intent);
        handleIntentCategory(intent);
    }

    private void handleIntentCategory(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            String category = b.getString("extra_open_to_category");
            if (category != null) {
                // Maps category names to the fixed positions 1 to 3, which setSelectedPosition
                // treats as fragment panes. Unknown names leave the selection unchanged, and
                // extra_toc_subtab is not read here.
                switch (category) {
                    case "content_drawer_category_favorites":
                        categoriesAdapter.setSelectedPosition(1);
                        break;
                    case "content_drawer_category_toc":
                        categoriesAdapter.setSelectedPosition(2);
                        break;
                    case "content_drawer_category_notifications":
                        categoriesAdapter.setSelectedPosition(3);
                        break;
                }
            }
        }
    }

    /**
     * Launch ContentDrawer with a specific category selected
     */
    public static void startWithCategory(Activity callingActivity, String category) {
        // A subtab of -1 means none, so no extra_toc_subtab is added.
        startWithCategoryAndSubtab(callingActivity, category, -1);
    }

    /**
     * Launch ContentDrawer with a specific category and toc subtab selected
     */
    public static void startWithCategoryAndSubtab(Activity callingActivity, String category, int subtab) {
        Intent categoryIntent = new Intent(callingActivity, ContentDrawerTabletActivity.class);
        if (category != null) {
            categoryIntent.putExtra("extra_open_to_category", category);
        }
        if (subtab != -1) {
            categoryIntent.putExtra("extra_toc_subtab", subtab);
        }
        callingActivity.startActivity(categoryIntent);
        callingActivity.overridePendingTransition(R.anim.fade_in_fast, -1);
    }

    @Override
	public void onBackPressed() {
	    // Off the root, any social_card fragment is removed before the flipper steps back. At the
	    // root, the drawer closes with its tablet animation.
	    if (!flipper.isAtRoot()) {
		    Fragment fragment = getSupportFragmentManager().findFragmentByTag("social_card");
		    if (fragment != null) {
			    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		    }
		    flipper.goBack();
	    } else {
            finishDrawer();
        }
	}


    @Override
    protected void onDestroy() {
        if (contentObserver!=null && flipboardManager.getContentDrawerHandler()!=null) {
	        flipboardManager.getContentDrawerHandler().removeObserver(contentObserver);
        }
        super.onDestroy();
    }

    /**
     * Serves as both the side list's adapter and its click listener. selectedCategory starts at 1,
     * the profile fragment position, and every change goes through setSelectedPosition, which also
     * drives the activity's title and right pane.
     */
    class CategoriesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        final ContentDrawerTabletActivity activity;
        final List<ContentDrawerListItem> items = new ArrayList<>();
        int selectedCategory = 1;
        /**
         * Within this activity, this value is only saved and restored.
         */
        int selectedRegularCategory;

        CategoriesAdapter(ContentDrawerTabletActivity activity) {
            this.activity = activity;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Item type 1 is a header row, and every other type shares the category layout. Two view
         * types make ListView hand getView only a convertView of the matching layout, which the
         * holder casts rely on.
         */
        @Override
        public int getItemViewType(int position) {
            return getItemAt(position).getItemType() == 1 ? 1 : 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                HeaderHolder holder = null;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.content_drawer_listitem_header, null);
                    holder = new HeaderHolder();
                    holder.title = (FLTextIntf) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    holder = (HeaderHolder) convertView.getTag();
                }
                ContentDrawerListItem i = getItemAt(position);
                ContentDrawerListItemHeader header = (ContentDrawerListItemHeader) i;
                User user = FlipboardManager.instance.user;
                String title;
                // A header whose category equals the note_edition_topic_category string, ignoring
                // case, shows the account name when the user has a Flipboard account. If that name
                // is empty it falls back to the screen name.
                if (!user.needsFlipboardAccount() && header.category != null && header.category.equalsIgnoreCase(activity.getResources().getString(R.string.note_edition_topic_category))) {
                    Account account = user.getAccountForService("flipboard");
                    String name = account.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = account.userInfo.screenname;
                    }
                    title = name;
                } else {
                    title = i.getTitle();
                }
                // A null title becomes an empty string, and other titles are shown upper-cased.
                holder.title.setText(title == null ? "" : title.toUpperCase());
            } else {
                CatHolder holder = null;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.content_drawer_listitem_category, null);
                    holder = new CatHolder();
                    holder.title = (FLTextView) convertView.findViewById(R.id.content_drawer_category_title);
                    holder.italicSeparator = convertView.findViewById(R.id.italic_separator);
                    holder.separatorTop = convertView.findViewById(R.id.category_separator_top);
                    holder.separatorBottom = convertView.findViewById(R.id.category_separator_bottom);
                    convertView.setTag(holder);
                } else {
                    holder = (CatHolder) convertView.getTag();
                }
                holder.title.setText(getTitleAt(position));

                // The selected row gets the selector background, white text and a dark shadow, and
                // shows no separators. The row just above it hides both separators. For example,
                // with selectedCategory 3, row 2 hides them while rows 1 and 4 show them.
                if (position != selectedCategory) {
                    holder.italicSeparator.setVisibility(View.VISIBLE);
                    if (position == (selectedCategory - 1)) {
                        holder.separatorTop.setVisibility(View.INVISIBLE);
                        holder.separatorBottom.setVisibility(View.INVISIBLE);
                    } else {
                        holder.separatorTop.setVisibility(View.VISIBLE);
                        holder.separatorBottom.setVisibility(View.VISIBLE);
                    }
                    convertView.setBackgroundDrawable(null);
                    holder.title.setTextColor(activity.getResources().getColor(R.color.tablet_category_toggle_text));
                    holder.title.setShadowLayer(0.01f, 0f, 2f, Color.argb(102, 255, 255, 255));
                } else {
                    holder.italicSeparator.setVisibility(View.GONE);
                    holder.separatorTop.setVisibility(View.INVISIBLE);
                    holder.separatorBottom.setVisibility(View.INVISIBLE);
                    convertView.setBackgroundResource(R.drawable.section_item_selector);
                    holder.title.setTextColor(Color.WHITE);
                    holder.title.setShadowLayer(0.01f, 0f, -2f, Color.argb(102, 0, 0, 0));
                }
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows cannot be clicked, so onItemClick never receives a header position.
            return getItemViewType(position) != 1;
        }

        private ContentDrawerListItem getItemAt(int position) {
            return items.get(position);
        }

        private String getTitleAt(int position) {
            return getItemAt(position).getTitle();
        }

        /**
         * The index is stored and the list redrawn even when it is out of range. Only a valid
         * position loads children and picks a pane. Positions 1 to 3 show their fragment. A later
         * non-header position whose title differs from content_drawer_title shows the section
         * list. Anything else, such as position 0, keeps the current pane. For example, position
         * 5, a ConfigFolder with a null categoryTitle, shows the list under the item's own title.
         */
        public final void setSelectedPosition(final int position) {
            FlipboardUtil.assertOnMainThread("ContentDrawerTabletActivity:setSelectedPosition");
            Log.mainLog.debug("setSelectedPostion with %s", position);
            selectedCategory = position;
            notifyDataSetChanged();
            if (getCount() > position) {
                ContentDrawerListItem item = getItemAt(position);

                // Children are loaded for every valid position, even when a fragment will hide the
                // list.
                activity.listAdapter.setItems(item.getChildren());
                boolean showTitle = item.getItemType() == 1;
                boolean showList = position > 3;
                boolean isToggle = activity.getString(R.string.content_drawer_title).equals(item.getTitle());
                if (position == 1) {
                    activity.titleText.setText(getTitleAt(position));
                    showFragment(activity.sectionsFragment);
                } else if (position == 2) {
                    activity.titleText.setText(getTitleAt(position));
                    showFragment(activity.tocFragment);
                } else if (position == 3) {
                    activity.titleText.setText(getTitleAt(position));
                    showFragment(activity.notificationsFragment);
                } else if (!showList || showTitle || isToggle) {
                    // nothing
                } else {
                    activity.fragmentContainer.setVisibility(View.GONE);
                    String title = null;
                    if (item.getItemType() == 3) {
                        ConfigFolder f = (ConfigFolder) item;
                        title = f.categoryTitle;
                    }
                    if (title == null) {
                        title = activity.categoriesAdapter.getTitleAt(position);
                    }
                    activity.titleText.setText(title);
                    activity.sectionList.setVisibility(View.VISIBLE);
                    activity.sectionList.setClickable(true);
                }

            }
            // This reads selectedCategory when it runs, so a later selection wins. It scrolls only
            // when the selection is outside the visible rows, and it schedules an update of the
            // section list adapter 2000 ms later.
            activity.flipboardManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // if current pos is less than first visible or greater than last visible, scroll to show the current position
	                if (activity.categoriesAdapter.selectedCategory < activity.categoriesList.getFirstVisiblePosition()
                            || activity.categoriesAdapter.selectedCategory > activity.categoriesList.getLastVisiblePosition()) {
                        activity.categoriesList.setSelection(activity.categoriesAdapter.selectedCategory);
                    }
                    if (activity.listAdapter.updater != null) {
                        activity.listAdapter.updater.scheduleUpdate(2000L);
                    }
                }
            });
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Clicking the current category does nothing. Otherwise the section list is scrolled
            // back to its top on a later frame, and the new category is selected.
            if (position != selectedCategory) {
                activity.sectionList.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.sectionList.setSelection(0);
                    }
                });
                setSelectedPosition(position);
            }
        }

        /**
         * The items are copied into the adapter's own list, and null yields an empty list.
         * Reselection runs only when at least one item remains.
         */
        void setItems(List<ContentDrawerListItem> items) {
            FlipboardUtil.assertOnMainThread("CategoriesAdapter:setItems");
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
            if (this.items.size() > 0) {
                setSelectedPosition(selectedCategory);
            }
        }

        /**
         * commitAllowingStateLoss lets this run even after the activity state has been saved, for
         * example from a handler notification. The section list is hidden while a fragment fills
         * the container.
         */
        private void showFragment(FlipboardFragment fragment) {
            activity.sectionList.setVisibility(View.GONE);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(activity.fragmentContainer.getId(), fragment).commitAllowingStateLoss();
            activity.fragmentContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Views of a category row, kept in the row's tag.
     */
    static class CatHolder {
        FLTextView title;
        View italicSeparator;
        View separatorTop;
        View separatorBottom;
    }

    /**
     * View of a header row, kept in the row's tag.
     */
    static class HeaderHolder {
        FLTextIntf title;
    }
}
