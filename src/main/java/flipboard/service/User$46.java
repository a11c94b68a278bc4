/*
 * State change that adds a domain to mutedSourceDomains when userState, its state and its data all
 * exist.
 */
package flipboard.service;

public class User$46 implements User$StateChanger {
    final User user;
    final String domain;

    public User$46(User user, String str) {
        this.user = user;
        this.domain = str;
    }

    @Override
    public final boolean changeState() {
        boolean z = (this.user.userState == null || this.user.userState.state == null || this.user.userState.state.data == null) ? false : true;
        // A domain already in the list is not added a second time, yet the method still returns
        // true.
        if (z && !this.user.userState.state.data.mutedSourceDomains.contains(this.domain)) {
            this.user.userState.state.data.mutedSourceDomains.add(this.domain);
        }
        return z;
    }
}
