/*
 * State change that hands the settings map to the user state's setPushNotificationSettings. It
 * returns false only when there is no user state.
 */
package flipboard.service;

import java.util.Map;

class User$59 implements User$StateChanger {
    final User user;
    final Map settings;

    User$59(User user, Map map) {
        this.user = user;
        this.settings = map;
    }

    @Override
    public final boolean changeState() {
        if (this.user.userState == null) {
            return false;
        }
        this.user.userState.setPushNotificationSettings(this.settings);
        return true;
    }
}
