/*
 * Rx action that follows each section it receives by calling user.followSection. Subscribe and
 * sync are always true, and navFrom is fixed when the action is built.
 */
package flipboard.service;

import rx.functions.Action1;

class FollowSectionAction implements Action1<Section> {
    final User user;
    final boolean subscribe;
    final boolean sync;
    final String navFrom;

    FollowSectionAction(User pUser, String pNavFrom) {
        super();
        user = pUser;
        subscribe = true;
        sync = true;
        navFrom = pNavFrom;
    }

    @Override
    public void call(Section fullSection) {
        user.followSection(fullSection, subscribe, sync, navFrom);
    }
}
