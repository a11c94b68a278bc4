/*
 * Shows an RSS item in a WebView by fetching an HTML template as a remote watched file, filling
 * the template's placeholders from the feed item and loading the result. The constructor inflates
 * the views, shows a loading indicator, installs the WebView and chrome clients, and only then
 * registers this view as the file's observer. When the file arrives, onFileLoaded renders it off
 * the UI thread with renderTemplate, which tokenizes the template using a state machine compiled
 * once in the static initializer. onFileLoaded then injects a script into the page and loads it. A
 * failed or maintenance load instead opens the item's source URL in another app and finishes the
 * activity. Page bridge commands open image or HTML detail screens, full-screen video goes into a
 * dialog fragment, and the indicator is hidden when the page finishes loading or reports an error.
 */
package flipboard.gui.item;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.activities.DetailActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLWebChromeClient;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLVideoDialogFragment;
import flipboard.model.FeedItem;
import flipboard.regex.Regex;
import flipboard.regex.Tokenizer;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.HttpUtil;
import flipboard.util.ActivityUtil;
import flipboard.util.FLWebViewClient;
import flipboard.util.FlipboardUtil;
import flipboard.util.Log;
import flipboard.util.TimeUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Locale;

/**
 * This RssDetailView uses a template RSS HTML file from a url stored in
 * the "override_rss_html" shared preference.
 * If no preference is set, the configured FeedTemplateHTMLURLString
 * is used.
 * <p/>
 * If the template can't be loaded, the RssDetailView opens the item's
 * source URL with a VIEW intent and finishes the activity.
 * <p/>
 * The HTML is then filled with live data via template substitution
 * <ul>
 * <li>{language}: default language code</li>
 * <li>{title}: contains the RSS title</li>
 * <li>{date}: contains the RSS item date</li>
 * <li>{sourceURL}: contains the item's source URL</li>
 * <li>{text}: contains the actual data from the RSS feed</li>
 * <li>{author}: contains the author, if provided. else empty</li>
 * <li>{feedTitle}: contains the feed title, if provided. else empty</li>
 * <li>{custom}: contains the item's custom CSS classes followed by "fullscreen"</li>
 * <li>&lt;head&gt;: the first one also gets the embedded font styles</li>
 * </ul>
 */
public class RssDetailView extends InflateableDetailView implements RemoteWatchedFile.Observer {

    /**
     * Shared by every instance and compiled once at class load. renderTemplate refuses to run
     * unless the compiled flag is set.
     */
    private static final Regex TEMPLATE_PATTERN;

