/*
 * Lets the user write a post to one of their connected accounts, optionally carrying a referenced
 * item, a link, the contents of a shared text file or an image. onCreate picks the composable
 * accounts, the starting account and the share data from the arguments. onCreateView builds the
 * form and loads any shared stream. updateAccountView is the hub: switching accounts resets the
 * share-target fetch, rewrites or extends the message text, and refreshes the counter and
 * reference link, both of which end in updateSendButton. send optionally uploads a reserved image,
 * then calls FlipboardManager.compose. Results from network callbacks are moved to the UI thread
 * and checked against the current account and view before the shared fields change.
 */
package flipboard.activities;

import flipboard.app.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.SectionListItem;
import flipboard.model.SectionListResult;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.Flap$ShareListRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.ImageToUpload;
import flipboard.util.Load;
import flipboard.util.Log;
import flipboard.util.ShareHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;
import rx.schedulers.Schedulers;

/**
 * Instances are retained across configuration changes, so fields and pending requests outlive a
 * single view; every callback looks the view up again through getView().
 */
public class ComposeFragment extends FlipboardFragment {
    /**
     * Logger tagged "compose", shared by every method and callback here.
     */
    static final Log log = Log.getLogger("compose");

    /**
     * True when the text in the content field is to be kept on an account switch. When false,
     * updateAccountView replaces the text with a per-service default. Any edit sets it to true
     * through the text watcher, and hasTypedText reports it.
     */
    boolean autoFillPending = false;

    FlipboardManager flipboardManager;

    /**
     * Never null once onCreate has run, because an empty Bundle is used when the fragment has no
     * arguments.
     */
    private Bundle arguments;
    /**
     * Composable accounts in reversed config-service order. Only filled when the user has a uid,
     * and refreshed after the account chooser returns.
     */
    private List<Account> accounts;
    /**
     * The selected account. It stays null when no account can be found, and in that case send only
     * shows an error.
     */
    Account account;
    /**
     * Absolute path of "sharePhoto.jpg" in the external cache directory. It stays null when that
     * directory is unavailable, and the take-photo menu item then shows an error instead of
     * starting the camera.
     */
    private String photoPath;
    /**
     * The main text of a shared item.
     */
    private String shareText;
    /**
     * The image to upload with the post.
     */
    ImageToUpload imageToUpload;
    /**
     * The URL to the item to be shared.
     */
    String shareUrl;
    /**
     * The reference to the shared item.
     */
    String referenceUrl;
    /**
     * The title of the item to share.
     */
    private String referenceTitle;
    private String referenceAuthor;
    /**
     * When this is "section" and a section is known, a successful send logs a section share
     * instead of a social compose.
     */
    String referenceType;
    /**
     * Service the referenced item came from. It picks the matching account in onCreateView and
     * selects the retweet text format.
     */
    private String referenceService;
    /**
     * Link of the referenced item. It seeds shareUrl, is appended to tweets, is trimmed by the
     * text watcher and is counted at the configured short length by countUrlLength. Discard sets
     * it to null.
     */
    String referenceLink;
    /**
     * Service id of the account to preselect. It takes priority over referenceService in
     * onCreateView.
     */
    private String postServiceId;
    /**
     * Service string of the account last shown by updateAccountView. It is passed to compose and
     * to the usage events.
     */
    String service;

    /**
     * Selected share targets, keyed by target id with a display value. Only the keys are sent. For
     * services without share targets, updateAccountView replaces the map with a single entry
     * mapping the service id to itself.
     */
    private Map<String, Object> shareTargets;

    /**
     * Non-null only while a share-list fetch is in flight. It shows the account progress spinner
     * and keeps the send button disabled. It is cancelled on account change and in onDestroy.
     */
    Flap$ShareListRequest shareListRequest;
    /**
     * Set after a failed or empty share-list fetch, so the recursive updateAccountView call does
     * not start another fetch. It is cleared when the account changes.
     */
    boolean shareTargetsFailed;

    /**
     * Navigation source from the "extra_nav_from" argument. It is attached to every usage event
     * logged after a successful send.
     */
    String navFrom;

    /**
     * Section the compose was opened from, or null. It is searched for the referenced item when
     * logging usage and is passed to compose.
     */
    Section section;

    /**
     * setRetainInstance keeps this instance, with its fields, across activity recreation, so
     * onCreate does not run again for the same instance.
     */
    public ComposeFragment() {
        flipboardManager = FlipboardManager.instance;
        setRetainInstance(true);
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }

