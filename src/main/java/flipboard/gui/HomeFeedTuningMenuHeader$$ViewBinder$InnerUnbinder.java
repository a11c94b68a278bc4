/*
 * The Unbinder returned after binding a header. Besides the target, it keeps the two tile views
 * that the binder gave click listeners.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;

public class HomeFeedTuningMenuHeader$$ViewBinder$InnerUnbinder<T extends HomeFeedTuningMenuHeader> implements Unbinder
{
    View showMoreTileView;
    View showLessTileView;

    protected HomeFeedTuningMenuHeader$$ViewBinder$InnerUnbinder (T target)
    {
        this.target = target;
    }

    public void unbind ()
    {
    }

    private T target;
}
