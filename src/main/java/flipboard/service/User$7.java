/*
 * Action that fetches each section it receives with fetch(false) and skips pinned sections.
 */
package flipboard.service;

import rx.functions.Action1;

public class User$7 implements Action1 {
    final User user;

    public User$7(User user) {
        this.user = user;
    }

    @Override
    public void call(Object obj) {
        Section section = (Section) obj;
        if (!section.pinned) {
            section.fetch(false);
        }
    }
}
