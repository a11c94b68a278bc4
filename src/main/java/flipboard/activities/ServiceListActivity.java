/*
 * Screen showing a service list. onCreate inflates the layout and binds fragmentContainer. It then
 * reads account id, page key and title from the launch intent and adds a ServiceListFragment built
 * from them into that container.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.personal.ServiceListFragment;

public class ServiceListActivity extends FlipboardActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_service_list);
    ButterKnife.bind(this);

    final Intent intent = getIntent();
    final String accountId = intent.getStringExtra("key_account_id");
    final String pageKey = intent.getStringExtra("key_pagekey");
    final String title = intent.getStringExtra("key_title");

    // With saved state, the fragment manager restores the earlier fragment, so adding another here
    // would duplicate it.
    if (savedInstanceState != null) {
      return;
    }
    ServiceListFragment fragment = ServiceListFragment.newInstance(accountId, pageKey, title);
    getSupportFragmentManager().beginTransaction()
            .add(fragmentContainer.getId(), fragment, "SERVICE_LIST")
            .commit();
  }

  /**
   * Set by ButterKnife.bind in onCreate, which must run before its id is used in the transaction.
   */
  View fragmentContainer;

  @Override public final String getScreenName() {
    return "service_list";
  }
}
