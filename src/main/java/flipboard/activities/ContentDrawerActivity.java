package flipboard.activities;

import flipboard.app.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import flipboard.app.FlipboardApplication;
import flipboard.gui.ContentDrawerView;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemSection;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ActivityUtil;

/**
 * Base of the content drawer screens: a stack of list pages (the root list, then folders opened
 * from it) in {@link #flipper}. Tapping a folder pushes a page with its children, tapping a
 * section or service opens it, and finishDrawer closes the screen.
 */
public class ContentDrawerActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    static final String NAV_FROM = "content_drawer";

    public ContentDrawerActivity$DrawerFlipper flipper;

    /**
     * Starts the drawer with the folder whose remote id is selectionPath opened; the phone drawer
     * opens it once the root list has loaded.
     */
    public static void startWithSelectionPath(Context context, String selectionPath) {
        Class<?> drawer = FlipboardApplication.instance.isTvMode() ? ContentDrawerTabletActivity.class : ContentDrawerPhoneActivity.class;
        Intent intent = new Intent(context, drawer);
        intent.putExtra("selection_path", selectionPath);
        context.startActivity(intent);
    }

    /**
     * Wraps the content set by setContentView in the drawer's flipper as its root page. Without a
     * signed-in user there is nothing to list, and the screen closes.
     */
    protected void setupDrawer() {
        if (flipboardManager.user == null) {
            finish();
            return;
        }
        View root = getContentView();
        flipper = new ContentDrawerActivity$DrawerFlipper(this);
        if (root != null) {
            AndroidUtil.replaceView(flipper, root, true);
            flipper.addView(root);
        }
    }

    /**
     * Asks for fresh drawer items; the subclasses' observers fill their lists. A new screen starts
     * at the root page, while a recreated one keeps the pages it rebuilt from its saved state.
     */
    protected void restoreDrawer(Bundle savedInstanceState) {
        if (savedInstanceState == null && flipper != null && flipper.getChildCount() > 0) {
            flipper.setDisplayedChild(0);
        }
        if (flipboardManager.getContentDrawerHandler() != null) {
            flipboardManager.getContentDrawerHandler().refreshTopLevel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ContentDrawerListItem) {
            openItem((ContentDrawerListItem) item, true);
        }
    }

    /**
     * A section or service is opened; anything with children becomes a new page on the flipper.
     */
    public void openItem(ContentDrawerListItem item, boolean animate) {
        if (item instanceof ContentDrawerListItemSection) {
            ContentDrawerListItemSection section = (ContentDrawerListItemSection) item;
            ActivityUtil.openSectionById(this, section.remoteid, section.sectionTitle, section.service, section.imageURL, NAV_FROM);
        } else if (item instanceof ConfigService) {
            startActivity(ActivityUtil.createSectionOrLoginIntent(this, ((ConfigService) item).id, NAV_FROM));
        } else if (item.getChildren() != null && flipper != null) {
            ContentDrawerView page = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_containers, null);
            page.setTitles(item.getTitle(), item.getTitleSuffix());
            page.setItems(item.getChildren());
            page.listView.setOnItemClickListener(this);
            flipper.push(page, animate);
        }
    }

    public void openSection(Section section, String navFrom) {
        ActivityUtil.openSection(this, section, navFrom);
    }

    /**
     * Reloads the drawer's items, e.g. after sections were added from another screen.
     */
    public void refreshContent() {
        if (flipboardManager.getContentDrawerHandler() != null) {
            flipboardManager.getContentDrawerHandler().refreshTopLevel();
        }
    }

    /**
     * Closes the drawer with its close transition.
     */
    public void finishDrawer() {
        finish();
        applyCloseTransition();
    }

    /**
     * Transition used when the drawer closes; none by default.
     */
    protected void applyCloseTransition() {
    }

    @Override
    protected void onBackHandled() {
        applyCloseTransition();
    }
}
