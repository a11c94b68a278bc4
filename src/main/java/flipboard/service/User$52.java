/*
 * State change that replaces emailAddressesForBugReporting in the state data and sets unmodified
 * to false. It returns true even when the data chain is missing and nothing was stored.
 */
package flipboard.service;

import java.util.List;

class User$52 implements User$StateChanger {
    final User user;
    final List emailAddresses;

    User$52(User user, List list) {
        this.user = user;
        this.emailAddresses = list;
    }

    @Override
    public final boolean changeState() {
        if (this.user.userState != null && this.user.userState.state != null && this.user.userState.state.data != null) {
            this.user.userState.state.data.emailAddressesForBugReporting = this.emailAddresses;
            this.user.userState.state.unmodified = false;
        }
        return true;
    }
}