    static {
        TEMPLATE_PATTERN = new Regex();
        TEMPLATE_PATTERN.addPattern("{language}", 1);
        TEMPLATE_PATTERN.addPattern("{custom}", 2);
        TEMPLATE_PATTERN.addPattern("{title}", 3);
        TEMPLATE_PATTERN.addPattern("{feedTitle}", 4);
        TEMPLATE_PATTERN.addPattern("{date}", 5);
        TEMPLATE_PATTERN.addPattern("{sourceURL}", 6);
        TEMPLATE_PATTERN.addPattern("{author}", 7);
        TEMPLATE_PATTERN.addPattern("{text}", 8);
        TEMPLATE_PATTERN.addPattern("<head>", 9);
        // Catch-all pattern so that template text which is not a placeholder still comes out as
        // token 0: a run of characters other than '{' and '<', or one such character on its own.
        TEMPLATE_PATTERN.addPattern("({|<)|[^{<]+", 0);

        // compile the pattern states into a deterministic state machine
        Regex regex = TEMPLATE_PATTERN;
        if (!regex.compiled) {
            ArrayList<Regex.State> nfaStates = regex.states;
            BitSet significant = new BitSet();
            // First pass over the NFA: each state's closure is stored in its stateSet, and the
            // indices of states that report isSignificant are collected.
            for (int n = nfaStates.size() - 1; n >= 0; n--) {
                Regex.State state = nfaStates.get(n);
                BitSet closure = new BitSet();
                state.collectClosure(closure);
                state.stateSet = closure;
                if (state.isSignificant()) {
                    significant.set(n);
                }
            }
            // Restricting every closure to significant states means that two closures differing
            // only in insignificant states produce equal sets, so they become the same DFA state.
            for (int n = nfaStates.size() - 1; n >= 0; n--) {
                nfaStates.get(n).stateSet.and(significant);
            }

            // The old NFA list stays in nfaStates while regex.states is refilled with DFA states.
            // The loop below rereads the list's size on each pass, so states created during the
            // loop are processed later as a worklist until no new member set appears.
            regex.states = new ArrayList<>();
            Regex.State start = regex.newState();
            start.stateSet = nfaStates.get(0).stateSet;
            // BitSet equality and hash depend on the bits it holds, so this map merges identical
            // member sets into one DFA state. A set must not be changed after it is used as a key.
            HashMap<BitSet, Regex.State> dfaStates = new HashMap<>();
            dfaStates.put(start.stateSet, start);
            for (int n = 0; n < regex.states.size(); n++) {
                Regex.State dfaState = regex.states.get(n);
                BitSet members = dfaState.stateSet;
                BitSet chars = new BitSet();
                BitSet otherChars = new BitSet();
                int action = 0;
                // Of the members' nonzero actions, the smallest wins. For example, members with
                // actions 9 and 3 give the DFA state action 3, so the earlier pattern takes
                // precedence when both accept at the same point.
                for (int m = members.length() - 1; m >= 0; m--) {
                    if (members.get(m)) {
                        Regex.State member = nfaStates.get(m);
                        if (member.action != 0 && (action == 0 || member.action < action)) {
                            action = member.action;
                        }
                        member.collectChars(chars, otherChars);
                    }
                }
                // Explicit transitions are built for the characters from both sets.
                chars.or(otherChars);
                dfaState.action = action;
                // For each character, the targets of all members are unioned into one set, which
                // is then looked up or created as a DFA state.
                for (int ch = chars.length() - 1; ch >= 0; ch--) {
                    if (chars.get(ch)) {
                        BitSet targets = new BitSet();
                        for (int m = members.length() - 1; m >= 0; m--) {
                            if (members.get(m)) {
                                nfaStates.get(m).collectTargets(ch, targets);
                            }
                        }
                        if (!targets.isEmpty()) {
                            Regex.State target = dfaStates.get(targets);
                            if (target == null) {
                                target = regex.newState();
                                dfaStates.put(targets, target);
                                target.stateSet = targets;
                            }
                            dfaState.addTransition(target, ch);
                        }
                    }
                }
                // After this step, otherChars holds every character that was given an explicit
                // transition. It is passed along with the default transition built from the
                // members' default targets.
                otherChars.or(chars);
                BitSet defaultTargets = new BitSet();
                for (int m = members.length() - 1; m >= 0; m--) {
                    if (members.get(m)) {
                        nfaStates.get(m).collectDefaultTargets(defaultTargets);
                    }
                }
                if (!defaultTargets.isEmpty()) {
                    Regex.State target = dfaStates.get(defaultTargets);
                    if (target == null) {
                        target = regex.newState();
                        dfaStates.put(defaultTargets, target);
                        target.stateSet = defaultTargets;
                    }
                    dfaState.addDefaultTransition(target, otherChars);
                }
            }

            // Marks which patterns have an accepting state, using action - 1 as the pattern index.
            // Clearing stateSet releases the member sets, which are not needed once compiled.
            BitSet matched = new BitSet();
            for (int n = 0; n < regex.states.size(); n++) {
                Regex.State state = regex.states.get(n);
                if (state.action > 0) {
                    matched.set(state.action - 1);
                }
                state.stateSet = null;
                // transition on the end-of-input marker
                Regex.State afterEnd = regex.states.get(n).next(2);
                if (afterEnd != null && afterEnd.action == 0) {
                    regex.dump("compiled");
                    Log.mainLog.warn("invalid action after $ (state %d)", Integer.valueOf(n));
                }
            }
            // Reports patterns whose index never appears as a state action, meaning that other
            // patterns always take precedence over them.
            for (int n = 0; n < regex.patterns.size(); n++) {
                if (!matched.get(n)) {
                    Log.mainLog.info("pattern never matched: %s", regex.patterns.get(n).pattern);
                }
            }
            regex.compiled = true;
        } else {
            Log.mainLog.warn("Regex already compiled");
        }
    }

    /**
     * Registered as this view's observer in the constructor. Every load callback and
     * onDetachedFromWindow unregisters it, so the template is used at most once.
     */
    RemoteWatchedFile watchedFile;
    FLWebView webView;
    /**
     * Created lazily on the first full-screen video and reused after that, together with its
     * dismiss listener.
     */
    FLVideoDialogFragment videoFragment;
    FlipboardManager manager = FlipboardManager.instance;
    /**
     * Chooses the layout, the form factor string passed to the page's script, and whether the
     * toolbar divider is shown.
     */
    boolean isTablet = FlipboardApplication.instance.tvMode;
    /**
     * Per instance, so only the first "<head>" in the template receives the font styles.
     */
    private boolean headInjected;