        navFrom = arguments.getString("extra_nav_from");
        // The missing-usage warning is shown only in debug builds; release builds just continue
        // with a null navFrom.
        if (navFrom == null && FlipboardManager.instance.debugBuild) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.message = "\"From\" usage is missing for this case, please report this (debugging message only)";
            dialog.show(getFragmentManager(), "missing_usage");
        }

        // A launch from inside the app leaves autoFillPending false even with shared text, so the
        // first account view may still overwrite that text.
        boolean launchedByFlipboard = arguments.getBoolean("launched_by_flipboard_activity", false);

        String sectionId = arguments.getString("extra_section_id");
        if (sectionId != null) {
            // findSection may return null, so section can stay null even when an id is given.
            section = FlipboardManager.instance.user.findSection(sectionId);
        }

        // Composing needs a user with a uid; otherwise the else branch resets user data and
        // relaunches.
        if (flipboardManager.user != null && flipboardManager.user.hasUid()) {
            accounts = getComposableAccounts();

            // With nothing to post to, the keyboard is kept hidden and the chooser opens at once;
            // its result returns under request code 7801.
            if (accounts == null || accounts.isEmpty()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                openAccountChooser();
            }

            // getExternalCacheDir returns null when external storage is unavailable, leaving
            // photoPath null.
            File externalDir = getActivity().getExternalCacheDir();
            if (externalDir != null) {
                photoPath = externalDir.getAbsolutePath();
                // The slash check keeps the file name from being glued to the directory name.
                if (!photoPath.endsWith("/")) {
                    photoPath += "/";
                }
                photoPath += "sharePhoto.jpg";
            }

            // Priority order: the explicit selectedAccount extra, then the saved preference, then
            // in China mode a "weibo" account, then the first composable account. The extra branch
            // has no fallback, so account can stay null there if the service is not found.
            if (account == null && !accounts.isEmpty()) {
                String currentAccountId = arguments.getString("flipboard.extra.selectedAccount");
                if (currentAccountId != null) {
                    account = flipboardManager.user.getAccountForService(currentAccountId);
                } else {
                    // This preference is written by the send success handler, so the last account
                    // that posted successfully is chosen next time.
                    String prefAccount = FlipboardManager.instance.sharedPreferences.getString("pref_compose_account_id", null);

                    if (prefAccount != null && flipboardManager.user != null) {
                        account = flipboardManager.user.getAccountForService(prefAccount);
                    }

                    // The loop variable shadows the field, so only this.account assigns the field.
                    // The loop does not break, so the last "weibo" match wins.
                    if (account == null && FlipboardManager.isChina) {
                        // Default to the Weibo account among the composable accounts.
                        for (Account account : accounts) {
                            if (account.getService() != null &&
                                    "weibo".equals(account.getService())) {
                                this.account = account;
                            }
                        }
                    }

                    if (account == null) {
                        // Because accounts is reversed, index 0 is the composable account of the
                        // last config service.
                        account = accounts.get(0);
                    }
                }
            }

            // Always true here, since arguments was defaulted to an empty Bundle above.
            if (arguments != null) {
                referenceUrl = arguments.getString("flipboard.extra.reference");
                referenceTitle = arguments.getString("flipboard.extra.reference.title");
                referenceAuthor = arguments.getString("flipboard.extra.reference.author");
                referenceLink = arguments.getString("flipboard.extra.reference.link");
                referenceService = arguments.getString("flipboard.extra.reference.service");
                postServiceId = arguments.getString("flipboard.extra.post.service.id");
                referenceType = arguments.getString("flipboard.extra.reference.type");
                // The reference link is the default share URL; a URL found in the shared text
                // replaces it below.
                shareUrl = referenceLink;
                shareText = arguments.getString(Intent.EXTRA_TEXT);
                log.info("User wants to share this text: " + shareText);
            }
            if (shareText != null) {
                // The first URL in the returned set's iteration order becomes shareUrl.
                Set<String> urls = AndroidUtil.findUrls(shareText, 0);
                if (urls.size() > 0) {
                    shareUrl = urls.iterator().next();
                    // When the shared text is exactly the URL and the account is not "twitter",
                    // the text is cleared and the URL shows only in the reference view. For
                    // "twitter" it stays in the text, because updateReferenceView hides the link
                    // for that service.
                    if (account != null &&
                            !account.getService().equals("twitter") &&
                            shareUrl.equals(shareText)) {
                        shareText = "";
                    }
                }

                // An empty text, including one just cleared above, leaves autoFillPending false so
                // the account view can fill in default text.
                if (shareText.length() > 0) {
                    autoFillPending = !launchedByFlipboard;
                }
            }
        } else {
            log.error("User id not exist because user has not built TOC yet, no way to compose anything. Cancelling compose");
            // Cancel compose when there's no user.
            FlipboardActivity activity = (FlipboardActivity) getActivity();
            if (activity != null) {
                // Without a user there is nothing to compose with, so user data is reset and the
                // launch screen is brought to the front before the host activity finishes.
                FlipboardManager.instance.resetUserData();

                Intent i = LaunchActivity.createIntent((Context) getActivity());
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                activity.finish();
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.compose_fragment, container, false);

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        TextView textView = (TextView) view.findViewById(R.id.compose_content);
        textView.setTypeface(FlipboardManager.instance.typeface);

        // The first call fills the header, may start the share-target fetch and writes default
        // text if autoFillPending is false. No text watcher exists yet, so that write leaves
        // autoFillPending unchanged.
        updateAccountView(view, account, shareTargets);

        // updateAccountView only refreshes the counter and reference view for a non-null account,
        // so this covers the case where no account was found.
        if (shareUrl != null) {
            updateCharCount(view);
            updateReferenceView(view);
        }

        Uri streamUri;
        if (arguments != null) {
            // EXTRA_STREAM carries the URI of a file shared from another app.
            streamUri = (Uri) arguments.get(Intent.EXTRA_STREAM);
        } else {
            streamUri = null;
        }

        if (streamUri != null) {
            log.debug("User wants to share this URI: %s", streamUri);
            String streamPath = FlipboardUtil.getPathFromUri(streamUri, getActivity());
            // Paths inside this app's own data directory are rejected and handled like an
            // unresolvable URI.
            if (streamPath != null && isPrivateAppFile(new File(streamPath))) {
                streamPath = null;
            }
            if (streamPath == null) {
                // Assumes the fragment is attached here, since the activity is used without a null
                // check.
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                FLToast.showError(activity, activity.getString(R.string.compose_failed_to_select_photo));
            } else {
                File streamFile = new File(streamPath);
                String type = HttpUtil.getMimeType(streamFile);
                // Only a "text/plain" MIME type is read as text; any other type, including an
                // unknown one, is attached as an image.
                if (type != null && type.equalsIgnoreCase("text/plain")) {
                    try {
                        log.debug("User wants to share a text file, trying to read it: %s", streamPath);
                        FileReader fis = new FileReader(streamFile);
                        BufferedReader br = new BufferedReader(fis);
                        try {
                            StringBuilder fileContent = new StringBuilder();
                            // Content is capped at 10000 characters, truncated with an ellipsis
                            String text = br.readLine();
                            // The loop stops once the content reaches 10000 characters, counting
                            // the newlines between lines. Example: with 9990 characters stored and
                            // a 20-character line, 9990 + 20 > 10000, so 9997 - 9990 = 7
                            // characters and "..." are appended, giving exactly 10000. Math.max
                            // keeps the substring end from going negative when more than 9997
                            // characters are already stored.
                            while (fileContent.length() < 10000 && text != null) {
                                if (fileContent.length() + text.length() > 10000) {
                                    fileContent.append(text.substring(0, Math.max(0, 9997 - fileContent.length())));
                                    fileContent.append("...");
                                } else {
                                    fileContent.append(text);
                                }
                                text = br.readLine();
                                // Newlines go only between lines, so the result has no trailing
                                // newline.
                                if (text != null) {
                                    fileContent.append("\n");
                                }
                            }
                            log.info("File read successfully");
                            // shareText is replaced by the file content, which is copied into the
                            // text field further down.
                            shareText = fileContent.toString();
                        } catch (IOException ex) {
                            // A read failure is only logged, and shareText keeps its value from
                            // the arguments.
                            Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // Both readers are closed whether reading succeeded or not; a failure
                            // here is caught by the outer handler.
                            fis.close();
                            br.close();
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ComposeActivity.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    log.debug("User wants to share this image: %s", streamPath);
                    // attachImage finishes asynchronously; shareUrl and imageToUpload are set only
                    // when the URL reservation succeeds.
                    attachImage(streamPath);
                }
            }
        }

        // if post account is there, try to select it
        Account postAccount = null;
        // An explicit post service id wins over matching by the reference service.
        if (postServiceId != null) {
            postAccount = flipboardManager.user.getAccountForService(postServiceId);
        }
        if (postAccount == null && referenceService != null) {
            // Scans from the end of the list and stops at the first account whose service equals
            // referenceService.
            for (int i = accounts.size(); i-- > 0; ) {
                Account acc = accounts.get(i);
                if (referenceService.equals(acc.getService())) {
                    postAccount = acc;
                    break;
                }
            }
        }
        if (postAccount != null) {
            // Switching to this account restores the targets that updateAccountView last saved in
            // its meta.
            updateAccountView(view, postAccount, postAccount.meta.selectedShareTargets);
        }

        if (shareText != null) {
            // Clearing first and then appending replaces any default text updateAccountView wrote.
            textView.setText("");
            textView.append(shareText);
            updateCharCount(view);
        }

        // After we have setup the message field, add watcher to count the chars.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including changes made by setText calls in this class.
                boolean tweetSelected = account != null && "twitter".equals(account.getService());

                String currentText = ((TextView) view.findViewById(R.id.compose_content)).getText().toString();
                // Happens when the user deletes one character from the end of the appended
                // reference link: the rest of the link is removed too. Example: with a
                // 14-character link, backspacing leaves its first 13 characters at the end, so
                // those 13 are cut. The setText call re-enters this watcher, and the second pass
                // takes the else branch.
                if (tweetSelected && referenceLink != null && currentText != null &&
                        currentText.endsWith(referenceLink.substring(0, referenceLink.length() - 1))) {
                    currentText = currentText.substring(0, currentText.length() - (referenceLink.length() - 1));
                    EditText contentText = (EditText) view.findViewById(R.id.compose_content);
                    contentText.setText(currentText);
                    // Puts the cursor at the end, because setText resets the selection.
                    contentText.setSelection(currentText.length());
                } else {
                    updateCharCount(view);
                    // Any edit marks the text as kept, so later account switches only append a
                    // link instead of replacing the text.
                    autoFillPending = true;
                }
            }
        });

        view.findViewById(R.id.compose_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsageEvent eventAccountChooser = UsageEvent.create(UsageEvent.EventAction.select, UsageEvent.EventCategory.social);
                // String.valueOf turns a missing account into the text "null" for the target id.
                eventAccountChooser.set(UsageEvent.CommonEventData.target_id, String.valueOf(account != null ? account.getService() : null));
                eventAccountChooser.submit();
                openAccountChooser();
            }
        });

        view.findViewById(R.id.compose_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the share-list fetch so its result does not arrive after the fragment is gone;
        // the callbacks also check the account before acting.
        if (shareListRequest != null) {
            shareListRequest.cancel();
            shareListRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.compose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Passes the current service and share targets to the chooser; its result is handled in
     * onActivityResult under request code 7801.
     */
    final void openAccountChooser() {
        Intent i = new Intent(getActivity(), ChooseAccountActivity.class);

        if (account != null) {
            i.putExtra("flipboard.extra.selectedAccount", account.getService());
        }

        if (shareTargets != null) {
            ShareHelper.putShareTargets(i, shareTargets);
        }

        startActivityForResult(i, 7801);
    }

    /**
     * Keeps the user's account for each config service that can compose, in config order, then
     * reverses the list. Example: services A, B, C where B cannot compose give [C, A].
     */
    private List<Account> getComposableAccounts() {
        List<Account> accounts = new ArrayList<Account>();

        List<ConfigService> services = flipboardManager.getConfigServices();
        for (ConfigService service : services) {
            Account acc = flipboardManager.user.getAccountForService(service.id);
            if (acc != null) {
                if (service.canCompose) {
                    accounts.add(acc);
                }
            }
        }

        Collections.reverse(accounts);
        return accounts;
    }

    public void send() {
        log.debug("Send pressed");

        // Always make sure that the keyboard is hidden when starting to send to a service
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            // The keyboard is hidden before any dialog or toast appears.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        // With no selected account there is nothing to post to, so only an error toast is shown.
        if (account == null) {
            // If there are no logged in services, there's nothing to compose to
            log.error("No services logged in, no way to compose anything. Cancelling compose");
            // Cancel compose
            if (activity != null) {
                FLToast.showError(activity, activity.getString(R.string.compose_no_more_accounts));
            }
        } else {
            String message = null;

            // The message is read from the live view and stays null if the view or field is
            // missing.
            View view = getView();
            if (view != null) {
                TextView contentView = (TextView) view.findViewById(R.id.compose_content);
                if (contentView != null) {
                    message = String.valueOf(contentView.getText());
                }
            }

            if (message == null) {
                message = null;
            }
            // Final copy for the upload callback, which posts this text once the image upload
            // finishes.
            final String text = message;

            final List<String> targetKeys;
            if (shareTargets != null) {
                // Only the target ids are sent; the display values stay local. The keys are copied
                // so later changes to shareTargets do not affect this send.
                targetKeys = new ArrayList<String>(shareTargets.keySet());
            } else {
                targetKeys = null;
            }

            // Handles the compose result; each callback hops to the UI thread before touching
            // views or dialogs.
            final ServiceReloginObserver observer = new ServiceReloginObserver() {
                @Override
                public final void onSuccess(Object o) {
                    log.info("Message posted");
                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Remembers the account that posted, so onCreate preselects it next
                            // time.
                            FlipboardManager.instance.sharedPreferences.edit()
                                    .putString("pref_compose_account_id", account.userInfo.service)
                                    .apply();

                            // Usage event choice: an item found in the section logs an item share;
                            // otherwise a "section" reference with a section logs a section share;
                            // otherwise a social compose is logged.
                            FeedItem item = (section != null) ?
                                    section.findItem(referenceUrl) : null;
                            if (item != null) {
                                UsageEvent event = UsageHelper.createEvent(UsageEvent.EventCategory.item,
                                        UsageEvent.EventAction.share, section, item, service);
                                event.set(UsageEvent.CommonEventData.nav_from, navFrom);
                                event.submit();
                            } else if ("section".equals(referenceType) && section != null) {
                                UsageEvent event = UsageHelper.createEvent(UsageEvent.EventCategory.section,
                                        UsageEvent.EventAction.share, section, shareUrl, service);
                                event.set(UsageEvent.CommonEventData.nav_from, navFrom);
                                event.submit();
                            } else {
                                UsageEvent event = UsageHelper.createEvent(UsageEvent.EventCategory.social,
                                        UsageEvent.EventAction.compose, section, shareUrl, service);
                                event.set(UsageEvent.CommonEventData.nav_from, navFrom);
                                event.submit();
                            }

                            FlipboardActivity activity = getActivity();
                            if (activity != null) {
                                // The progress dialog is dismissed only while the activity is
                                // resumed, because a fragment transaction after state is saved
                                // throws. The toast and finish happen either way.
                                if (activity.resumed) {
                                    DialogFragment uploadingDialog = (DialogFragment) getFragmentManager().findFragmentByTag("uploading");
                                    if (uploadingDialog != null) {
                                        uploadingDialog.dismiss();
                                    }
                                }

                                activity.getToast().show(R.drawable.ic_posted, activity.getString(R.string.posted));
                                activity.finish();
                            }
                        }
                    });
                }

                @Override
                public final void onFailure(final String smessage) {
                    log.info("Sending message failed: %s", smessage);

                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FlipboardActivity activity = getActivity();

                            // All failure feedback is skipped when the activity is gone or paused.
                            if (activity != null && activity.resumed) {
                                DialogFragment uploadingDialog = (DialogFragment) getFragmentManager().findFragmentByTag("uploading");
                                if (uploadingDialog != null) {
                                    uploadingDialog.dismiss();
                                }

                                String errorMessage;
                                // The reference URL and the network state pick one of four
                                // messages: with or without a reference, each online or offline.
                                if (referenceUrl != null) {
                                    errorMessage = activity.getString(NetworkManager.instance.isOnline()
                                            ? R.string.failed_to_post
                                            : R.string.failed_to_post_no_network);
                                } else {
                                    errorMessage = activity.getString(NetworkManager.instance.isOnline()
                                            ? R.string.failed_to_post_weibo
                                            : R.string.failed_to_post_weibo_no_network);
                                }

                                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                                dialog.setTitle(referenceUrl != null ? R.string.loginalert_facebook_post_fail_title : R.string.loginalert_weibo_post_fail_title);
                                dialog.message = errorMessage;
                                dialog.setPositiveButton(R.string.ok);
                                dialog.show(getFragmentManager(), "error");
                            }
                        }
                    });
                }

                @Override
                public final FlipboardActivity getActivity() {
                    return (FlipboardActivity) ComposeFragment.this.getActivity();
                }

                @Override
                public final void showRelogin(final String sid, final String service) {
                    // After the base relogin handling, dismisses the progress dialog, found by its
                    // tag.
                    super.showRelogin(sid, service);
                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogFragment uploadingDialog = (DialogFragment) getFragmentManager().findFragmentByTag("uploading");
                            if (uploadingDialog != null) {
                                uploadingDialog.dismiss();
                            }
                        }
                    });
                }
            };

            // Tagged "uploading" so the result callbacks can find it by tag through the fragment
            // manager.
            final FLProgressDialogFragment uploadingDialog = new FLProgressDialogFragment();
            uploadingDialog.setMessage(R.string.compose_posting);
            // Cancelling only closes the dialog; the post continues, and on success the activity
            // still finishes.
            uploadingDialog.listener = new FLDialogAdapter() {
                @Override
                public final void onCancel(DialogFragment dialog) {
                    dialog.dismiss();
                }
            };
            uploadingDialog.show(getFragmentManager(), "uploading");

            // With an image, it is uploaded first and compose runs only after success. shareUrl
            // already holds the URL reserved for it in attachImage.
            if (imageToUpload != null) {
                FlapClient.uploadImage(imageToUpload)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onNext(String result) {
                                log.debug("Upload successful: %s", result);
                                // The upload result is only logged; compose uses the fields as
                                // they are when the upload finishes.
                                FlipboardManager.instance.compose(text,
                                        service, referenceUrl, targetKeys, shareUrl, section, observer);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable error) {
                                log.info("Uploading image failed: %s", error);
                                // The image failure is reported here, and compose is not called.
                                uploadingDialog.dismiss();

                                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                                dialog.setTitle(R.string.compose_uploading_image_failed_title);
                                dialog.setMessage(R.string.compose_uploading_image_failed_text);
                                dialog.setPositiveButton(R.string.ok);
                                dialog.show(getFragmentManager(), "error");
                            }
                        });
            } else {
                // Without an image, the message is posted at once.
                FlipboardManager.instance.compose(message,
                        service, referenceUrl, targetKeys, shareUrl, section, observer);
            }
        }
    }

    /**
     * True when the service supports share targets and none are selected yet, which means a fetch
     * is needed before the header can name a target.
     */
    final boolean needsShareTargets(ConfigService service) {
        return service.supportsShareTargets &&
                (shareTargets == null || shareTargets.isEmpty());
    }

    /**
     * Makes the given account current and updates the header, share targets, default text, counter
     * and reference view. It is re-entered from the share-list callbacks with the fetched
     * defaults.
     */
    final void updateAccountView(View view, final Account account, Map<String, Object> shareTargets) {
        if (account == null) {
            // A null account only resets the picture and the service label; counter, text and
            // targets are left alone.
            view.findViewById(R.id.compose_account_pressed).setBackgroundResource(R.drawable.profile_pic_default);
            ((FLTextIntf) view.findViewById(R.id.compose_account_user_service)).setText(getResources().getString(R.string.compose_no_accounts));
        } else {
            service = account.getService();
            // Assumes a config entry exists for the account's service.
            final ConfigService serviceConfig = flipboardManager.getConfigService(String.valueOf(service));

            if (!serviceConfig.supportsShareTargets) {
                // Targets passed for a service without target support are dropped; a self-mapped
                // entry replaces them further down.
                shareTargets = null;
            }

            // This identity check must run before the assignment below. An account switch cancels
            // the running fetch and clears the failure flag, so the new account gets its own
            // fetch.
            if (this.account != account) {
                // abort pending share list request (the result will end up in the wrong account)
                if (shareListRequest != null) {
                    shareListRequest.cancel();
                    shareListRequest = null;
                }
                shareTargetsFailed = false;
            }

            this.account = account;
            this.shareTargets = shareTargets;

            // also update the targets selection in the account
            Log.mainLog.debug("saving selected targets for %s - %s", this.account.getService(), this.shareTargets);
            // The selection is stored on the account so onCreateView can restore it via
            // postAccount.
            this.account.meta.selectedShareTargets = this.shareTargets;
            this.account.save();

            if (needsShareTargets(serviceConfig)) {
                // fetch available share targets
                if (shareListRequest == null && !shareTargetsFailed) {
                    shareListRequest = flipboardManager.fetchShareList(flipboardManager.user, serviceConfig,
                            new Flap$SectionListObserver() {
                                @Override
                                public final void onSuccess(Object o) {
                                    final SectionListResult result = (SectionListResult) o;
                                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A result for an account the user has since switched
                                            // away from is dropped.
                                            if (ComposeFragment.this.account != account) {
                                                return;
                                            }

                                            // Cleared before the recursive update so the spinner
                                            // hides and the send button can be enabled.
                                            shareListRequest = null;

                                            Map<String, Object> defaultTargets = new ArrayMap<String, Object>();
                                            if (result.results != null && result.results.size() > 0) {
                                                // Checked again because targets may have been chosen
                                                // through the chooser while the fetch ran.
                                                if (needsShareTargets(serviceConfig)) {
                                                    for (SectionListItem item : result.results) {
                                                        if (item._default) {
                                                            defaultTargets.put(JavaUtil.toStringOrNull(item.remoteid), item.getName());
                                                            // For single-selection services, the first default
                                                            // item found is the only one kept.
                                                            if (!serviceConfig.supportsMultipleSelectedShareTargets) {
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // if there are no defaults, use the first result as default
                                                    if (defaultTargets.size() == 0) {
                                                        // Without defaults, the first result is used, but
                                                        // only if it has a name.
                                                        SectionListItem firstItem = result.results.get(0);
                                                        if (firstItem.getName() != null) {
                                                            defaultTargets.put(JavaUtil.toStringOrNull(firstItem.remoteid), firstItem.getName());
                                                        }
                                                    }
                                                }
                                            }

                                            // Recording the failure stops the recursive
                                            // updateAccountView call from starting the same fetch
                                            // again.
                                            if (defaultTargets.isEmpty()) {
                                                log.info("unable to fetch share targets for %s: %s", serviceConfig.getName(), result);
                                                shareTargetsFailed = true;
                                            }

                                            View mainView = getView();
                                            if (mainView != null) {
                                                // The account is unchanged, so this call keeps the
                                                // failure flag and stores the defaults as the
                                                // selection.
                                                updateAccountView(mainView, ComposeFragment.this.account, defaultTargets);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public final void onFailure(final String message) {
                                    log.info("failed to fetch share targets for %s: %s", serviceConfig.getName(), message);
                                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ComposeFragment.this.account != account) {
                                                return;
                                            }

                                            shareListRequest = null;
                                            // With null targets the fetch would still be needed,
                                            // so this flag is what stops a retry loop.
                                            shareTargetsFailed = true;

                                            View mainView = getView();
                                            if (mainView != null) {
                                                updateAccountView(mainView, ComposeFragment.this.account, null);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }

            // Shows the profile image, with the default picture as placeholder.
            ImageView imageView = (ImageView) view.findViewById(R.id.compose_account_pressed);
            Load.createLoader((FlipboardActivity) getActivity())
                    .prepare()
                    .load(account.userInfo.getProfileImage())
                    .placeholder(R.drawable.profile_pic_default)
                    .into(imageView);
            ((FLTextIntf) view.findViewById(R.id.compose_account_user)).setText(account.getName());
            ((FLTextIntf) view.findViewById(R.id.compose_account_user_service)).setText(account.getService());

            String serviceText = serviceConfig.getName();
            if (serviceConfig.supportsShareTargets) {
                if (!needsShareTargets(serviceConfig)) {
                    String targetsDetails = null;
                    // Example: one target shows its value after the "to" text; three targets show
                    // "3 " plus the service's plural target name.
                    if (this.shareTargets.size() == 1) {
                        Set<Map.Entry<String, Object>> entrySet = this.shareTargets.entrySet();
                        for (Map.Entry<String, Object> entry : entrySet) {
                            Object value = entry.getValue();
                            targetsDetails = value.toString();
                            break;
                        }
                    } else {
                        targetsDetails = Format.format("%d %s", this.shareTargets.size(), serviceConfig.pluralShareTargetDisplayName());
                    }

                    assert targetsDetails != null;
                    serviceText = serviceText + Format.format("%s%s", getResources().getString(R.string.compose_to), targetsDetails);
                }
            } else {
                // Services without target support get a single entry mapping their id to itself,
                // so send passes the service id as the only target key.
                Map<String, Object> defaultTargets = new ArrayMap<String, Object>();
                defaultTargets.put(serviceConfig.id, serviceConfig.id);
                this.shareTargets = defaultTargets;
            }
            ((FLTextIntf) view.findViewById(R.id.compose_account_user_service)).setText(serviceText);
            // The spinner follows the in-flight fetch, which also keeps send disabled.
            view.findViewById(R.id.compose_account_progress).setVisibility(shareListRequest != null ? View.VISIBLE : View.GONE);

            // This view also holds the character counter written by updateCharCount, so the
            // counter is shown only for the four services below.
            View titleView = view.findViewById(R.id.compose_title);

            /* Show the options that apply to the new account */
            if ("twitter".equals(account.getService())
                    || "weibo".equals(account.getService())
                    || "qzone".equals(account.getService())
                    || "tcweibo".equals(account.getService())) {
                // Fades in only on a visibility change; setFillAfter keeps the final alpha.
                if (titleView.getVisibility() == View.GONE) {
                    Animation showInTitle = new AlphaAnimation(0.0f, 1.0f);
                    showInTitle.setDuration(700);
                    showInTitle.setFillAfter(true);
                    titleView.startAnimation(showInTitle);
                    titleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (titleView.getVisibility() == View.VISIBLE) {
                    Animation showInTitle = new AlphaAnimation(1.0f, 0.0f);
                    showInTitle.setDuration(700);
                    showInTitle.setFillAfter(true);
                    titleView.startAnimation(showInTitle);
                    titleView.setVisibility(View.GONE);
                }
            }

            TextView viewContent = (TextView) view.findViewById(R.id.compose_content);
            // Default text for each service. setText fires the watcher, which sets autoFillPending
            // to true, so the reset to false must come after it.
            if (!autoFillPending) {
                if ("twitter".equals(account.getService())) {
                    if (referenceUrl != null) {
                        viewContent.setText(getReferenceText());
                    } else if (shareUrl != null) {
                        viewContent.setText(shareUrl);
                    }
                } else if ("weibo".equals(account.getService())) {
                    // A missing title becomes an empty string in the template.
                    String title = referenceTitle != null ? referenceTitle : "";
                    String newContent = Format.format(getResources().getString(R.string.compose_empty_weibo_status), title);
                    viewContent.setText(newContent);
                } else {
                    viewContent.setText(shareText);
                }
                autoFillPending = false;
            } else {
                // Keeps the user's text and only adds the link where a tweet needs it.
                String currentText = String.valueOf(viewContent.getText());
                if (referenceUrl != null) {
                    if ("twitter".equals(account.getService())) {
                        // An emptied field gets the full reference text back.
                        if (currentText.length() == 0) {
                            // Composing text was cleared
                            viewContent.setText(getReferenceText());
                        } else if (referenceLink != null
                                && !currentText.contains("http://") && !currentText.contains("https://")) {
                            // User has added or changed content, add the URL as well
                            String format = currentText.endsWith(" ") ? "%s%s" : "%s %s";
                            // Adds the reference link when the text contains no http or https URL.
                            // Example: "Nice read" becomes "Nice read " plus the link; text
                            // already ending in a space gets no extra space.
                            viewContent.setText(Format.format(format, viewContent.getText(), referenceLink));
                        }
                    }
                } else if (shareUrl != null) {
                    // Appends shareUrl, with one separating space, when the tweet does not yet
                    // contain it.
                    if ("twitter".equals(account.getService()) && !currentText.contains(shareUrl)) {
                        if (!currentText.endsWith(" ")) viewContent.append(" ");
                        viewContent.append(shareUrl);
                    }
                }
            }

            // Placeholder
            String placeholderString = flipboardManager.getConfigService(String.valueOf(account.getService())).shareItemPlaceholderString();
            if (placeholderString == null) placeholderString = null;
            // The hint comes from the service config and is shown only while the field is empty.
            viewContent.setHint(placeholderString);

            updateCharCount(view);
            updateReferenceView(view);
        }
    }

    private String getReferenceText() {
        assert referenceUrl != null;
        String referenceText;
        if ("twitter".equals(referenceService)
                && referenceAuthor != null && referenceTitle != null) {
            referenceText = Format.format("RT @%s: %s", referenceAuthor, referenceTitle);
        } else if (referenceTitle != null && referenceLink != null) {
            String title = referenceTitle;
            if (title.contains(referenceLink)) {
                // the link is already contained in the title
                referenceText = title;
            } else {
                // Adds a space only when the title does not already end with one.
                String format = title.endsWith(" ") ? "%s%s" : "%s %s";
                referenceText = Format.format(format, title, referenceLink);
            }
        } else {
            referenceText = referenceLink != null ? referenceLink : "";
        }
        return referenceText;
    }

    /**
     * Sets the enabled state of the send button from the selected service's length rules, the
     * share URL and the pending fetch.
     */
    private void updateSendButton(View view) {
        boolean enableSendButton;
        Button sendButton = (Button) view.findViewById(R.id.compose_send);
        TextView inputTextView = ((TextView) view.findViewById(R.id.compose_content));
        int currentLength = inputTextView.getText().length();

        if (account != null && "twitter".equals(account.getService())) {
            // For "twitter", the reference link is counted at the configured short length.
            currentLength = countUrlLength(inputTextView.getText().toString());
        }

        if (account == null || account.getService() == null) {
            enableSendButton = false;
        } else if (account.getService().equals("twitter")
                || account.getService().equals("tcweibo")
                || account.getService().equals("qzone")) {
            // Maximum of 140 characters
            enableSendButton = currentLength > 0 && currentLength <= 140;
        } else if (account.getService().equals("weibo")) {
            // If post weibo msg, content length must between [1,140] or there is a post link.
            currentLength = countWeightedLength(inputTextView.getText());
            // For "weibo", the weighted length must be 1 to 140, or a share URL must exist.
            // Example: 300 ASCII characters weigh 150, so send stays disabled unless shareUrl is
            // set.
            enableSendButton = (currentLength > 0 && currentLength <= 140) || (shareUrl != null);
        } else {
            // For other services, allow either text or reference or to enable.
            enableSendButton = (shareUrl != null) || (currentLength > 0);
        }

        // Disable send button for pending sharetargets requests even though the compose is valid.
        enableSendButton = enableSendButton && shareListRequest == null;
        // Any pending share-target fetch keeps the button disabled.
        sendButton.setEnabled(enableSendButton);
    }

    /**
     * Shows 140 minus the counted length, in red once the count passes 140. "twitter" counts the
     * link at its short length and "weibo" uses the weighted count. The send button is refreshed
     * at the end.
     */
    final void updateCharCount(View view) {
        CharSequence content = ((TextView) view.findViewById(R.id.compose_content)).getText();
        int charCount = content.length();
        TextView countText = (TextView) view.findViewById(R.id.compose_title);
        if (account != null && "twitter".equals(account.getService())) {
            charCount = countUrlLength(content.toString());
        }
        if (account != null && "weibo".equals(account.getService())) {
            charCount = countWeightedLength(content);
        }
        // The count is written for every service, but the view is visible only for the services
        // shown in updateAccountView.
        countText.setText(String.valueOf(140 - charCount));
        if (charCount > 140) {
            countText.setTextColor(getResources().getColor(R.color.red));
        } else {
            countText.setTextColor(getResources().getColor(R.color.dark2));
        }

        updateSendButton(view);
    }

    /**
     * Shows shareUrl with a web icon for every account except "twitter", whose link sits in the
     * text itself; otherwise it fades both out. It ends by refreshing the send button.
     */
    final void updateReferenceView(View view) {
        final FLTextView textView = (FLTextView) view.findViewById(R.id.compose_item_reference);
        final ImageView imageView = (ImageView) view.findViewById(R.id.compose_item_webicon);
        if (shareUrl != null && (account == null || !account.getService().equals("twitter"))) {
            // The first display fades the text and icon in together.
            if (textView.getVisibility() == View.GONE) {
                Animation showInTitle = new AlphaAnimation(0.0f, 1.0f);
                showInTitle.setDuration(700);
                showInTitle.setFillAfter(true);

                textView.setText(shareUrl);
                textView.startAnimation(showInTitle);
                textView.setVisibility(View.VISIBLE);
                imageView.startAnimation(showInTitle);
                imageView.setVisibility(View.VISIBLE);
            } else if (!shareUrl.equals(textView.getText())) {
                // Captured now, so the text set when the fade-out ends is the URL as of this call.
                final String link = shareUrl;

                FLTextView textViewToReplace = (FLTextView) view.findViewById(R.id.compose_item_reference);
                Animation hideInTitle = new AlphaAnimation(1.0f, 0.0f);
                hideInTitle.setDuration(700);
                hideInTitle.setFillAfter(true);
                hideInTitle.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textView.setText(link);

                        Animation showInTitle = new AlphaAnimation(0.0f, 1.0f);
                        showInTitle.setDuration(700);
                        showInTitle.setFillAfter(true);

                        textView.startAnimation(showInTitle);
                        imageView.startAnimation(showInTitle);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                textViewToReplace.startAnimation(hideInTitle);
            }
        } else {
            // No link should be included
            if (textView.getVisibility() == View.VISIBLE) {
                // Fades out only when currently visible, so repeated calls do nothing.
                Animation hideInTitle = new AlphaAnimation(1.0f, 0.0f);
                hideInTitle.setDuration(700);
                hideInTitle.setFillAfter(true);

                textView.startAnimation(hideInTitle);
                textView.setVisibility(View.GONE);
                imageView.startAnimation(hideInTitle);
                imageView.setVisibility(View.GONE);
            }
        }

        updateSendButton(view);
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String imageToShare = null;
            if (requestCode == 7802) {
                // The camera wrote to photoPath, which was passed as EXTRA_OUTPUT when it was
                // started.
                log.debug("Picture taken, using path %s", photoPath);
                imageToShare = photoPath;
            } else if (requestCode == 7803) {
                imageToShare = FlipboardUtil.getPathFromUri(data.getData(), getActivity());
                log.info("Selected image with path: " + imageToShare);
                // Picked files inside the app's own data directory are rejected like unresolvable
                // URIs.
                if (imageToShare != null && isPrivateAppFile(new File(imageToShare))) {
                    imageToShare = null;
                }

                if (imageToShare == null) {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (activity != null) {
                        FLToast.showError(activity, activity.getString(R.string.compose_failed_to_select_photo));
                    }
                    // Returns after the error toast so nothing is attached.
                    return;
                }
            }

            if (imageToShare != null) {
                attachImage(imageToShare);
            }

            // The chooser returns the selected service and its targets; the account is switched
            // only when a composable account with that service is found.
            if (requestCode == 7801) {
                if (data != null) {
                    String id = data.getStringExtra("flipboard.extra.selectedAccount");
                    Map<String, Object> targets = ShareHelper.getShareTargets(data);

                    if (id != null) {
                        // The list is rebuilt before matching, so the lookup uses the current
                        // accounts.
                        accounts = getComposableAccounts();

                        for (Account acc : accounts) {
                            if (acc.getService().equals(id)) {
                                updateAccountView(getView(), acc, targets);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so symlinks and ".." parts cannot hide a file in the data
     * directory. Example: with data dir "/d/app", "/d/app/files/x" matches but "/d/app2/x" does
     * not, thanks to the added separator. A missing activity or an IO error counts as private, and
     * the file is rejected.
     */
    private boolean isPrivateAppFile(File file) {
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        try {
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Shows a spinner and prepares the image through ShareHelper. On success it reserves a URL,
     * stores it as shareUrl and pairs it with the local path in imageToUpload. The actual upload
     * happens later, in send.
     */
    private void attachImage(String imageToShare) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.compose_attachment_progress).setVisibility(View.VISIBLE);
        }

        imageToShare = ShareHelper.loadShareData(getActivity(), imageToShare);
        // When ShareHelper cannot prepare the image, the spinner is hidden and nothing is
        // attached.
        if (imageToShare == null) {
            if (view != null) {
                view.findViewById(R.id.compose_attachment_progress).setVisibility(View.GONE);
            }
        } else {
            final String url = imageToShare;
            flipboardManager.reserveUrl(new Flap$TypedResultObserver() {
                @Override
                public final void onSuccess(Object o) {
                    final Map result = (Map) o;
                    log.debug("reserve url successful: %s", result);
                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reserved URL, under the "result" key, replaces shareUrl, so the
                            // post links to the image.
                            shareUrl = JavaUtil.getString(result, "result");
                            imageToUpload = new ImageToUpload(shareUrl, url);

                            View view = getView();
                            if (view != null) {
                                updateReferenceView(view);
                                view.findViewById(R.id.compose_attachment_progress).setVisibility(View.GONE);

                                TextView contentText = (TextView) view.findViewById(R.id.compose_content);
                                // For "twitter" the URL goes into the text, which fires the
                                // watcher and marks the text as kept.
                                if ("twitter".equals(service)) {
                                    contentText.append(" " + shareUrl);
                                }
                            }
                        }
                    });
                }

                @Override
                public final void onFailure(final String message) {
                    log.info("reserve url failed: %s", message);
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    // The failure dialog appears only while the activity is resumed; otherwise the
                    // spinner is also left as it was.
                    if (activity != null && activity.resumed) {
                        flipboardManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View view = getView();
                                if (view != null) {
                                    view.findViewById(R.id.compose_attachment_progress).setVisibility(View.GONE);
                                }

                                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                                dialog.setTitle(R.string.compose_loading_image_failed_title);
                                dialog.setMessage(R.string.compose_loading_image_failed_text);
                                dialog.setPositiveButton(R.string.ok);
                                FragmentManager fm = getFragmentManager();

                                // The fragment may be detached by the time this runs, so the
                                // dialog is shown only with a manager.
                                if (fm != null) {
                                    dialog.show(fm, "error");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * True only when the field holds text and autoFillPending is set.
     */
    final boolean hasTypedText() {
        View view = getView();
        boolean isTyped = false;
        if (view != null) {
            TextView contentView = (TextView) view.findViewById(R.id.compose_content);
            CharSequence text = contentView.getText();
            if (text != null && text.length() > 0) {
                isTyped = autoFillPending;
            }
        }
        return isTyped;
    }

    /**
     * The reference link counts at the configured shortened length, once, if present. Example: 100
     * characters containing a 60-character link, with a configured count of 20, give 100 - (60 -
     * 20) = 80.
     */
    private int countUrlLength(String s) {
        int chars = s.length();
        if (referenceLink != null && s.contains(referenceLink)) {
            chars -= referenceLink.length() - FlipboardManager.instance.getConfig().ShortenedURLCharacterCount;
        }
        return chars;
    }

    /**
     * Characters with codes 1 to 126 count half; all others count one, with each UTF-16 unit
     * counted separately. Example: "ab" plus one CJK character gives 0.5 + 0.5 + 1 = 2, and "abc"
     * gives 1.5, which Math.round turns into 2.
     */
    private static int countWeightedLength(CharSequence content) {
        double weightedCount = 0;
        for (int i = 0; i < content.length(); i++) {
            char symbol = content.charAt(i);
            if (symbol > 0 && symbol < 127) {
                weightedCount += 0.5;
            } else {
                weightedCount += 1;
            }
        }
        return (int) Math.round(weightedCount);
    }

    @Override // android.support.v4.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        if (item.getItemId() == R.id.menu_chooseAccount) {
            openAccountChooser();
            consumed = true;
        } else if (item.getItemId() == R.id.menu_compose_take_photo) {
            // Without a cache path the camera cannot be given an output file, so an error is shown
            // and the item counts as handled.
            if (photoPath == null) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                if (activity != null) {
                    FLToast.showError(activity, activity.getString(R.string.badCamera));
                }

                return true;
            }

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            log.debug("Starting camera with output path %s", photoPath);

            // Removes any earlier capture, so the file read after RESULT_OK comes from this
            // capture.
            final File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 7802);
            consumed = true;
        } else if (item.getItemId() == R.id.menu_compose_add_photo) {
            // Opens a picker for any image type; the chosen URI returns under request code 7803.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 7803);
            consumed = true;
        } else if (item.getItemId() == R.id.menu_shrink_links) {
            // extract the links
            final TextView contentView = ((TextView) getView().findViewById(R.id.compose_content));
            final String messageText = String.valueOf(contentView.getText());
            // shareUrl is added so the attached or referenced link is shortened too.
            Set<String> links = AndroidUtil.findUrls(messageText, 21);
            if (shareUrl != null) {
                links.add(shareUrl);
            }
            if (!links.isEmpty()) {
                final String text = contentView.getText().toString();

                // Each link is shortened on the IO scheduler into an [original, shortened] pair.
                // The pairs are collected into one list in completion order, and each original is
                // replaced in a snapshot of the text.
                final Observable obs = Observable.from(links).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<String[]>>() {
                    @Override
                    public final Observable<String[]> call(final String shortUrl) {
                        return FlapClient.getClient().shortenURL(shortUrl).map(new Func1<ShortenURLResponse, String[]>() {
                            @Override
                            public String[] call(ShortenURLResponse response) {
                                // A failed shortening keeps the link as it was.
                                return new String[]{shortUrl, response.result != null ? response.result : shortUrl};
                            }
                        });
                    }
                }).lift(OperatorToObservableList.instance()).map(new Func1<List<String[]>, String>() {
                    @Override
                    public final String call(List<String[]> shortUrls) {
                        String result = text;
                        for (String[] url : shortUrls) {
                            result = result.replace(url[0], url[1]);
                        }

                        return result;
                    }
                }).compose(BindTransformer.bindFragment(ComposeFragment.this)).observeOn(AndroidSchedulers.mainThread());

                FlipboardActivity$ProgressDialogParams pp = ((FlipboardActivity) getActivity()).newProgressDialogParams();
                // The progress dialog is delayed, so a fast shortening may finish before it shows.
                pp.delayed = true;
                // A failure shows a toast and leaves the text unchanged; ObserverAdapter receives
                // the final events.
                obs.compose(pp.asTransformer()).doOnError(new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable error) {
                        FlipboardActivity activity = (FlipboardActivity) getActivity();
                        if (activity != null) {
                            FLToast.showError(activity, activity.getString(R.string.shorten_failed));
                        }
                    }
                }).doOnNext(new Action1<String>() {
                    @Override
                    public final void call(final String result) {
                        flipboardManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replacing the text fires the watcher, which recounts the
                                // characters and marks the text as kept.
                                contentView.setText(result);
                            }
                        });
                    }
                }).subscribe(new ObserverAdapter());
            }

            consumed = true;
        } else if (item.getItemId() == R.id.menu_compose_discard) {
            ((ComposeActivity) getActivity()).confirmDiscard(new Runnable() {
                @Override
                public void run() {
                    final TextView textView = ((TextView) getView().findViewById(R.id.compose_content));
                    flipboardManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setText fires the watcher, which sets autoFillPending to true, so it
                            // is reset after it. Nulling the link and share URL hides the
                            // reference view and drops the link from the send-button rules.
                            textView.setText("");
                            autoFillPending = false;
                            referenceLink = null;
                            shareUrl = null;
                            updateReferenceView(getView());
                        }
                    });
                }
            });
            consumed = true;
        }

        // Only the items handled above return true; any other item falls through as not consumed.
        return consumed;
    }
}
