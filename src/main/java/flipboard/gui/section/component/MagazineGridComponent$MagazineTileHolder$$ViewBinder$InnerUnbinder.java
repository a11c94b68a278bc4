/*
 * Unbinder returned when a magazine tile holder is bound. Unbinding only drops its reference to
 * the holder and leaves the holder's view fields set.
 */
package flipboard.gui.section.component;

import butterknife.Unbinder;

public class MagazineGridComponent$MagazineTileHolder$$ViewBinder$InnerUnbinder<T extends MagazineGridComponent$MagazineTileHolder>
        implements Unbinder {
    private T target;

    protected MagazineGridComponent$MagazineTileHolder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        target = null;
    }
}