    private FLBusyView busyView;
    private View loadingView;

    DetailActivity activity;

    public RssDetailView(final DetailActivity activity, FeedItem item) {
        super(activity, item);

        this.activity = activity;

        // webView is assigned in bindViews, and the calls on webView below need it to be set by
        // this point.
        inflateLayout();
        DetailActivity.setupSocialBar(this, item, activity);

        SharedPreferences pref = activity.getSharedPreferences("flipboard_settings", 0);
        // The preference, when present, replaces the configured template URL.
        String url = pref.getString("override_rss_html", manager.getConfig().FeedTemplateHTMLURLString);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        busyView = (FLBusyView) findViewById(R.id.busy_view);
        loadingView = findViewById(R.id.loading_view);

        // loading indicator
        FlipboardUtil.assertOnMainThread("RSSDetailView:showLoadingIndicator");
        // Must pick the same view as hideLoadingIndicator, which is chosen by the same tvMode
        // test.
        View progress = FlipboardApplication.instance.tvMode ? loadingView : busyView;
        if (progress != null && progress.getVisibility() != View.VISIBLE) {
            if (shouldAnimate()) {
                Animation fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
                progress.startAnimation(fadeIn);
            }
            progress.setVisibility(View.VISIBLE);
        }

        // install an overridden WebViewClient that opens clicked links in another app
        // when one can handle them, otherwise internally
        webView.setWebViewClient(new FLWebViewClient(activity, this.item) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that the base client does not claim are always consumed here (the method
                // returns true), so the WebView never navigates away from the rendered template.
                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                String fixedUrl;

                // Reverses the "/#" to "/%23" rewrite that renderTemplate applies to sourceURL, so
                // the link again carries its fragment.
                fixedUrl = url.replaceAll("/%23", "/#");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl));

                if (AndroidUtil.canHandleIntent(context, intent)) {
                    activity.startActivity(intent);
                } else {
                    FlipboardUtil.openUrl(activity, fixedUrl, RssDetailView.this.item.sectionID);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideLoadingIndicator();
                if (log.enabled) {
                    log.log(Log.Level.ERROR, "error received %s - %s - %s", Integer.valueOf(errorCode), description, failingUrl);
                }
            }

            @Override
            protected boolean handleBridgeReady(String command, Uri u, WebView view) throws UnsupportedEncodingException {
                if (!super.handleBridgeReady(command, u, view)) {
                    view.loadUrl("javascript:FLBridge.setReady(true);");
                }
                return true;
            }

            @Override
            protected boolean processFlipmagBridge(String command, Uri u, WebView view) throws UnsupportedEncodingException {
                if (!super.processFlipmagBridge(command, u, view)) {
                    if (command.startsWith("//showHTML")) {
                        Intent intent = ActivityUtil.createDetailIntent(activity, null, null, true, false, "detail");
                        // The 9 added to srcStart is the length of the marker "src%3D%22", so the
                        // image URL starts right after it and ends at the next "%22". If the
                        // marker is absent, srcEnd stays -1 and the else branch sends the whole
                        // command as HTML instead.
                        int srcStart = command.indexOf("src%3D%22");
                        int srcEnd = srcStart < 0 ? -1 : command.indexOf("%22", srcStart + 9);
                        if (command.contains("%3Cimg") && srcEnd >= 0) {
                            String imageUrl = command.substring(srcStart + 9, srcEnd);
                            intent.putExtra("detail_image_url", HttpUtil.urlDecode(imageUrl));
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                        } else {
                            // Without an image source, the rest of the command after the prefix
                            // goes to the detail screen as raw HTML.
                            intent.putExtra("flipmag_show_html", command.replace("//showHTML?url=", ""));
                            activity.startActivity(intent);
                        }
                    } else if (command.startsWith("//showImage")) {
                        String imageUrl;
                        // A parsed Uri supplies the url query parameter directly; otherwise the
                        // text after the prefix is URL-decoded by hand.
                        if (u != null) {
                            imageUrl = u.getQueryParameter("url");
                        } else {
                            imageUrl = URLDecoder.decode(command.replace("//showImage?url=", ""), "UTF-8");
                        }
                        log.debug("FLBridge showImage %s, imageUrl %s", command, imageUrl);
                        Intent intent = ActivityUtil.createDetailIntent(activity, null, null, true, false, "detail");
                        intent.putExtra("detail_image_url", imageUrl);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    }
                    // Signals the page that it may send another command, for any command the base
                    // client did not handle.
                    view.loadUrl("javascript:FLBridge.setReady(true);");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoadingIndicator();
            }
        });

