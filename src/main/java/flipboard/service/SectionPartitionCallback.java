/*
 * Callback that sorts each section it receives into one of two caller-owned lists, based on
 * whether it is in the user's transientSections.
 */
package flipboard.service;

import flipboard.util.Callback;

import java.util.List;

class SectionPartitionCallback implements Callback {

    final User user;
    final List<Section> subscribed;
    final List<Section> others;

    SectionPartitionCallback(User pUser, List<Section> pSubscribed, List<Section> pOthers) {
        user = pUser;
        subscribed = pSubscribed;
        others = pOthers;
    }

    @Override
    public final void onResult(Object target) {
        Section section = (Section) target;
        // Membership uses the collection's contains, so it depends on how Section defines
        // equality.
        if (user.transientSections.contains(section)) {
            subscribed.add(section);
        } else {
            others.add(section);
        }
    }
}
