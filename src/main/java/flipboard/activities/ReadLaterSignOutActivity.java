/*
 * Shows one read-later account's name and username from the intent extras, and asks for
 * confirmation before signing out of it. Confirming signs out, sets result code 10 and finishes.
 * The neutral button only closes the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;

public class ReadLaterSignOutActivity extends FlipboardActivity {

    /**
     * The service id from the "account_id" extra, used both for the config lookup and for the
     * sign-out.
     */
    String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // Without extras there is nothing to show, so the screen closes at once.
        if (extras == null) {
            finish();
        } else {
            setContentView(R.layout.read_later_sign_out);

            getToolbar().setTitle(extras.getString("account_name"));

            ((FLStaticTextView) findViewById(R.id.username)).setText(extras.getString("account_username"));

            accountId = extras.getString("account_id");
        }
    }

    public void signOut(View v) {
        // String.valueOf turns a null accountId into the text "null" before the lookup.
        String serviceName = FlipboardManager.instance.getConfigService(String.valueOf(accountId)).getName();
        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(this)
                .setTitle(Format.format(getString(R.string.sign_out_prompt_title), serviceName))
                .setMessage(Format.format(getString(R.string.sign_out_prompt_message), serviceName));
        builder.setPositiveButton(R.string.sign_out_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissSafely(dialogInterface);
                flipboardManager.signOutOfService(accountId);
                // ReadLaterActivity refreshes its list for request code 2 whatever this code is.
                setResult(10);
                finish();
            }
        });
        // Keep signed in only closes the dialog and leaves the screen open.
        builder.setNeutralButton(R.string.keep_signed_in, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissSafely(dialog);
            }
        });
        showAlertDialog(builder);
    }

    @Override
    public final String getScreenName() {
        return "read_later_sign_out";
    }
}
