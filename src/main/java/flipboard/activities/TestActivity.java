/*
 * Builds a test screen for FLToolbar: one toolbar becomes the support action bar with a follow
 * button bound to a section, and a second gets a long title, a section button and a menu with an
 * extra icon item that is always shown. Every click on a toolbar menu item or an options menu item
 * only shows a toast with the item's title.
 */
package flipboard.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ColorFilterUtil;

/**
 * Holds FLToolbar component for testing.
 */
public class TestActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        FLToolbar home = (FLToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(home);
        home.setNavigationOptions(true, false);
        home.setBackgroundColor(getResources().getColor(R.color.status_bar_blue));
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // The section is looked up or created from a fixed id string and wrapped as a magazine
        // link for the follow button.
        Section section = flipboardManager.user.getOrCreateSection("259206932");
        home.bindFollowButton(new FeedSectionLink(section, "magazine"), "somewhere_out_there");

        FLToolbar section1 = (FLToolbar) findViewById(R.id.toolbar1);
        section1.setBackgroundColor(getResources().getColor(R.color.status_bar));
        section1.setTitle("Hello! This is going to be really long now");
        section1.addSectionButton(null, null, "World");
        section1.inflateMenu(R.menu.menu_details);
        Menu sectionMenu = section1.getMenu();
        MenuItem item = sectionMenu.add("Test");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The account icon gets a white color filter before it is set on the added item.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_account, null);
        drawable.setColorFilter(ColorFilterUtil.getColorFilterForColor(Color.WHITE));
        item.setIcon(drawable);
        section1.addMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(TestActivity.this, "Clicked " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // A "Test" item, always shown, is added after the items inflated from menu_main.
        MenuItem item = menu.add("Test");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_account);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the base class never handles any menu selection here.
        Toast.makeText(this, "Clicked " + item.getTitle(), Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Name this screen is reported under.
     */
    @Override
    public final String getScreenName() { return "test"; }
}
