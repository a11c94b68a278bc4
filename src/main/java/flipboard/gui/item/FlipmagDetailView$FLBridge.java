package flipboard.gui.item;

/**
 * Registered on the Flipmag web view as FLBridgeAndroid, so the page can tell that it runs inside
 * the app. The page's FLBridge commands (showHTML, showImage, ...) arrive as URLs and are handled
 * by FlipmagDetailView$FlipmagWebViewClient, so this object exposes no methods to the script.
 */
class FlipmagDetailView$FLBridge {
}
