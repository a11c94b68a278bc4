/*
 * Lists the configured read-later services, marks the one matching the user's active service, and
 * shows the signed-in username for each service that has an account. A click opens the sign-out
 * screen (request 2) when an account exists, or the service login (request 1) otherwise, so
 * ReadLaterActivity.onActivityResult can refresh or finish the sign-in.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

class ReadLaterActivity$ReadLaterAdapter extends ArrayAdapter<ReadLaterActivity$Service> implements AdapterView.OnItemClickListener {
    final ReadLaterActivity activity;

    ReadLaterActivity$ReadLaterAdapter(ReadLaterActivity activity) {
        super(activity, 0, 0);
        this.activity = activity;
        // Adds one row per read-later service, in the manager's order.
        for (ConfigService service : FlipboardManager.instance.readLaterServices) {
            ReadLaterActivity$Service s = new ReadLaterActivity$Service();
            s.name = service.getName();
            s.id = service.id;
            add(s);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReadLaterActivity$Service service = getItem(position);
        // Views are recycled, so every visibility must be set in both directions. The
        // getVisibility checks only skip calls that would change nothing.
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.save_item, null);
        }
        ((TextView) v.findViewById(R.id.save_item_name)).setText(service.name);

        Account account = activity.user.getAccountForService(service.id);
        String accountId = activity.user.getActiveServiceId();

        ImageView checkView = (ImageView) v.findViewById(R.id.save_item_checkbox);
        TextView username = (TextView) v.findViewById(R.id.save_item_username);
        // For example, if the user's active service id is "x", only the row whose account service
        // is "x" shows the check. INVISIBLE keeps the column's space on the other rows.
        if (account != null && account.getService().equals(accountId)) {
            if (checkView.getVisibility() != View.VISIBLE) {
                checkView.setVisibility(View.VISIBLE);
            }
        } else if (checkView.getVisibility() != View.INVISIBLE) {
            checkView.setVisibility(View.INVISIBLE);
        }

        if (account != null) {
            if (username.getVisibility() != View.VISIBLE) {
                username.setVisibility(View.VISIBLE);
            }
            username.setText(account.userInfo.screenname);
        } else {
            // Unlike the check, the username is set to GONE, so rows without an account collapse
            // that line.
            if (username.getVisibility() != View.GONE) {
                username.setVisibility(View.GONE);
            }
        }

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions beyond the adapter's rows are ignored.
        if (position < getCount()) {
            ReadLaterActivity$Service service = getItem(position);

            Account account = activity.user.getAccountForService(service.id);
            if (account != null) {
                Intent against = new Intent(activity, ReadLaterSignOutActivity.class);
                against.putExtra("account_name", service.name);
                against.putExtra("account_username", account.userInfo.screenname);
                against.putExtra("account_id", service.id);
                // Request code 2 makes ReadLaterActivity refresh the rows whatever the result
                // code.
                activity.startActivityForResult(against, 2);
            } else {
                // Services with a null id cannot be logged into, so clicks on them do nothing.
                if (service.id != null) {
                    Intent intent = new Intent(activity, ServiceLoginActivity.class);
                    intent.putExtra("service", service.id);
                    intent.putExtra("viewSectionAfterSuccess", false);
                    intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSettings");
                    // Stored before the launch so that onActivityResult, after a successful login,
                    // knows which read-later account to keep.
                    activity.pendingServiceId = service.id;
                    activity.startActivityForResult(intent, 1);
                }
            }
        }
    }
}
