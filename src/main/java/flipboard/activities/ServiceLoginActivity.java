package flipboard.activities;

import flipboard.app.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import flipboard.app.FlipboardApplication;
import flipboard.gui.FLToast;
import flipboard.gui.FLWebViewNoScale;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.UserInfo;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.Flap$AccountRequestObserver;
import flipboard.service.Flap$ServiceLoginXauthRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.Callback;
import flipboard.util.FlipboardUtil;
import flipboard.util.GooglePlusSignInClient;
import flipboard.util.HelpshiftHelper;
import flipboard.util.Log;

import okhttp3.HttpUrl;

import rx.Observable;
import rx.functions.Action1;

public class ServiceLoginActivity extends FlipboardActivity implements TextWatcher, GooglePlusSignInClient.GooglePlusSignInListener {
    public static Log log = Log.getLogger("servicelogin");

    /**
     * Service id from the "service" extra; it selects the flow, the config entry and which of the
     * user's sections are refetched after login.
     */
    String service;
    /**
     * When true, the login URL is built with subscribe=true.
     */
    boolean subscribe;
    /**
     * Defaults to true when the extra is absent; finishLogin opens the new section only when this
     * is set, and it is also passed to the Facebook fragment.
     */
    boolean viewSectionAfterSuccess;
    /**
     * Section handed back by addServiceAccount after a successful login; finishLogin opens it.
     */
    Section section;
    /**
     * Optional token from the intent, appended as a token query parameter to the web login URL.
     */
    private String token;

