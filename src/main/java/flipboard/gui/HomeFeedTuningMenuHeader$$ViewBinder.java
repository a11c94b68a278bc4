/*
 * Wires HomeFeedTuningMenuHeader to its inflated layout. Each field is looked up by id and cast
 * where needed, and the two tiles get click listeners that forward to onLessSelected and
 * onMoreSelected. Seven colors are resolved from resources with the context's theme. The returned
 * unbinder keeps the two tile views that received listeners.
 * HomeFeedTuningMenuHeader.onFinishInflate triggers this through ButterKnife.bind, so tile taps
 * reach the header only after inflation.
 */
package flipboard.gui;

import flipboard.app.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

public class HomeFeedTuningMenuHeader$$ViewBinder<T extends HomeFeedTuningMenuHeader> implements ViewBinder
{
    @Override
    public final Unbinder bind (final Finder finder, final Object target, Object source)
    {
        HomeFeedTuningMenuHeader$$ViewBinder$InnerUnbinder unbinder = new HomeFeedTuningMenuHeader$$ViewBinder$InnerUnbinder((HomeFeedTuningMenuHeader) target);
        View view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_header_tile_title_view, "field 'titleView'");
        ((HomeFeedTuningMenuHeader) target).titleView = (FLTextView) finder.castView(view, R.id.home_feed_tuning_menu_header_tile_title_view, "field 'titleView'");
        // Tiles are kept as plain Views and need no cast, because the header later changes only
        // their selected state and background.
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_header_show_less_button, "field 'showLessTile' and method 'onLessSelected'");
        ((HomeFeedTuningMenuHeader) target).showLessTile = view;
        unbinder.showLessTileView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not
        // toggle the tile twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public final void doClick (View v)
            {
                // target is the object passed to bind; the cast restores its type inside the
                // listener.
                HomeFeedTuningMenuHeader target2 = (HomeFeedTuningMenuHeader) target;
                target2.onLessSelected();
            }
        }
        );
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_less_button_icon, "field 'thumbDownIcon'");
        ((HomeFeedTuningMenuHeader) target).thumbDownIcon = (ImageView) finder.castView(view, R.id.home_feed_tuning_menu_less_button_icon, "field 'thumbDownIcon'");
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_less_button_text, "field 'lessTextView'");
        ((HomeFeedTuningMenuHeader) target).lessTextView = (FLTextView) finder.castView(view, R.id.home_feed_tuning_menu_less_button_text, "field 'lessTextView'");
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_header_show_more_button, "field 'showMoreTile' and method 'onMoreSelected'");
        ((HomeFeedTuningMenuHeader) target).showMoreTile = view;
        unbinder.showMoreTileView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public final void doClick (View v)
            {
                HomeFeedTuningMenuHeader target2 = (HomeFeedTuningMenuHeader) target;
                target2.onMoreSelected();
            }
        }
        );
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_more_button_icon, "field 'thumbUpIcon'");
        ((HomeFeedTuningMenuHeader) target).thumbUpIcon = (ImageView) finder.castView(view, R.id.home_feed_tuning_menu_more_button_icon, "field 'thumbUpIcon'");
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_more_button_text, "field 'moreTextView'");
        ((HomeFeedTuningMenuHeader) target).moreTextView = (FLTextView) finder.castView(view, R.id.home_feed_tuning_menu_more_button_text, "field 'moreTextView'");
        // Both content containers feed the header's divider, which takes its top and length from
        // them.
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_show_more_tile_content_container, "field 'showMoreTileContentContainer'");
        ((HomeFeedTuningMenuHeader) target).showMoreTileContentContainer = view;
        view = (View) finder.findRequiredView(source, R.id.home_feed_tuning_menu_show_less_tile_content_container, "field 'showLessContentContainer'");
        ((HomeFeedTuningMenuHeader) target).showLessContentContainer = view;
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        ((HomeFeedTuningMenuHeader) target).inactiveTextColor = Utils.getColor(res, theme, R.color.white_alpha87);
        ((HomeFeedTuningMenuHeader) target).activeTint = Utils.getColor(res, theme, R.color.white);
        ((HomeFeedTuningMenuHeader) target).inactiveIconTint = Utils.getColor(res, theme, R.color.gray_dark_alpha87);
        ((HomeFeedTuningMenuHeader) target).inactiveBackground = Utils.getColor(res, theme, R.color.home_feed_tuning_option_inactive_color);
        ((HomeFeedTuningMenuHeader) target).inactiveTint = Utils.getColor(res, theme, R.color.black_alpha87);
        ((HomeFeedTuningMenuHeader) target).lessSelectedBackground = Utils.getColor(res, theme, R.color.home_feed_tuning_option_red_bright);
        ((HomeFeedTuningMenuHeader) target).moreSelectedBackground = Utils.getColor(res, theme, R.color.brand_red_bright);
        return unbinder;
    }
}
