/*
 * Butter Knife binder for ShareActivity: it looks up the background and preview image views in the
 * source, casts the second to FLMediaView, stores both on the target and returns an unbinder that
 * clears them.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLMediaView;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        ShareActivity$$ViewBinder$InnerUnbinder unbinder = new ShareActivity$$ViewBinder$InnerUnbinder<>(target);
        View view;
        // findRequiredView fails, quoting the field description, if the id is missing.
        view = finder.findRequiredView(source, R.id.background, "field 'background'");
        target.background = view;
        view = finder.findRequiredView(source, R.id.preview_image, "field 'previewImage'");
        target.previewImage = (FLMediaView) finder.castView(view, R.id.preview_image, "field 'previewImage'");
        return unbinder;
    }
}
