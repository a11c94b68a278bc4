/*
 * Loads the blocked users from the server once, when the screen is created, into two parallel
 * lists: users holds the models and adapter holds the row labels at the same positions. A tap
 * reads both lists by position and asks in an alert dialog whether to unblock. Confirming sends an
 * unblock request, and a success removes that user from both lists at one index so they stay
 * aligned. Both requests run on the io scheduler, report on the main thread, and are bound to this
 * activity's life.
 */
package flipboard.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FeedSectionLink;
import flipboard.model.FlapObjectResult;
import flipboard.model.flapresponse.BlockedUsersResponse;
import flipboard.service.FlapClient;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Settings screen "Blocked users": the users the user blocked on the app's own service. Tapping
 * one offers to unblock them; once the server agrees they leave the list.
 */
public class ManageBlockedUsersActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Index i here is the user whose label is row i of adapter, so every add and remove must
     * change both lists.
     */
    final List<FeedSectionLink> users = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getToolbar().setTitle("Blocked users");
        ListView listView = (ListView) findViewById(R.id.list_view_settings);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The "flipboard" argument names the service whose blocks are listed; unblock passes the
        // same value.
        FlapClient.getClient().blocks("flipboard")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(BindTransformer.<BlockedUsersResponse>bindActivity(this))
                .subscribe(new ObserverAdapter<BlockedUsersResponse>() {
                    @Override
                    public void onNext(BlockedUsersResponse response) {
                        // A reply without a user list leaves the screen empty rather than showing
                        // an error.
                        if (response.users != null) {
                            for (FeedSectionLink user : response.users) {
                                users.add(user);
                                // A user with no title is labelled by their username.
                                adapter.add(user.title != null ? user.title : user.username);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FLToast.showError(ManageBlockedUsersActivity.this, getString(R.string.content_loading_error_message));
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The user is captured now, so the dialog acts on this user even if rows shift before the
        // button is pressed.
        final FeedSectionLink user = users.get(position);
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.message = Format.format("Unblock %s?", adapter.getItem(position));
        dialog.positiveButtonText = "Unblock";
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.listener = new FLDialogAdapter() {
            @Override
            public void onPositiveClick(DialogFragment fragment) {
                unblock(user);
            }
        };
        dialog.show(this, "unblock");
    }

    void unblock(final FeedSectionLink user) {
        FlapClient.getClient().unblock(Collections.singletonList(user.userID), "flipboard")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(BindTransformer.<FlapObjectResult>bindActivity(this))
                .subscribe(new ObserverAdapter<FlapObjectResult>() {
                    @Override
                    public void onNext(FlapObjectResult result) {
                        // The index is looked up again rather than reusing the tapped position,
                        // because another unblock may have shifted the rows; -1 means the user is
                        // already gone and nothing is removed.
                        int index = users.indexOf(user);
                        if (index >= 0) {
                            users.remove(index);
                            adapter.remove(adapter.getItem(index));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FLToast.showError(ManageBlockedUsersActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    public String getScreenName() {
        return "blocked_users";
    }
}
