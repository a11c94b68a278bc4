/*
 * State change that passes the authors and service to the user state's unmuteAuthors and returns
 * its result. Without a user state it only logs a warning and returns false.
 */
package flipboard.service;

import flipboard.util.Log;

import java.util.List;

class User$49 implements User$StateChanger {
    final User user;
    final List authors;
    final String service;

    User$49(User user, List list, String str) {
        this.user = user;
        this.authors = list;
        this.service = str;
    }

    @Override
    public final boolean changeState() {
        if (this.user.userState != null) {
            return this.user.userState.unmuteAuthors(this.authors, this.service);
        }
        Log.mainLog.warn("Can't unmute user, currentState is null");
        return false;
    }
}
