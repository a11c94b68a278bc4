/*
 * State change that passes the authors and service to the user state's muteAuthors and returns its
 * result. With no user state it logs a warning and reports no change.
 */
package flipboard.service;

import flipboard.util.Log;

import java.util.List;

class User$44 implements User$StateChanger {
    final User user;
    final List authors;
    final String service;

    User$44(User user, List list, String str) {
        this.user = user;
        this.authors = list;
        this.service = str;
    }

    @Override
    public final boolean changeState() {
        if (this.user.userState != null) {
            return this.user.userState.muteAuthors(this.authors, this.service);
        }
        Log.mainLog.warn("Can't mute user, currentState is null");
        return false;
    }
}
