/*
 * State change that removes every listed domain from mutedSourceDomains. It returns true whenever
 * the state data exists, even if none of those domains were muted.
 */
package flipboard.service;

import java.util.List;

public class User$48 implements User$StateChanger {
    final User user;
    final List domains;

    public User$48(User user, List list) {
        this.user = user;
        this.domains = list;
    }

    @Override
    public final boolean changeState() {
        boolean z = (this.user.userState == null || this.user.userState.state == null || this.user.userState.state.data == null) ? false : true;
        if (z) {
            this.user.userState.state.data.mutedSourceDomains.removeAll(this.domains);
        }
        return z;
    }
}
