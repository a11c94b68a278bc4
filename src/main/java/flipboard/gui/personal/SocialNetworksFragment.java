/*
 * Lists the services a user can connect, grouped into services already logged in and services
 * available to sign in to. The list is built from services.json through a RemoteWatchedFile
 * observer and rebuilt whenever the user adds or removes an account. Tapping a connected service
 * opens its service list; tapping an unconnected one starts the login activity, or for three
 * listed ids first shows an alert when the user still needs a main account. Both observers are
 * registered in onCreateView and removed in onDestroyView.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.ConfigServices;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocialNetworksFragment extends FlipboardPageFragment implements AdapterView.OnItemClickListener, RemoteWatchedFile.Observer, Observer {
    /**
     * Created in onCreateView; the UI-thread runnables set its items from buildListItems.
     */
    ContentDrawerListItemAdapter adapter;
    /**
     * Filtered services from the last successful services.json load; stays null until then, so
     * account-change rebuilds wait for the first load.
     */
    List<ConfigService> services;
    private RemoteWatchedFile watchedFile;

    /**
     * Read from the arguments in onCreate; it only decides whether showPage logs a usage event.
     */
    private boolean isTab;

    @Override
    public final void onNotify(Object o, Object arg, Object arg2) {
        User$Message message = (User$Message) arg;
        // Only account additions and removals change the grouping, so every other user message is
        // ignored.
        if (message == User$Message.ACCOUNT_ADDED || message == User$Message.ACCOUNT_REMOVED) {
            FlipboardManager.instance.runOnUiThread(new SocialNetworksFragment$3(this));
        }
    }

    public static SocialNetworksFragment newInstance(boolean isTab) {
        SocialNetworksFragment fragment = new SocialNetworksFragment();

        Bundle args = new Bundle();
        args.putBoolean("argument_is_tab", isTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Expects the arguments set by newInstance; an absent flag reads as false.
        isTab = args.getBoolean("argument_is_tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        ListView list = (ListView) View.inflate(activity, R.layout.toc_list_view, null);
        list.setDivider(null);
        list.setDividerHeight(0);
        adapter = new ContentDrawerListItemAdapter(activity);
        list.setAdapter(adapter);

        // Registering here delivers services.json through onFileLoaded; onDestroyView removes this
        // observer.
        watchedFile = FlipboardManager.instance.getRemoteWatchedFile("services.json", this);
        // Paired with removeObserver in onDestroyView, so the fragment stops receiving account
        // changes once its view is gone.
        FlipboardManager.instance.user.addObserver(this);

        list.setOnItemClickListener(this);

        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        watchedFile.removeObserver(this);
        FlipboardManager.instance.user.removeObserver(this);
    }

    @Override public final void showPage(boolean show) {
        super.showPage(show);
        // Only the tab instance logs the usage event for entering the accounts page; other
        // instances just show the page.
        if (isTab) {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.toc)
                    .set(UsageEvent.CommonEventData.type, "accounts")
                    .submit();
        }
    }

    // RemoteWatchedFile.Observer
    @Override public final void onFileLoaded(final String fileName, final byte[] data, boolean updateDB) throws IOException {
        // Items are built on the calling thread and only the adapter update is posted to the UI
        // thread.
        ConfigServices configServices = JsonSerializationWrapper.fromJsonBytes(data, ConfigServices.class);
        if (configServices != null) {
            services = FlipboardManager.filterServices(configServices.services);
            final List<ContentDrawerListItem> items = buildListItems(services);
            FlipboardManager.instance.runOnUiThread(new SocialNetworksFragment$1(this, items));
        } else {
            // Data that does not parse into ConfigServices is reported as an IOException and
            // services keeps its previous value.
            throw new IOException("Bad data in services.json");
        }
    }

    @Override public final void onLoadFailed(String fileName) {
        Log.mainLog.debug("Loading services failed");
    }

    @Override public final void onMaintenance(String fileName) {
        Log.mainLog.debug("Loading service failed due to maintenance");
    }

    /**
     * Builds the list in two groups: services already logged in, each a copy showing the account's
     * profile image clipped round and the screenname as description, under one logged-in header;
     * then the services still available to sign in to under a networks header. For example,
     * services A connected, B unconnected with showSignIn, and the main account connected give:
     * logged-in header, copy of A, networks header, B. A header is added only when its group has
     * entries.
     */
    static List<ContentDrawerListItem> buildListItems(List<ConfigService> services) {
        List<ConfigService> serviceList = new ArrayList<>(services.size());
        for (ConfigService service : services) {
            // Sign-in candidates are services flagged showSignIn, excluding the main account; the
            // loop below removes those already logged in.
            if (service.showSignIn && !service.id.equals("flipboard")) {
                serviceList.add(service);
            }
        }

        List<ContentDrawerListItem> items = new ArrayList<>(services.size());
        User user = FlipboardManager.instance.user;
        boolean didInsertLoggedInHeader = false;
        for (ConfigService service : services) {
            Account account = user.getAccountForService(service.id);
            ContentDrawerHandler.log.debug("    service %s: logged in = %s",
                service.id,
                account != null
            );
            if (account == null) {
                // An unconnected isGoogleReader service is dropped from the sign-in group, so it
                // is only listed while an account for it exists.
                if (service.id.equals("googlereader")) {
                    serviceList.remove(service);
                    continue;
                }
            } else { // If you are already Logged In
                if (!service.id.equals("flipboard")) {
                    // A copy is changed so the shared ConfigService keeps its own icon and
                    // description for other uses.
                    ConfigService loggedInService = service.copy();
                    loggedInService.icon = String.valueOf(account.userInfo.getProfileImage());
                    loggedInService.clipRound = true;
                    loggedInService.description = String.valueOf(account.userInfo.screenname);
                    // The logged-in header goes in before the first connected service and only
                    // once.
                    if (!didInsertLoggedInHeader) {
                        items.add(
                            new ContentDrawerListItemHeader(String.valueOf(
                                FlipboardApplication.instance.getString(R.string.social_networks_logged_in_header)
                            ), null)
                        );
                        didInsertLoggedInHeader = true;
                    }
                    items.add(loggedInService);
                    serviceList.remove(service);
                }
            }
        }

        // When every sign-in candidate was removed, the networks header is left out as well.
        if (serviceList.size() > 0) {

            String networksHeaderText = FlipboardApplication.instance.getString(R.string.social_networks_header);

            items.add(new ContentDrawerListItemHeader(networksHeaderText, null));
            items.addAll(serviceList);
        }
        return items;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, int position, long id) {
        // The tapped position is read through the adapter, so positions line up with the list that
        // buildListItems produced.
        final ConfigService service = (ConfigService) adapter.getListItem(position);
        User user = FlipboardManager.instance.user;
        Account account = user.getAccountForService(service.id);
        if (account == null) {
            List<String> twitterFirst = Arrays.asList("googleplus", "facebook", "twitter");
            // For these three ids only, a user who still needs a main account sees an alert first;
            // its positive button continues to sign-in through SocialNetworksFragment$2.
            if (user.needsFlipboardAccount() && twitterFirst.contains(service.id)) {
                String message = String.format(getString(R.string.social_network_needs_account_message), service.getName());
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.message = message;
                dialog.setPositiveButton(R.string.button_ok);
                dialog.setNegativeButton(R.string.confirm_email_later_button);
                dialog.listener = new SocialNetworksFragment$2(this, service);
                dialog.show(getFragmentManager(), "alert_dialog");
            } else {
                signIn(service);
            }
        } else {
            // A connected service opens its lists with a page key built from the service id and no
            // title, so ServiceListFragment falls back to the configured name.
            String pageKey = "getMyLists?service=" + service.id;
            ActivityUtil.openServiceList(getActivity(), service, pageKey, null);
        }
    }

    public final void signIn(ConfigService service) {
        // Offline, a toast explains the failure and no login activity starts.
        if (!NetworkManager.instance.isOnline()) {
            FLToast.showError((FlipboardActivity) getActivity(), getString(R.string.error_offline_login));
        } else {
            Intent intent = new Intent(getActivity(), ServiceLoginActivity.class);
            intent.putExtra("service", service.id);
            intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialPane");
            startActivity(intent);
        }
    }
}
