package flipboard.sharepackages;

import android.net.Uri;

/**
 * What one share hands to the target app, filled in steps by SharePackageHelper: the item's id and
 * source url, the short links, the rendered image and finally the text.
 */
public class SharePackage {
    public String id;
    public String sourceURL;
    /** Short link of the item; stays null when shortening failed. */
    public String shortURL;
    /** Short link of the section the item was shared from; null when there is none. */
    public String sectionUrl;
    public String text;
    /** Content Uri of the rendered share image; null for a text-only share. */
    public Uri imageUri;
}
