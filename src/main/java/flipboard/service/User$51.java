/*
 * State change that stores rateMeReply in the state data when userState, its state and its data
 * all exist. It returns whether the value was stored.
 */
package flipboard.service;

class User$51 implements User$StateChanger {
    final User user;
    final String reply;

    User$51(User user, String str) {
        this.user = user;
        this.reply = str;
    }

    @Override
    public final boolean changeState() {
        Object obj = (this.user.userState == null || this.user.userState.state == null || this.user.userState.state.data == null) ? null : 1;
        if (obj != null) {
            this.user.userState.state.data.rateMeReply = this.reply;
        }
        return obj != null;
    }
}
