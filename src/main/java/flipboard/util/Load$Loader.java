package flipboard.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import flipboard.model.Image;
import flipboard.toolbox.AndroidUtil;

/**
 * First step of a load: collects the options that do not depend on what is loaded, then load()
 * names the url or image and gives the loader that puts it somewhere.
 */
public class Load$Loader {
    final Context context;
    Drawable placeholder;
    int placeholderResId;
    boolean clipRound;

    Load$Loader(Context context) {
        this.context = context;
    }

    /**
     * Makes sure the image client and its disk cache are set up before the load starts.
     */
    public Load$Loader prepare() {
        Load.getImageDownloadClient();
        return this;
    }

    public Load$Loader placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public Load$Loader placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    /**
     * A plain color stands in until the image arrives.
     */
    public Load$Loader withPlaceholderColor(int color) {
        return placeholder(new ColorDrawable(color));
    }

    /**
     * The image is clipped to a circle, as for avatars.
     */
    public Load$Loader circleCrop() {
        clipRound = true;
        return this;
    }

    public Load$CompleteLoader load(String url) {
        return new Load$CompleteLoader(this, url, null);
    }

    /**
     * The url that fits the screen best is loaded; a failed load falls back to the image's other
     * sizes.
     */
    public Load$CompleteLoader load(Image image) {
        String url = image != null ? image.getBestFitUrl(AndroidUtil.getDisplayWidth(context), AndroidUtil.getDisplayHeight(context)) : null;
        return new Load$CompleteLoader(this, url, image);
    }
}