        WebChromeClient chromeClient = new FLWebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Video is shown only while the activity reports that it is resumed.
                if (activity != null && activity.resumed) {
                    if (videoFragment == null) {
                        videoFragment = new FLVideoDialogFragment();
                        videoFragment.listener = new FLDialogAdapter() {
                            @Override
                            public final void onDismiss(DialogFragment dialog) {
                                onHideCustomView();
                            }
                        };
                    }

                    FLVideoDialogFragment fragment = videoFragment;
                    // If the fragment already holds a custom view, the new request's view is not
                    // stored and the existing view's callback is told that it was hidden. The
                    // fragment is shown again either way.
                    if (fragment.customView != null) {
                        fragment.customViewCallback.onCustomViewHidden();
                    } else {
                        fragment.customView = view;
                        fragment.customViewCallback = callback;
                    }
                    videoFragment.show(activity.getSupportFragmentManager(), "video_fragment");
                }
            }

            @Override
            public void onHideCustomView() {
                if (videoFragment != null) {
                    videoFragment.removeCustomView();
                    videoFragment.dismissAllowingStateLoss();
                }
            }
        };
        webView.setWebChromeClient(chromeClient);

        // Registration comes last, so the WebView and its clients are ready if a load callback
        // arrives.
        watchedFile = manager.getRemoteWatchedFile(url, this);
    }

    /**
     * Pulls tokens from the template one at a time and appends either the literal text or the item
     * value for each placeholder token. Returns when the tokenizer reports -1 at the end of input.
     */
    StringBuilder renderTemplate(String templateString) throws IOException {
        Tokenizer t = new Tokenizer(templateString);
        if (!TEMPLATE_PATTERN.compiled) {
            throw new RuntimeException("Regex not compiled: " + TEMPLATE_PATTERN);
        }
        t.regexStack.push(TEMPLATE_PATTERN);

        // Sized at 1.5 times the template length, to leave room for substituted text without
        // repeated growth.
        StringBuilder html = new StringBuilder((int) (templateString.length() * 1.5F));
        while (true) {
            t.next();
            switch (t.token) {
                case -1:
                    return html;

                case 0:
                    html.append(t.text.toString());
                    break;

                case 1:
                    html.append(Locale.getDefault().getLanguage());
                    break;

                case 2:
                    html.append(getCustomClasses());
                    break;

                case 3:
                    html.append(item.title != null ? HttpUtil.htmlEscape(item.title) : "");
                    break;

                case 4:
                    html.append(item.feedTitle != null ? HttpUtil.htmlEscape(item.feedTitle) : "");
                    break;

                case 5:
                    // dateCreated is in seconds and is scaled to milliseconds, so 1000 becomes
                    // 1,000,000 ms before formatting.
                    html.append(HttpUtil.htmlEscape(String.valueOf(TimeUtil.formatDateTime(activity, item.dateCreated * 1000L))));
                    break;

                case 6:
                    // Escaping "/#" as "/%23" keeps the fragment in the URL through the template;
                    // the link handler in the constructor turns it back.
                    html.append(item.sourceURL != null ? HttpUtil.htmlEscape(item.sourceURL.replaceAll("/#", "/%23")) : "");
                    break;

                case 7:
                    html.append(item.authorDisplayName != null ? HttpUtil.htmlEscape(item.authorDisplayName) : "");
                    break;

                case 8:
                    // Unlike the other fields, the RSS body is inserted without escaping, because
                    // it is the article's own HTML.
                    html.append(item.rssText);
                    break;

                case 9:
                    if (!headInjected) {
                        String embeddedFonts = "<style type=\"text/css\">" +
                                "@font-face{font-family: HelveticaNeueLTW1G-MdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-MdCn.otf)}" +
                                "@font-face{font-family: HelveticaNeueLTW1G-LtCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-LtCn.otf)}" +
                                "@font-face{font-family: HelveticaNeueLTW1G-Cn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-Cn.otf)}" +
                                "@font-face{font-family: HelveticaNeueLTW1G-BdCn; src: url(file:///android_asset/fonts/HelveticaNeueLTW1G-BdCn.otf)}" +
                                "</style>";
                        html.append("<head>").append(embeddedFonts);
                        headInjected = true;
                    } else {
                        // Any "<head>" after the first is copied as it is.
                        html.append(t.text.toString());
                    }
                    break;
            }
        }
    }

    @Override
    public final void onFileLoaded(String s, final byte[] data, boolean isDefault) {
        // Filled in doInBackground and read in onPostExecute. AsyncTask runs the background work
        // before onPostExecute, so the script text is complete when it is read.
        final StringBuilder js = new StringBuilder("javascript:");
        FlipboardUtil.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return buildHtml();
            }

            @Override
            protected void onPostExecute(Object result) {
                StringBuilder html = (StringBuilder) result;
                if (html != null) {
                    // A base URL is passed only when the item has one that differs from its source
                    // URL; otherwise null is used.
                    String baseUrl = (item.rssBaseURL != null && !item.rssBaseURL.equals(item.sourceURL)) ? item.rssBaseURL : null;
                    int headIndex = html.indexOf("<head>");
                    // The script goes right after the first "<head>" (6 is the tag's length),
                    // which puts it ahead of the injected font styles. If the tag is missing, the
                    // script goes at the very start.
                    html.insert(headIndex >= 0 ? headIndex + 6 : 0, "<script>" + js.substring("javascript:".length()) + "</script>");
                    webView.loadDataWithBaseURL(baseUrl, html.toString(), "text/html", "utf-8", null);
                }
            }

            private StringBuilder buildHtml() {
                StringBuilder html = null;
                try {
                    // Decodes the bytes with the platform default charset, which is UTF-8 on
                    // Android.
                    html = renderTemplate(new String(data));
                    js.append("window.flipboardShowImageEnabled = true;");
                    js.append("window.flipboardFormFactor = ");
                    if (isTablet) {
                        js.append("'tablet'");
                    } else {
                        js.append("'phone'");
                    }
                    js.append(";");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not rendering succeeds, so later updates to the watched file
                    // never render this view again.
                    if (watchedFile != null) watchedFile.removeObserver(RssDetailView.this);
                }
                return html;
            }
        });
    }

    @Override
    public final void onLoadFailed(String s) {
        manager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the source URL from the UI thread, then finishes the activity because
                // there is no template to show.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceURL)));
                activity.finish();
            }
        });
        if (watchedFile != null) watchedFile.removeObserver(this);
    }

    @Override
    public final void onMaintenance(String url) {
        // template is unavailable, so just redirect the user to the URL
        manager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same fallback as onLoadFailed: the item's source URL opens in another app and
                // the activity finishes.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceURL)));
                activity.finish();
            }
        });
        if (watchedFile != null) watchedFile.removeObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops template callbacks and any page load in progress once the view leaves the window.
        if (watchedFile != null) watchedFile.removeObserver(this);

        webView.stopLoading();
    }

    /**
     * Builds the custom classes string. For example, "dark serif" becomes "dark serif fullscreen",
     * and a null or empty value gives just "fullscreen".
     */
    private String getCustomClasses() {
        StringBuilder classes = new StringBuilder();
        if (item.rssCustomClasses != null) classes.append(item.rssCustomClasses);

        if (classes.length() > 0) classes.append(" ");

        classes.append("fullscreen");
        return classes.toString();
    }

    @Override
    protected int getLayoutId() {
        return isTablet ? R.layout.rss_detail_fragment_tablet : R.layout.rss_detail_fragment;
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        // Only the phone layout's toolbar gets a divider.
        if (!isTablet) {
            ((FLToolbar) this.findViewById(R.id.detail_actionbar)).setDividerEnabled(true);
        }
        webView = (FLWebView) findViewById(R.id.detail_webview);
    }

    final void hideLoadingIndicator() {
        final View progress = FlipboardApplication.instance.tvMode ? loadingView : busyView;
        // Does nothing unless the indicator is currently visible, so repeated calls from
        // page-finished and error callbacks are harmless.
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            manager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int delay = 0;
                    if (shouldAnimate()) {
                        Animation fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                        progress.startAnimation(fadeOut);
                        // The view is set to GONE only after the fade-out's own duration has
                        // passed, or immediately when there is no animation.
                        delay = (int) fadeOut.getDuration();
                    }
                    manager.postDelayed(delay, new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
}
