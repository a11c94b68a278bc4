package flipboard.gui;

/**
 * Corner of an FLStaticTextView that is kept free of text, see FLStaticTextView.setBlock.
 */
public enum FLStaticTextView$BlockType {
    TOP_RIGHT
}
