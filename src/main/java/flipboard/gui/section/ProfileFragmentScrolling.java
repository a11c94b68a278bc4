/*
 * Builds the signed-in user's profile page as a ScrollView whose vertical column holds the profile
 * header and then one text row per magazine. onCreateView picks the user's existing section for
 * the account's profile or registers a new one, shows whatever sidebar that section already holds,
 * then observes it and fetches it. Each NEW_SIDEBAR_DATA message rebuilds the magazine rows on the
 * UI thread. The section and its observer are kept in fields so that onDestroyView can detach the
 * same observer.
 */
package flipboard.gui.section;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.activities.FlipboardPageFragment;
import flipboard.app.R;
import flipboard.gui.section.header.ProfileHeaderView;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.util.ActivityUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The user's own profile as one scrolling page: the profile header, then the user's magazines.
 */
public class ProfileFragmentScrolling extends FlipboardPageFragment {
    /**
     * Filled by showMagazines, which clears it before adding rows, so a later sidebar replaces the
     * rows rather than appending to them.
     */
    private LinearLayout magazinesView;
    /**
     * Set only when an account exists; it stays null on the signed-out path, which onDestroyView
     * checks before removing the observer.
     */
    private Section section;
    /**
     * Kept so the same instance that was added can be removed in onDestroyView.
     */
    private Observer<Section, Section$Message, Object> sidebarObserver;

    public static FlipboardPageFragment newInstance() {
        return new ProfileFragmentScrolling();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        // The account of the "flipboard" service; null sends the page down the signed-out path
        // below.
        Account account = FlipboardManager.instance.user.getAccountForService("flipboard");
        if (account == null) {
            // Signed out: there is no profile to show.
            TextView empty = new TextView(context);
            empty.setText(R.string.empty);
            content.addView(empty);
            return scrollView;
        }
        // Built from the account so that its tocSection remoteid can be looked up among the user's
        // sections.
        Section section = new Section(account);
        // The profile's sidebar is loaded into the user's own section of that id, when there is one.
        Section found = FlipboardManager.instance.user.findSection(section.tocSection.remoteid);
        if (found != null) {
            section = found;
        } else {
            // Held as the user's, so the magazines grid its header opens reads the fetched sidebar.
            FlipboardManager.instance.user.addTransientSection(section);
        }
        ProfileHeaderView header = (ProfileHeaderView) inflater.inflate(R.layout.profile_header, content, false);
        header.bindAccount(account, account.userInfo.userid);
        // Metric taps on the header go to a listener that holds the section chosen above.
        header.setOnMetricClickListener(new SectionHeaderView$1(new SectionHeaderView(context), section));
        content.addView(header);
        magazinesView = new LinearLayout(context);
        magazinesView.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen density, e.g. 32 px at a density of 2.
        int padding = AndroidUtil.dpToPx(context, 16);
        magazinesView.setPadding(padding, padding, padding, padding);
        content.addView(magazinesView);
        // Shows the sidebar the section already holds, before the fetch below returns.
        showMagazines(section);
        // The profile is fetched anew; its magazines are shown again once its sidebar has come.
        this.section = section;
        sidebarObserver = new Observer<Section, Section$Message, Object>() {
            @Override
            public void onNotify(final Section profile, Section$Message message, Object arg) {
                // Every other section message is ignored.
                if (message == Section$Message.NEW_SIDEBAR_DATA) {
                    // The notification is not assumed to arrive on the UI thread, so the rows are
                    // rebuilt through runOnUiThread.
                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMagazines(profile);
                        }
                    });
                }
            }
        };
        // The observer is added before the fetch starts, so the NEW_SIDEBAR_DATA of that fetch is
        // not missed.
        section.addObserver(sidebarObserver);
        section.fetch(false);
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView took the signed-out path, so there is no observer to remove.
        if (section != null) {
            section.removeObserver(sidebarObserver);
        }
    }

    /**
     * The magazines are the first sidebar group of the profile; each row opens its magazine.
     */
    private void showMagazines(Section section) {
        // Results are delivered on the main thread because the callback edits views.
        section.observeSidebar().observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.<List<SidebarGroup>>bindFragment(this))
                .subscribe(new Action1<List<SidebarGroup>>() {
                    @Override
                    public void call(List<SidebarGroup> sidebarGroups) {
                        magazinesView.removeAllViews();
                        // An empty sidebar leaves the magazines column empty.
                        if (sidebarGroups.isEmpty()) {
                            return;
                        }
                        final Context context = magazinesView.getContext();
                        // Only the first sidebar group is read; any later groups get no rows.
                        for (final FeedItem magazine : sidebarGroups.get(0).getItems()) {
                            // Items with no title get no row.
                            if (TextUtils.isEmpty(magazine.title)) {
                                continue;
                            }
                            TextView row = new TextView(context);
                            row.setText(magazine.title);
                            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            // 8 dp of padding above and below each row.
                            int padding = AndroidUtil.dpToPx(context, 8);
                            row.setPadding(0, padding, 0, padding);
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the magazine by its remoteid, passing "profile" as the
                                    // place the navigation came from.
                                    ActivityUtil.openSectionById(context, magazine.remoteid, magazine.title, magazine.service, magazine.imageURL, "profile");
                                }
                            });
                            magazinesView.addView(row);
                        }
                    }
                });
    }
}
