/*
 * Holds the bound HomeFeedTuningMenu so that bind can hand the caller an Unbinder.
 */
package flipboard.gui;

import butterknife.Unbinder;

public class HomeFeedTuningMenu$$ViewBinder$InnerUnbinder<T extends HomeFeedTuningMenu> implements Unbinder
{

    protected HomeFeedTuningMenu$$ViewBinder$InnerUnbinder (T target)
    {
        this.target = target;
    }

    public void unbind ()
    {
    }

    private T target;
}
