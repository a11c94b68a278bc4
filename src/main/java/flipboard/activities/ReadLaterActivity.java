/*
 * Screen for choosing one read-later service. The adapter lists the services and starts login or
 * sign-out flows. After a successful login (request 1), every other read-later account is signed
 * out, so only the chosen one stays. It then refreshes the check marks and, if asked by the
 * launching intent, finishes with RESULT_OK. After the sign-out screen (request 2), it only
 * refreshes.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.service.Account;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadLaterActivity extends FlipboardActivity {

    ReadLaterActivity$ReadLaterAdapter adapter;
    User user;

    String pendingServiceId;
    /**
     * From the launching intent's extra, defaulting to false.
     */
    boolean finishOnSuccessfulLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) return;
        user = flipboardManager.user;
        finishOnSuccessfulLogin = getIntent().getBooleanExtra("finishOnSuccessfulLogin", false);

        // Reuses the mute screen's layout and its mute_list ListView.
        setContentView(R.layout.mute);
        getToolbar().setTitle(getText(R.string.read_later_title));

        ListView list = (ListView) findViewById(R.id.mute_list);

        adapter = new ReadLaterActivity$ReadLaterAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // If pendingServiceId is null, no login was started from this list, so nothing is
            // signed out.
            if (pendingServiceId != null) {
                // Only use the account the user just chose.
                List<Account> otherAccounts = new ArrayList<>();
                // For example, with read-later accounts P and Q and pendingServiceId Q, only P is
                // collected and signed out. Accounts are collected first and signed out in a
                // second loop, so the accounts map is not changed while it is being iterated.
                for (Map.Entry entry : user.accounts.entrySet()) {
                    Account account = (Account) entry.getValue();
                    if (account.configService.isReadLaterService && !account.getService().equals(pendingServiceId)) {
                        otherAccounts.add(account);
                    }
                }
                for (Account account : otherAccounts) {
                    user.manager.signOutOfService(account.getService());
                }
                // Cleared so that a later result cannot sign out accounts again for the same
                // choice.
                pendingServiceId = null;

                adapter.notifyDataSetChanged(); // to make sure the checkmark is successfully updated

                if (finishOnSuccessfulLogin) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else if (requestCode == 2) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final String getScreenName() {
        return "read_later";
    }
}
