/*
 * Changes a Scaleable's scale linearly from its value at construction to the given scale over
 * duration ms, driven by the frame thread after start(). Example: 1.0 to 2.0 at progress 0.25 sets
 * 1.25.
 */
package flipboard.util;

public class FLAnimation$Scale extends FLAnimation {
    final FLAnimation$Scaleable target2;
    final float startScale;
    final float endScale;

    public FLAnimation$Scale(FLAnimation$Scaleable target, float scale, int duration) {
        super(target, duration);
        this.target2 = target;
        this.startScale = target.getScale();
        this.endScale = scale;
        start();
    }

    @Override
    protected final void applyProgress(float progress) {
        this.target2.setScale(this.startScale + (this.endScale - this.startScale) * progress);
    }
}
