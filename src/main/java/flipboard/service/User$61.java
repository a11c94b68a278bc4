/*
 * State change that adds a value to the follow-prompt blacklist in the state data, creating the
 * list when none exists. It returns false when the value is already present.
 */
package flipboard.service;

import java.util.ArrayList;
import java.util.List;

public class User$61 implements User$StateChanger {
    final User user;
    final String value;

    public User$61(User user, String str) {
        this.user = user;
        this.value = str;
    }

    @Override
    public final boolean changeState() {
        List list = null;
        boolean z = true;
        // userState, its state and its data must all be non-null before this runs.
        List list2 = this.user.userState.state.data.flipboardCompanyFollowPromptBlacklist;
        if (list2 == null) {
            list = new ArrayList();
            this.user.userState.state.data.flipboardCompanyFollowPromptBlacklist = list;
        } else if (list2.contains(this.value)) {
            z = false;
        } else {
            list = list2;
        }
        if (z) {
            list.add(this.value);
        }
        return z;
    }
}