    private Button submitButton;
    /**
     * Set only in the web flow, so it stays null for the native form and for the Facebook and
     * Google flows; onBackPressed relies on that null check.
     */
    private FLWebViewNoScale webView;
    /**
     * Uptime in milliseconds of the last back press that was allowed to move the WebView back,
     * used to throttle presses to one every 400 ms.
     */
    private long lastBackPressTime;
    private ConfigService serviceConfig;
    private String loginOpenedFrom;
    /**
     * Cached Google sign-in client; it stays null until the first client is emitted in
     * startGooglePlusSignIn, and later calls reuse it.
     */
    GooglePlusSignInClient googlePlusSignInClient;
    private EditText usernameField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedOrientation) {
        super.onCreate(savedOrientation);
        // The superclass may already have called finish, and in that case no flow is set up.
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        service = intent.getStringExtra("service");
        subscribe = intent.getBooleanExtra("subscribe", false);
        viewSectionAfterSuccess = intent.getBooleanExtra("viewSectionAfterSuccess", true);
        loginOpenedFrom = intent.getStringExtra("extra_usage_login_opened_from");
        token = intent.getStringExtra("extra_query_parameter_token");

        // make sure we have a service
        if (service == null) {
            Log.mainLog.error("missing service for LoginActivity");
            finish();
            return;
        }

        // pull all the info from config and services
        serviceConfig = flipboardManager.getConfigService(String.valueOf(service));
        if (serviceConfig == null) {
            Log.mainLog.warn("No service config in LoginActivity for service=%s", service);
            finish();
            return;
        }

        if ("facebook".equals(service)) {
            Fragment facebookSetupFragment = null;

            // use the Facebook app when it is installed
            if (service.equals("facebook") && AndroidUtil.isAppInstalled(this, "com.facebook.katana")) {
                    facebookSetupFragment = new FacebookAuthenticateFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("fragmentAction", FacebookAuthenticateFragment$FragmentAction.ADD_TO_EXISTING_ACCOUNT);
                    args.putBoolean("openNewSessionOnCreate", true);
                    // The fragment takes over the screen and the rest of the login, so onCreate
                    // returns right after adding it.
                    args.putBoolean("startSectionAfterSuccess", viewSectionAfterSuccess);
                    facebookSetupFragment.setArguments(args);
            }
            
            if (facebookSetupFragment != null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, facebookSetupFragment).commit();
                return;
            }
        }

        if (("googleplus".equals(service) || "youtube".equals(service))
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
            if ("googleplus".equals(service)) {
                // 2 and 3 are the scope types that onAuthToken maps back to "googleplus" and
                // "youtube" when the token arrives.
                startGooglePlusSignIn(2);
            } else if ("youtube".equals(service)) {
                startGooglePlusSignIn(3);
            }
            return;
        }

        // some services use a native login form
        boolean useNativeForm = this.serviceConfig.authenticationMode != null && this.serviceConfig.authenticationMode.equals("native");

        if (useNativeForm) {
            ConfigService service = this.serviceConfig;
            setContentView(R.layout.service_login_native);
            FLToolbar toolbar = ((FLToolbar)findViewById(R.id.toolbar));
            toolbar.setTitle(service.getName());
            setSupportActionBar(toolbar);

            this.usernameField = (EditText)findViewById(R.id.username);
            // The same watcher is added to both fields, so afterTextChanged re-checks both values
            // after any edit to either one.
            this.usernameField.addTextChangedListener(this);
            this.passwordField = (EditText)findViewById(R.id.password);
            this.passwordField.addTextChangedListener(this);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            this.submitButton = (Button)findViewById(R.id.submit);
            // The config entry is stored as the button's tag, and onNativeSubmitClicked reads it
            // back from the clicked view.
            this.submitButton.setTag(service);
        } else {
            if (!FlipboardApplication.instance.tvMode) {
                setContentView(R.layout.service_login);
                // make the dialog as large as possible
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setContentView(R.layout.service_login_tablet);
                getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Tablet layout sizing depends on orientation, so onConfigurationChanged calls
                // this again when the orientation changes.
                applyTabletLayoutSize();
            }

            // Input is turned off here, before the page starts loading.
            inputEnabled = false;

            User user = flipboardManager.user;

            // get the login URL
            String url;
            if (subscribe) {
                url = flipboardManager.buildUrl("/v1/users/services", user, "loginService", service, "subscribe", true);
            } else {
                url = flipboardManager.buildUrl("/v1/users/services", user, "loginService", service);
            }

            if (token != null) {
                // The token is appended with "&" when the URL already has a query, else with "?";
                // for example ".../v1/users/services?loginService=x" becomes
                // ".../v1/users/services?loginService=x&token=abc".
                String authorizedFormat = (url.contains("?") ? "%s&token=%s" : "%s?token=%s");
                url = Format.format(authorizedFormat, url, token);
            }

            log.info("login: %s -> %s", service, url);

            // login to the webView and watch for the callback to our application (this is captured in shouldOverrideUrlLoading)
            webView = (FLWebViewNoScale) findViewById(R.id.web_view);
            WebSettings settings = webView.getSettings();
            // Passwords, form data and the cache are turned off so that nothing typed into the
            // login page is kept by the WebView.
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);

            // when enabled by config, present a mobile Safari user agent
            if (FlipboardManager.instance.getConfig().ModifyUserAgentForTabletServiceLogin) {
                String userAgentString = settings.getUserAgentString();
                if (userAgentString != null) {
                    // The lookbehind changes each "Safari" that is not already preceded by "Mobile
                    // ", so "... Chrome Safari" becomes "... Chrome Mobile Safari", while an agent
                    // that already says "Mobile Safari" is left unchanged.
                    userAgentString = userAgentString.replaceAll("(?<!Mobile )Safari", "Mobile Safari");
                    settings.setUserAgentString(userAgentString);
                }
            }

            CookieSyncManager.createInstance(this);
            CookieManager cookies = CookieManager.getInstance();
            // Every cookie is removed before the page loads, so the login page starts without any
            // stored session.
            cookies.removeAllCookie();
            cookies.setAcceptCookie(true);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading the URL, so navigation is
                    // blocked while the activity is not resumed.
                    if (!resumed) {
                        return true;
                    }

                    log.info("loading: %s", url);
                    final FlipboardActivity activity = ServiceLoginActivity.this;

                    // check for our callback flipboard://yoyo?json={URL-ENCODED-LOGIN-RESULT-JSON}
                    if (url.startsWith("flipboard://yoyo?json=")) {
                        UserInfo userInfo = JsonSerializationWrapper.fromJson(HttpUtil.urlDecode(url.substring(22)), UserInfo.class);
                        if (userInfo.success) {
                            // The loading dialog shown here is not dismissed in this branch;
                            // onLoginSucceeded takes over from this point.
                            DialogHandler.showLoadingDialog(activity);
                            onLoginSucceeded(userInfo.get());
                        } else {
                            // error code 1103 means the login was canceled, so no error dialog is shown
                            if (userInfo.errorcode == 1103) {
                                log.info("%s: login was canceled: %s", ServiceLoginActivity.this.service, userInfo);
                                finish();
                            } else {
                                // otherwise show a login error
                                String message;
                                if (userInfo.displaymessage != null) {
                                    message = userInfo.displaymessage;
                                } else {
                                    message = ServiceLoginActivity.this.getResources().getString(R.string.login_error_generic);
                                }
                                String title = ServiceLoginActivity.this.getString(R.string.login_error_title);
                                // The error dialog is shown with the page still loaded, so the
                                // user can try again in the WebView.
                                DialogHandler.showErrorDialog(activity, title, message, true);
                            }
                        }

                        // Callback URLs are consumed and never loaded by the WebView.
                        return true;
                    } else if (url.startsWith("flipboard://openUrl?url=")) {

                        Uri emitUri = Uri.parse(url);
                        // The target is read from the callback's "url" query parameter and opened
                        // in whatever external app handles ACTION_VIEW, so the login page stays
                        // where it is.
                        String emitUrl = emitUri.getQueryParameter("url");

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emitUrl));
                        startActivity(intent);

                        return true;
                    }

                    // for NYT, intercept the success page and load the callback URL instead
                    if ("nytimes".equals(ServiceLoginActivity.this.service)) {
                        // For nytimes the market and mailto checks below are skipped; any URL that
                        // is not the success page is loaded normally by the WebView.
                        if (handleNytimesSuccessUrl(url, user)) {
                            DialogHandler.showLoadingDialog(activity);
                            return true;
                        }
                    } else {
                        // send market urls to the marketplace
                        if (url.startsWith("market:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("mailto:")) { // Do Email stuff
                            Intent email = new Intent(Intent.ACTION_SENDTO);
                            email.setType("text/html");
                            email.setData(Uri.parse(url));
                            // The activity finishes and hands off to a mail app only if one can
                            // handle the intent; otherwise control falls through and the WebView
                            // is asked to load the mailto URL itself.
                            if (AndroidUtil.canHandleIntent(ServiceLoginActivity.this, email)) {
                                finish();
                                startActivity(email);
                                return true;
                            }
                        }
                    }

                    // allow the WebView to handle the request normally
                    DialogHandler.showLoadingDialog(activity);
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    log.info("page start: %s", url);
                    if (resumed) {
                        // Only requests made while the activity is resumed are logged with the
                        // network manager.
                        NetworkManager.instance.logWebRequest(url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    log.info("page end: %s", url);
                    if (resumed) {
                        // This dismisses the "loading" dialog shown before loadUrl and in
                        // shouldOverrideUrlLoading.
                        DialogHandler.dismissDialog(ServiceLoginActivity.this, "loading");
                    }
                }
            });


            // start the login process on the webView
            DialogHandler.showLoadingDialog(this);
            log.info("load url %s", url);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // finish the activity if we are paused because the screen turned off
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Leaving the screen on keeps the activity when it is merely covered by another window.
        if (!pm.isScreenOn()) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable username = usernameField.getText();
        Editable password = passwordField.getText();
        // Both fields must be non-empty; for example, a username with an empty password keeps
        // submit disabled.
        boolean enable = username != null && username.length() > 0 && password != null && password.length() > 0;
        submitButton.setEnabled(enable);
    }

    public void onNativeSubmitClicked(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the authenticating dialog appears, since onCreate forced
        // it to stay visible for this form.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        String username = this.usernameField.getText().toString();
        String password = this.passwordField.getText().toString();
        DialogHandler.showAuthenticatingDialog(this);

        final ConfigService service = (ConfigService)view.getTag();
        Flap flap = flipboardManager.getFlap();
        final User user = flipboardManager.user;
        // The request may report on a background thread, so both callbacks post their dialog and
        // toast work to the UI thread.
        Flap$AccountRequestObserver<UserInfo> observer = new Flap$AccountRequestObserver<UserInfo>() {
            @Override
            public final void onSuccess(final UserInfo info) {
                flipboardManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                        getToast().show(R.drawable.ic_toast_accounts_succeed, getString(R.string.user_login_success));
                        // info.get() supplies the UserInfo that is passed on to onLoginSucceeded.
                        onLoginSucceeded(info.get());
                        log.info("native login, service: %s", ServiceLoginActivity.this.service);
                    }
                });
            }

            @Override
            public final void onError(int code, String message) {
                flipboardManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                        // Only a toast is shown on failure; the form stays filled so the user can
                        // submit again.
                        getToast().show(R.drawable.ic_toast_standard_error, getString(R.string.user_login_failed));
                    }
                });
            }
        };

        new Flap$ServiceLoginXauthRequest(flap, user, service).login(username, password, observer);
    }

    public void onHelpClicked(View view) {
        // The null second argument is passed as-is to the help helper.
        HelpshiftHelper.showHelp(this, null);
    }

    private void applyTabletLayoutSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // try to set the maximum dimensions for tablets
        int dialogWidth = 0;
        int dialogHeight = 0;

        // if no portrait size is configured, don't change anything
        if (serviceConfig.loginPageTabletPortraitWidth <= 0 && serviceConfig.loginPageTabletPortraitHeight <= 0) {
            return;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWidth = serviceConfig.loginPageTabletPortraitWidth;
            dialogHeight = serviceConfig.loginPageTabletPortraitHeight;
        } else {
            dialogWidth = serviceConfig.loginPageTabletLandscapeWidth;
            dialogHeight = serviceConfig.loginPageTabletLandscapeHeight;
        }
        // The first child of the content view is resized, and nothing changes if the view or that
        // child is missing.
        ViewGroup parent = (ViewGroup) getContentView();
        if (parent != null) {
            View view = parent.getChildAt(0);
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (dialogWidth == 0) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // applyDimension converts dp to pixels; for example, 500 dp at a density of
                    // 2.0 gives 1000 px.
                    params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                          dialogWidth, metrics);
                }
                if (dialogHeight == 0) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                          dialogHeight, metrics);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applied so the dialog switches between the portrait and landscape sizes from config.
        applyTabletLayoutSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // handle results of the Google sign in flow
        if (requestCode == 7737 && resultCode == RESULT_OK) {
            if (googlePlusSignInClient != null) {
                // fetchAuthToken runs on a background task and not on the UI thread.
                FlipboardManager.instance.runInBackground("ServiceLoginActivity:onActivityResult:REQUEST_GOOGLE_SSO:RESULT_OK", new Runnable() {
                    @Override
                    public void run() {
                        googlePlusSignInClient.fetchAuthToken();                        
                    }
                });
            }
        } else if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {
            DialogHandler.dismissDialog(this, "authenticating");
            if (googlePlusSignInClient != null) {
                GooglePlusSignInClient client = googlePlusSignInClient;
                // Clearing the stored result means a later startGooglePlusSignIn connects directly
                // instead of starting the same resolution again.
                client.connectionResult = null;
                if (!client.apiClient.isConnected()) {
                    client.apiClient.connect();
                }
            }
        } else if (requestCode == 9000 && resultCode == Activity.RESULT_CANCELED) {
            // Canceling either Google step closes the activity with a fade, without showing an
            // error.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else if (requestCode == 7737 && resultCode == Activity.RESULT_CANCELED) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    protected final boolean handleNytimesSuccessUrl(String url, User user) {
        boolean success = false;
        if (url != null) {
            HttpUrl uri = HttpUrl.parse(url);
            // A URL matches only when its path ends in "success.html" and its query has an NYT-S
            // parameter; the whole query string is then forwarded to the server's nytimesCallback
            // endpoint, and that URL replaces the success page in the WebView.
            if (uri != null && uri.encodedPath().endsWith("success.html") && uri.queryParameterNames().contains("NYT-S")) {
                String oauthTokenUrl = flipboardManager.buildUrl("/v1/users/nytimesCallback", user, "url", uri.query());
                webView.loadUrl(oauthTokenUrl);
                success = true;
            }
        }
        return success;
    }

    /**
     * Called by the web callback, by the native form and by onAuthToken after a login has
     * succeeded.
     */
    protected final void onLoginSucceeded(final UserInfo userInfo) {
        UsageEvent.create(UsageEvent.EventAction.login, UsageEvent.EventCategory.social)
                .set(UsageEvent.CommonEventData.target_id, this.service)
                .set(UsageEvent.CommonEventData.nav_from, this.loginOpenedFrom)
                .submit();

        // RESULT_OK is set before any of the account work, so the caller sees success even if the
        // activity finishes before the observer below runs.
        setResult(RESULT_OK);

        FlipboardUtil.setServiceState(flipboardManager.user.userState, flipboardManager.sharedPreferences, service, false);
        for (Section section : flipboardManager.user.sections) {
            // Each of the user's sections that belongs to this service is fetched again, passing
            // true and no callback.
            if (section.getService().equals(service)) {
                section.fetch(true, (Callback) null, (Bundle) null);
            }
        }

        // The observer receives the manager and the new section as its first two arguments; the
        // third argument is not used.
        flipboardManager.addServiceAccount(service, userInfo, "social_login", new Observer() {
            @Override
            public final void onNotify(Object o, Object o2, Object o3) {
                final FlipboardManager flipboardManager = (FlipboardManager) o;
                final Section section = (Section)o2;
                flipboardManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is no longer resumed when the account is added, nothing
                        // happens here and the activity is not finished.
                        if (resumed) {
                            // either forward to the new section or just finish
                            if (section != null) {
                                ServiceLoginActivity.this.section = section;
                                // When a service notice is shown, finishLogin waits until that
                                // dialog is dismissed; when none is needed, finishLogin runs at
                                // once.
                                if (!flipboardManager.showServiceNoticeIfNeeded(ServiceLoginActivity.this, service, false, new FLDialogAdapter() {
                                            @Override
                                            public final void onDismiss(DialogFragment flDialogFragment) {
                                                finishLogin();
                                            }
                                        })) {
                                    finishLogin();
                                }
                            } else {
                                // Without a section there is nothing to open, so the activity
                                // simply closes.
                                finish();
                            }
                        }
                    }
                });
            }

            /**
             * Opens the new section if requested, then finishes.
             */
            void finishLogin() {
                if (viewSectionAfterSuccess) {
                    ActivityUtil.openSection(ServiceLoginActivity.this, section, "serviceSignIn");
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null) { // webView will be null for native login
            long now = SystemClock.uptimeMillis();
            // A press that is throttled or made while account actions are blocked skips the
            // WebView history and leaves the activity. For example, a press at 1000 ms goes back a
            // page, and a second press at 1300 ms is only 300 ms later, so it closes the activity.
            if (!flipboardManager.isAccountActionBlocked() && now - lastBackPressTime >= 400) {
                lastBackPressTime = now;
                // On the WebView's first page there is no history, so the press falls through and
                // closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public final String getScreenName() {
        return "service_login";
    }

    private void startGooglePlusSignIn(int authScopeType) {
        Observable<GooglePlusSignInClient> clientObservable;
        if (googlePlusSignInClient == null) {
            // doOnNext caches the new client in the field before the subscriber's onNext runs, and
            // onNext reads that field and not its argument.
            clientObservable = GooglePlusSignInClient.observeClient(this, authScopeType, this)
                    .doOnNext(new Action1<GooglePlusSignInClient>() {
                        @Override
                        public void call(GooglePlusSignInClient googlePlusSignInClient) {
                            ServiceLoginActivity.this.googlePlusSignInClient = googlePlusSignInClient;
                        }
                    });
        } else {
            clientObservable = Observable.just(googlePlusSignInClient);
        }
        clientObservable.subscribe(new ObserverAdapter<GooglePlusSignInClient>() {
            @Override
            public void onNext(GooglePlusSignInClient client) {
                GooglePlusSignInClient signInClient = googlePlusSignInClient;
                if (signInClient.apiClient != null) {
                    // With no pending connection result the client just connects; a stored result
                    // is first resolved through its own activity, and the outcome returns to
                    // onActivityResult with code 9000.
                    if (signInClient.connectionResult == null) {
                        signInClient.apiClient.connect();
                    } else {
                        try {
                            signInClient.connectionResult.startResolutionForResult((Activity) signInClient.context, 9000);
                        } catch (IntentSender.SendIntentException e) {
                            // If the resolution intent cannot be sent, the stored result is
                            // dropped and a plain connect is tried instead.
                            signInClient.connectionResult = null;
                            signInClient.apiClient.connect();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a toast is shown here, and the activity stays open.
                FLToast.showError(ServiceLoginActivity.this, getResources().getString(R.string.google_sign_in_unavailable));
            }
        });
    }

    @Override
    public final void onAuthToken(int authScopeType, final String token) {
        final String service;
        // Only scope types 2 and 3, as passed by onCreate, are known; any other value throws.
        if (authScopeType == 2) {
            service = "googleplus";
        } else if (authScopeType == 3) {
            service = "youtube";
        } else {
            throw new RuntimeException("Google plus sign in succeeds with a service that we don't know. authScopeType is " + authScopeType);
        }
        DialogHandler.showAuthenticatingDialog(this);
        flipboardManager.loginWithToken(service, token, new Flap$TypedResultObserver<UserInfo>() {
            @Override
            public final void onSuccess(final UserInfo result) {
                // The token is cleared from the sign-in client as soon as the server answers, in
                // both the success and failure callbacks.
                googlePlusSignInClient.clearToken(token);
                if (result.success) {
                    onLoginSucceeded(result);
                } else {
                    DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                    log.error("Login to flipboard with Google token error " + result.errormessage);
                    String errorMessage = result.errormessage;
                    if (resumed) {
                        // Error dialogs appear only while the activity is resumed, and the
                        // server's error message is preferred over the generic text.
                        String message = errorMessage == null ? getString(R.string.login_failed_message) : errorMessage;
                        DialogHandler.showErrorDialog(ServiceLoginActivity.this, getString(R.string.login_failed_title), message, true);
                    }
                }
            }

            @Override
            public final void onFailure(String exception) {
                googlePlusSignInClient.clearToken(token);
                DialogHandler.dismissDialog(ServiceLoginActivity.this, "authenticating");
                // A failure string of "418" shows the maintenance dialog even when the activity is
                // not resumed; any other failure shows the generic error only while resumed.
                if (exception.equals("418")) {
                    DialogHandler.showMaintenanceDialog(ServiceLoginActivity.this);
                } else if (resumed) {
                    String message = getString(R.string.login_failed_message);
                    DialogHandler.showErrorDialog(ServiceLoginActivity.this, getString(R.string.login_failed_title), message, true);
                }
            }
        });
    }

    @Override
    public final void onAuthError(String message) {
        // The "authenticating" dialog is always dismissed, but the error dialog is shown only
        // while the activity is resumed.
        DialogHandler.dismissDialog(this, "authenticating");
        String title = getString(R.string.login_failed_title);
        if (resumed) {
            DialogHandler.showErrorDialog(ServiceLoginActivity.this, title, message, true);
        }
    }
}
