/*
 * Listens to the user's sections and builds a ReloginTask for a section when it sends RELOGIN,
 * passing arg as the account name. Other messages are ignored.
 */
package flipboard.service;

import flipboard.toolbox.Observer;

class UserSectionObserver implements Observer {

    final User user;

    UserSectionObserver(User pUser) {super(); user = pUser;}

    @Override
    public final void onNotify(Object target, Object message, Object arg) {
        Section section = (Section) target;
        if ((Section$Message) message == Section$Message.RELOGIN) {
            new ReloginTask(this, section, arg);
        }
    }
}
