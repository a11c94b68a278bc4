/*
 * Connects an inflated audio item layout to its AudioView fields using Butter Knife. bind looks up
 * each required child by id in source, casts it to the field's type and stores it in target. It
 * then returns an unbinder that holds target. Each lookup passes a field description that Butter
 * Knife puts in its error message when the view is missing or has the wrong type.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import flipboard.app.R;

public class AudioView$$ViewBinder<T extends flipboard.gui.section.item.AudioView> implements butterknife.internal.ViewBinder<T > {
    public AudioView$$ViewBinder() {
    }

    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        // Created before any lookup. Its unbind hook is empty, so unbinding leaves these fields
        // set.
        AudioView$$ViewBinder$InnerUnbinder<T> unbinder = new AudioView$$ViewBinder$InnerUnbinder<T>(target);
        // findRequiredView throws if source has no view with this id, so bind stops at the first
        // missing child and the later fields stay unset.
        target.titleView = (flipboard.gui.FLTextView)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_title, "field \'titleView\'")), R.id.audio_title, "field \'titleView\'"));
        target.durationView = (flipboard.gui.FLTextView)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_duration, "field \'durationView\'")), R.id.audio_duration, "field \'durationView\'"));
        target.subtitleView = (flipboard.gui.FLTextView)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_subtitle, "field \'subtitleView\'")), R.id.audio_subtitle, "field \'subtitleView\'"));
        target.imageView = (flipboard.gui.FLMediaView)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_image, "field \'imageView\'")), R.id.audio_image, "field \'imageView\'"));
        target.attributionService = (flipboard.gui.section.AttributionServiceInfo)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_attribution_service, "field \'attributionService\'")), R.id.audio_attribution_service, "field \'attributionService\'"));
        target.itemActionBar = (flipboard.gui.section.ItemActionBar)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_item_action_bar, "field \'itemActionBar\'")), R.id.audio_item_action_bar, "field \'itemActionBar\'"));
        target.playOverlay = (android.widget.ImageView)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_play_overlay, "field \'playOverlay\'")), R.id.audio_play_overlay, "field \'playOverlay\'"));
        target.centerContainer = (android.view.ViewGroup)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_center_container, "field \'centerContainer\'")), R.id.audio_center_container, "field \'centerContainer\'"));
        // contentContainer is one of the three children whose heights AudioView.onMeasure adds up
        // to size the card.
        target.contentContainer = (android.widget.LinearLayout)(finder.castView((View)(finder.findRequiredView(source, R.id.audio_content_container, "field \'contentContainer\'")), R.id.audio_content_container, "field \'contentContainer\'"));
        return unbinder;
    }
}
