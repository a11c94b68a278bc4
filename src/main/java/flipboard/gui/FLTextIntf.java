package flipboard.gui;

/**
 * Text API shared by the app's text views, so a layout can hold any of them under one id.
 * FLTextView and FLSearchEditText get most of it from TextView; FLStaticTextView draws its own
 * text and supplies all of it.
 */
public interface FLTextIntf {
    void setText(CharSequence text);

    CharSequence getText();

    /** The text size in pixels. */
    float getTextSize();

    void setTextColor(int color);

    /** unit is a TypedValue complex unit, for example TypedValue.COMPLEX_UNIT_PX. */
    void setTextSize(int unit, float size);

    /** unit is a TypedValue complex unit, for example TypedValue.COMPLEX_UNIT_SP. */
    void setTextSizeWithUnit(int unit, int size);

    void setVisibility(int visibility);
}
