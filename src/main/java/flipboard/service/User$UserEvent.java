/*
 * Event posted on the user's bus that carries a message type, the user and, when relevant, a
 * section and an account. type() reports the message as the event type.
 */
package flipboard.service;

import flipboard.toolbox.rx.RxBus$Event;

public class User$UserEvent implements RxBus$Event {
    public final User$Message message;
    public final User user;
    public final Section section;
    private final Account account;

    @Override
    public final Enum type() {
        return this.message;
    }

    public User$UserEvent(User$Message message, User user, Section section, Account account) {
        this.message = message;
        this.user = user;
        this.section = section;
        this.account = account;
    }
}
