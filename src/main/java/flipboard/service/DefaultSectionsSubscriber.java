/*
 * Receives the parsed default-section map and adds the sections for the device locale to the user.
 * Each entry becomes a new "flipboard" section that is passed to user.addSection with source
 * "default_toc". A parsing or network error adds nothing and logs a usage event instead.
 */
package flipboard.service;

import flipboard.model.DefaultSectionInfo;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class DefaultSectionsSubscriber extends SubscriberAdapter<Map<String, ArrayList<DefaultSectionInfo>>> {
    final User user;
    public DefaultSectionsSubscriber(User pUser) {
        super();
        user = pUser;
    }

    @Override
    public void onNext(Map<String, ArrayList<DefaultSectionInfo>> defaultSections) {
        String locale = Locale.getDefault().toString(); // separates country with "_", for example, "en_US"
        String localeLanguage = Locale.getDefault().getLanguage();

        // Lookup falls back from the full locale to its language, then to "en". For example, a
        // device set to fr_CA with only a "fr" key present uses "fr".
        if (!defaultSections.containsKey(locale)) {
            if (defaultSections.containsKey(localeLanguage)) {
                locale = localeLanguage;
            } else {
                locale = "en";
            }
        }

        ArrayList<DefaultSectionInfo> sectionsForLocale = defaultSections.get(locale);

        for (int i = 0; i < sectionsForLocale.size(); i++) {
            DefaultSectionInfo sectionToAdd = sectionsForLocale.get(i);
            Section newSection = new Section(sectionToAdd.remoteid, sectionToAdd.title, "flipboard",
                    sectionToAdd.imageURL, false);
            // Only the final section in the list passes true as the third argument to addSection;
            // all earlier ones pass false.
            boolean isLastSection = i == sectionsForLocale.size() - 1;
            user.addSection(newSection, true, isLastSection, "default_toc");
        }
    }

    @Override
    public void onError(Throwable e) {
        // Failure is only reported as an "unwanted" usage event; the user's sections are left
        // unchanged.
        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "bundled_homefeed_onboarding_default_sections_not_added");
    }
}
