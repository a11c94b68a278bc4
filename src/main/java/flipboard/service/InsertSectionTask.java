/*
 * Inserts a new sections row for the user, holding the section's position plus its descriptor and
 * meta serialized as JSON bytes. It keeps the new row id on the section. When the insert succeeds
 * and the section was subscribed, it also submits a subscribe usage event.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.usage.UsageEvent;

class InsertSectionTask extends DatabaseHandler {

    final User user;
    final Section section;
    final boolean subscribe;
    final String navFrom;

    InsertSectionTask(User pUser, Section pSection, boolean pSubscribe, String pNavFrom) {super(); user = pUser; section = pSection; subscribe = pSubscribe; navFrom = pNavFrom;}

    @Override
    public final void run() {
        // insert new section info
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("pos", section.position);
        // The descriptor and metaData columns hold JSON bytes; LoadSectionsTask reads these
        // columns back when rebuilding sections.
        values.put("descriptor", JsonSerializationWrapper.toJsonBytes(section.tocSection));
        values.put("metaData", JsonSerializationWrapper.toJsonBytes(section.getMeta()));
        // The returned row id becomes the section's databaseId, which later update and delete
        // tasks use to find the row.
        section.databaseId = insert(values);

        // A negative id is treated as no row inserted, so no event or log follows.
        if (section.databaseId >= 0) {
            if (subscribe) {
                UsageEvent event = UsageEvent.create(UsageEvent.EventAction.subscribe,
                        UsageEvent.EventCategory.section);
                event.set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid);
                event.set(UsageEvent.CommonEventData.nav_from, navFrom);
                event.set(UsageEvent.CommonEventData.type, section.tocSection.feedType);
                // ad_id is only set when it is positive, while ad_type and referring_section_id
                // are always set, even when empty.
                if (section.adId > 0) {
                    event.set(UsageEvent.CommonEventData.ad_id, section.adId);
                }
                event.set(UsageEvent.CommonEventData.ad_type, section.adType);
                event.set(UsageEvent.CommonEventData.referring_section_id, section.referringSectionId);
                event.submit();
            }

            User.log.info("just inserted section %s gets ID: %d: %s", section.tocSection.remoteid, section.databaseId, section.getMeta());
        }
    }
}
