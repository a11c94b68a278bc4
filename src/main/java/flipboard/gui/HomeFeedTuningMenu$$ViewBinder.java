/*
 * Binds HomeFeedTuningMenu's fields from its inflated view tree. It looks up the header and the
 * tuning list by id and casts each one to its widget type. It also reads the divider accent color
 * from resources using the context's theme. HomeFeedTuningMenu.onFinishInflate reaches this
 * through ButterKnife.bind, so these fields are set before that method uses them.
 */
package flipboard.gui;

import flipboard.app.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

public class HomeFeedTuningMenu$$ViewBinder<T extends HomeFeedTuningMenu> implements ViewBinder
{
    @Override
    public final Unbinder bind (final Finder finder, final Object tuningMenu, Object source)
    {
        HomeFeedTuningMenu$$ViewBinder$InnerUnbinder unbinder = new HomeFeedTuningMenu$$ViewBinder$InnerUnbinder((HomeFeedTuningMenu) tuningMenu);
        // findRequiredView fails, with the field description in its message, when the id is
        // absent; castView fails the same way when the view is of another type.
        View view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_header, "field 'homeFeedTuningMenuHeader'");
        ((HomeFeedTuningMenu) tuningMenu).header = (HomeFeedTuningMenuHeader) finder.castView(view, R.id.home_feed_tuning_menu_header, "field 'homeFeedTuningMenuHeader'");
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_list, "field 'homeFeedTuningMenuList'");
        ((HomeFeedTuningMenu) tuningMenu).tuningList = (HomeFeedTuningMenuList) finder.castView(view, R.id.home_feed_tuning_menu_list, "field 'homeFeedTuningMenuList'");
        // The color is resolved through the theme so that theme-dependent color resources resolve
        // correctly; it later becomes the divider color.
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        ((HomeFeedTuningMenu) tuningMenu).accentColor = Utils.getColor(res, theme, R.color.gray_dark);
        return unbinder;
    }
}
