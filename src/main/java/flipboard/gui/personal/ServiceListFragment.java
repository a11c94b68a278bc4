/*
 * Shows the sections and folders of one connected service and the toolbar actions for that
 * service. onCreateView reads the arguments, binds the views, titles the toolbar and starts a
 * section-list fetch whose observer fills the view. onCreateOptionsMenu adds web-link items plus a
 * sign-out or remove item, handled by separate toolbar listeners. Tapping a feed opens its
 * section, and tapping a folder opens a nested list for the folder's page key. signOut picks one
 * of three confirmation dialogs from serviceId and isGoogleReader.
 */
package flipboard.gui.personal;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.EditableListView;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigService;
import flipboard.model.SectionListItem;
import flipboard.model.UserService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.util.ActivityUtil;

public class ServiceListFragment extends FlipboardFragment implements AdapterView.OnItemClickListener {
    /**
     * Set by ServiceListFragment$$ViewBinder during onCreateView and cleared to null by its
     * unbinder, so they are only valid while the view is bound.
     */
    FLToolbar toolbar;
    EditableListView serviceList;

    /**
     * Read from the arguments in onCreateView; the menu, signOut and the sign-out dialog listeners
     * all depend on it being set first.
     */
    String serviceId;
    /**
     * Chooses the remove wording for the menu item and the removal dialog in signOut instead of
     * the sign-out wording.
     */
    private boolean isGoogleReader;

    /**
     * "service_id" is read unconditionally in onCreateView. A null "title" falls back to the
     * service's configured name. "pageKey" is passed to fetchSectionList as given.
     */
    public static ServiceListFragment newInstance(String serviceId, String pageKey, String title) {
        Bundle b = new Bundle();
        b.putString("service_id", serviceId);
        b.putString("pageKey", pageKey);
        b.putString("title", title);
        ServiceListFragment f = new ServiceListFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContentDrawerView rootView = (ContentDrawerView) View.inflate(getActivity(), R.layout.fragment_service_list, null);
        // Binding has to come before setSupportActionBar and the other uses below, because toolbar
        // and serviceList are null until it runs.
        ButterKnife.bind(this, rootView);
        ((FlipboardActivity) getActivity()).setSupportActionBar(toolbar);
        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        serviceId = args.getString("service_id");
        ConfigService configService = FlipboardManager.instance.getConfigService(serviceId);
        serviceList.setOnItemClickListener(this);

        String title = args.getString("title");
        // An explicit title argument wins; a null one falls back to the configured service name.
        if (title == null) {
            title = configService.getName();
        }
        toolbar.setTitle(title);

        // Must be set before the options menu is built, because onCreateOptionsMenu reads it to
        // label the sign-out item.
        isGoogleReader = serviceId.equals("googlereader");
        String pageKey = args.getString("pageKey");
        User user = FlipboardManager.instance.user;
        // The observer holds rootView and configService and updates the view when the list arrives
        // or fails.
        FlipboardManager.instance.getFlap().fetchSectionList(user, configService, pageKey, new ServiceListFragment$3(this, rootView, configService));
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only the links and the sign-out
        // item below remain.
        menu.clear();
        // Web link URLs, keyed by the hash code of the menu item title
        final SparseArray<String> urlsByTitle = new SparseArray<>();
        for (UserService.WebLink link : FlipboardManager.instance.user.getWebLinks(serviceId)) {
            menu.add(link.title);
            // The same title hash is recomputed in ServiceListFragment$1 to find the URL; if two
            // titles give the same hash, the later link's URL replaces the earlier one.
            urlsByTitle.put(link.title.hashCode(), link.url);
        }
        // The link listener is registered only when there is at least one link, since with none it
        // has nothing to handle.
        if (urlsByTitle.size() > 0) {
            toolbar.addMenuItemClickListener(new ServiceListFragment$1(this, urlsByTitle));
        }

        // The sign-out item is always added, with the remove label when isGoogleReader is set and
        // the sign-out label otherwise.
        menu.add(0, R.id.menu_sign_out, 0, isGoogleReader ? R.string.remove_action : R.string.sign_out);
        toolbar.addMenuItemClickListener(new ServiceListFragment$2(this));
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SectionListItem item = (SectionListItem) serviceList.getItemAtPosition(position);
        // Only "feed" items and "folder" items that carry a page key respond to a tap; any other
        // item does nothing.
        if (item.type.equals("feed")) {
            Section section = FlipboardManager.instance.user.findSection(item.remoteid.toString());
            // An existing user section is reused when one matches the remote id; otherwise a
            // transient section is built from the item and added so it can be opened.
            if (section == null) {
                section = Section.fromContentDrawerListItem(item);
                FlipboardManager.instance.user.addTransientSection(section);
            }

            ActivityUtil.openSection(getActivity(), section, "toc");
        } else if (item.type.equals("folder") && item.pageKey != null) {
            ConfigService service = FlipboardManager.instance.getConfigService(item.service);
            ActivityUtil.openServiceList(getActivity(), service, item.pageKey, item.getTitle());
        }
    }

    public void signOut() {
        // Returns with no dialog and no feedback while account actions are blocked.
        if (FlipboardManager.instance.isAccountActionBlocked()) {
            return;
        }

        String serviceName = FlipboardManager.instance.getConfigService(serviceId).getName();
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.setNegativeButton(R.string.button_cancel);
        // Three dialogs share the cancel button: the removal dialog when isGoogleReader is set,
        // the main-account sign-out, and the sign-out for any other service, each with its own
        // confirm listener.
        if (isGoogleReader) {
            fragment.title = activity.getString(R.string.remove_google_reader_title);
            fragment.message = activity.getString(R.string.remove_google_reader_message);
            fragment.setPositiveButton(R.string.remove_action);
            fragment.listener = new ServiceListFragment$4(this);
        } else {
            fragment.title = Format.format(activity.getString(R.string.sign_out_service_title), serviceName);
            fragment.setPositiveButton(R.string.sign_out);
            // The null check keeps equals from being called on a missing serviceId.
            if (serviceId != null && serviceId.equals("flipboard")) {
                fragment.setMessage(R.string.sign_out_main_account_message);
                fragment.listener = new ServiceListFragment$5(this, activity);
            } else {
                fragment.message = Format.format(activity.getString(R.string.sign_out_service_message), serviceName);
                fragment.listener = new ServiceListFragment$6(this);
            }
        }
        fragment.show(activity.getSupportFragmentManager(), "sign_out");
    }

}
