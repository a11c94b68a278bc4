package flipboard.settings;

/**
 * Facebook settings. implicit_share_facebook: whether likes of public magazine items are also
 * shared on Facebook; the user chooses once, and the choice is kept under the same key.
 */
public class Facebook {
    public static boolean implicit_share_facebook = Settings.getPrefsFor(Facebook.class).getBoolean("implicit_share_facebook", false);
}
