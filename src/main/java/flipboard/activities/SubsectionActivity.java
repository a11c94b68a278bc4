package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemSection;
import flipboard.model.SectionListResult;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of a section's subsections, opened from its title. The list is the section list its
 * service serves under the service's subsection method (ConfigService.subsectionMethodName), with
 * the section's subsection key (its remote id when it has none) as the page key. The section comes
 * as EXTRA_REMOTE_ID with its key
 * in EXTRA_SECTION_KEY, or as EXTRA_SECTION_ID with EXTRA_TITLE. Picking a row returns RESULT_OK
 * with the picked section's id in "sid".
 */
public class SubsectionActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_SECTION_KEY = "extra_subsection_key";
    public static final String EXTRA_REMOTE_ID = "extra_remote_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SECTION_ID = "extra_section_id";

    final List<ContentDrawerListItem> items = new ArrayList<>();
    ArrayAdapter<String> adapter;

    /**
     * A section offers the picker only when its flag is set; a missing flag means no.
     */
    public static boolean isSubsectionEnabled(Boolean subsectionEnabled) {
        return subsectionEnabled != null && subsectionEnabled;
    }

    /**
     * Whether a loaded subsection list has anything to pick.
     */
    public static Boolean convertItems(List items) {
        return items != null && !items.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String sectionId = intent.getStringExtra(EXTRA_REMOTE_ID);
        if (sectionId == null) {
            sectionId = intent.getStringExtra(EXTRA_SECTION_ID);
        }
        Section section = flipboardManager.user.findSection(sectionId);
        if (section == null) {
            finish();
            return;
        }
        String subsectionKey = intent.getStringExtra(EXTRA_SECTION_KEY);
        if (subsectionKey == null) {
            subsectionKey = section.sectionKey != null ? section.sectionKey : section.getRemoteId();
        }
        String title = intent.getStringExtra(EXTRA_TITLE);

        setContentView(R.layout.activity_settings);
        getToolbar().setTitle(title != null ? title : section.getTitle());
        ListView listView = (ListView) findViewById(R.id.list_view_settings);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        flipboardManager.getFlap().fetchSectionList(flipboardManager.user, flipboardManager.getConfigService(section.getToc().service), subsectionKey, new Flap$SectionListObserver() {
            @Override
            public void onSuccess(Object result) {
                final List<ContentDrawerListItem> loaded = result != null ? ((SectionListResult) result).getItems() : null;
                flipboardManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            items.addAll(loaded);
                            for (ContentDrawerListItem item : loaded) {
                                adapter.add(item.getTitle());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                log.warn("subsections of %s: %s", section.getRemoteId(), message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentDrawerListItem item = items.get(position);
        // Only section rows lead somewhere; headers and folders are ignored.
        if (item instanceof ContentDrawerListItemSection) {
            setResult(RESULT_OK, new Intent().putExtra("sid", ((ContentDrawerListItemSection) item).remoteid));
            finish();
        }
    }

    @Override
    public String getScreenName() {
        return "subsections";
    }
}
