package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.app.R;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.UserInfo;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.Observer;
import flipboard.util.Log;

public class SSOLoginActivity extends FlipboardActivity {

    /**
     * Service id from the launch intent, set at the start of onCreate; the WebViewClient also
     * reads it.
     */
    String serviceId;
    public static Log log = Log.getLogger("servicelogin");
    /**
     * True selects the connectWithSSO endpoint instead of loginWithSSO.
     */
    private boolean shouldCreateAccount;
    /**
     * Set in onCreate before applyLoginPageSize can run, because that method reads the tablet page
     * sizes from it.
     */
    private ConfigService configService;

    /**
     * The extra keys written here are exactly the ones onCreate reads back; should_create_account
     * defaults to false there if absent.
     */
    public static Intent createIntent(Context context, String serviceId, boolean shouldCreateAccount) {
        Intent intent = new Intent(context, SSOLoginActivity.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("should_create_account", shouldCreateAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have started finishing the activity, in which case no view
        // or WebView is set up.
        if (isFinishing()) {
            return;
        }

        serviceId = getIntent().getStringExtra("service_id");
        shouldCreateAccount = getIntent().getBooleanExtra("should_create_account", false);
        // A missing id is treated as a programming error: debug builds throw at once, release
        // builds just close.
        if (serviceId == null) {
            if (FlipboardManager.instance.debugBuild) {
                throw new IllegalArgumentException("Missing service id");
            } else {
                finish();
            }
            return;
        }

        this.configService = flipboardManager.getConfigService(serviceId);
        // Without a config there is nothing to size or label the login from, so the activity logs
        // the service id and closes.
        if (configService == null) {
            flipboard.util.Log.mainLog.error("No service config in LoginActvity for service=%s", serviceId);
            finish();
            return;
        }

        final ConfigService serviceConfig = configService;
        // Phone mode fills the window; TV mode wraps its content and then sizes the page from the
        // config values.
        if (!FlipboardApplication.instance.tvMode) {
            setContentView(R.layout.login_activity);
            getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        } else {
            setContentView(R.layout.login_activity_tablet);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            applyLoginPageSize();
        }

        inputEnabled = false;
        User user = flipboardManager.user;

        String action;
        if (shouldCreateAccount) {
            action = "/v1/flipboard/connectWithSSO";
        } else {
            action = "/v1/flipboard/loginWithSSO";
        }

        // Adds the user and a "service" parameter holding serviceId to the endpoint chosen above.
        final String loginUrl = FlipboardManager.instance.buildUrl(action, user, "service", serviceId);

        log.info("login: %s -> %s", serviceConfig.id, loginUrl);
        final WebView webView = (WebView) findViewById(R.id.login_activity_webview);
        WebSettings settings = webView.getSettings();
        // Saved passwords and all caching are off, and every cookie is cleared below, so each
        // login starts without a session left by an earlier one.
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);

        // CookieSyncManager must exist before CookieManager is used on older Android versions.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While the activity is not resumed every navigation is swallowed: returning true
                // stops the WebView from loading it, and no loading dialog is opened.
                if (!resumed) {
                    return true;
                }
                log.info("loading: %s", url);
                boolean loaded = false;
                final FlipboardActivity activity = SSOLoginActivity.this;
                String loginToast = SSOLoginActivity.this.serviceId;
                if (url.startsWith("flipboard://yoyo?json=")) {
                    UserInfo userInfo = JsonSerializationWrapper.fromJson(HttpUtil.urlDecode(url.substring(22)), UserInfo.class);
                    if (userInfo.success) {
                        final UserInfo loggedInInfo = userInfo.get();
                        // The observer posts its work to the UI thread before calling setResult
                        // and finish, so the activity is only touched from that thread.
                        FlipboardManager.instance.processUserInfo(loggedInInfo, new Observer<UserInfo, String, Boolean>() {
                            @Override
                            public void onNotify(UserInfo observedInfo, String s, Boolean aBoolean) {
                                flipboardManager.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        flipboardManager.onUserLoggedIn();
                                        // The caller receives loggedInInfo.hasToc under
                                        // result_data_is_existing_user.
                                        setResult(RESULT_OK, new Intent().putExtra("result_data_is_existing_user", loggedInInfo.hasToc));
                                        finish();
                                    }
                                });
                            }
                        });
                    } else {
                        if (userInfo.errorcode == 1103) {
                            // The user has intentionally cancelled the login.
                            log.info("%s: login was canceled: %s", serviceConfig.id, userInfo);
                            // No result is set, so the caller gets the default canceled result
                            // with no error dialog.
                            finish();
                        } else {
                            // Message priority: the server's displaymessage, then the
                            // account-disabled text for error code 1102, then a generic
                            // login-failed text.
                            String displayMessage;
                            if (userInfo.displaymessage != null) {
                                displayMessage = userInfo.displaymessage;
                            } else if (userInfo.errorcode == 1102) {
                                displayMessage = getResources().getString(R.string.error_account_disabled_message);
                            } else {
                                displayMessage = getResources().getString(R.string.login_to_service_failed);
                            }
                            String header = getString(R.string.login_to_service_failed_dialog_title);
                            DialogHandler.showErrorDialog(activity, header, displayMessage, true);
                        }
                    }
                    // Result URLs and market: links are both handled here; returning true keeps
                    // the WebView from loading them and from opening a loading dialog.
                    loaded = true;
                } else if (url.startsWith("market:")) {
                    // market: links are handed to whatever app handles them instead of loading
                    // inside the login page.
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browser);
                    loaded = true;
                }
                // A loading dialog opens for every navigation the WebView loads itself.
                // onPageFinished closes it only while resumed.
                if (!loaded) {
                    DialogHandler.showLoadingDialog(activity);
                }
                return loaded;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                log.info("page start: %s", url);
                // Requests are logged only while resumed, the same gate shouldOverrideUrlLoading
                // uses.
                if (SSOLoginActivity.this.resumed) {
                    NetworkManager.instance.logWebRequest(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                log.info("page end: %s", url);
                final FlipboardActivity activity = SSOLoginActivity.this;
                if (SSOLoginActivity.this.resumed) {
                    // The dialog is dismissed by its "loading" tag.
                    DialogHandler.dismissDialog(activity, "loading");
                }
            }
        });

        // Covers the first loadUrl, which does not pass through shouldOverrideUrlLoading and so
        // would otherwise get no loading dialog.
        DialogHandler.showLoadingDialog(this);

        webView.loadUrl(loginUrl);
    }

    @Override
    protected final void onBackHandled() {
        overridePendingTransition(0, flipboard.app.R.anim.slide_left_out);
    }

    /**
     * Sizes the first child of the content view from the config's dp values for the current
     * orientation. Nothing changes unless a portrait width or height is above zero. Then a zero
     * dimension becomes WRAP_CONTENT and any other value is converted from dp to pixels: 400 dp at
     * density 2.0 gives 800 px. The gate checks only the portrait values, so landscape sizes are
     * applied even when both of them are zero.
     */
    private void applyLoginPageSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (configService.loginPageTabletPortraitWidth > 0 || configService.loginPageTabletPortraitHeight > 0) {
            int width;
            int height;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                height = configService.loginPageTabletPortraitHeight;
                width = configService.loginPageTabletPortraitWidth;
            } else {
                width = configService.loginPageTabletLandscapeWidth;
                height = configService.loginPageTabletLandscapeHeight;
            }
            ViewGroup viewGroup = (ViewGroup) getContentView();
            ViewGroup.LayoutParams lp = viewGroup.getChildAt(0).getLayoutParams();
            if (width == 0) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm);
            }
            if (height == 0) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In TV mode runs on every configuration change, so rotating switches between the
        // portrait and landscape sizes.
        if (FlipboardApplication.instance.tvMode) {
            applyLoginPageSize();
        }
    }

    @Override
    public final String getScreenName() {
        return "login_sso";
    }
}
