package flipboard.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.IconButton;
import flipboard.gui.TopicSearchBar;
import flipboard.gui.firstrun.TopicMagazinePickerCloud;

/**
 * Fills the fragment's view fields and bottomBarHeight from the inflated root.
 */
public class TopicMagazinePickerFragment$$ViewBinder<T extends TopicMagazinePickerFragment> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, final T target, Object source) {
        TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder<T> unbinder = new TopicMagazinePickerFragment$$ViewBinder$InnerUnbinder(target);
        // Each required view must exist in the inflated layout, or binding fails.
        target.cloud = (TopicMagazinePickerCloud)finder.castView((View)finder.findRequiredView(source, 2131886951, "field 'cloud'"), 2131886951, "field 'cloud'");
        target.searchBar = (TopicSearchBar)finder.castView((View)finder.findRequiredView(source, 2131886949, "field 'searchBar'"), 2131886949, "field 'searchBar'");
        target.exitSearchButton = (ImageView)finder.castView((View)finder.findRequiredView(source, 2131886950, "field 'exitSearchButton'"), 2131886950, "field 'exitSearchButton'");
        target.bottomBarContainer = (View)finder.findRequiredView(source, 2131887114, "field 'bottomBarContainer'");
        target.bottomTextView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131887116, "field 'bottomTextView'"), 2131887116, "field 'bottomTextView'");
        target.bottomDoneButton = (IconButton)finder.castView((View)finder.findRequiredView(source, 2131886952, "field 'bottomDoneButton'"), 2131886952, "field 'bottomDoneButton'");
        // The progress bar is optional, so bottomProgressBar can stay null in layouts without it.
        // updateBottomBar checks for that.
        View view = (View)finder.findOptionalView(source, 2131887115, null);
        target.bottomProgressBar = (ProgressBar)finder.castView(view, 2131887115, "field 'bottomProgressBar'");
        // Read in pixels. animateBottomBar uses it as the translation that moves the bar fully off
        // screen.
        target.bottomBarHeight = finder.getContext(source).getResources().getDimensionPixelSize(2131755485);
        return unbinder;
    }
}
