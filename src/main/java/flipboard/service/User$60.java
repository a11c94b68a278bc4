/*
 * State change that sets prominenceOverrideType in the state data. It returns false and changes
 * nothing when userState, its state or its data is null.
 */
package flipboard.service;

public class User$60 implements User$StateChanger {
    final User user;
    final String overrideType;

    public User$60(User user, String str) {
        this.user = user;
        this.overrideType = str;
    }

    @Override
    public final boolean changeState() {
        if (this.user.userState == null || this.user.userState.state == null || this.user.userState.state.data == null) {
            return false;
        }
        this.user.userState.state.data.prominenceOverrideType = this.overrideType;
        return true;
    }
}
