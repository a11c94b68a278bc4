package flipboard.util;

/**
 * Something with a scale an FLAnimation can change.
 */
public interface FLAnimation$Scaleable {
    float getScale();

    void setScale(float scale);
}
