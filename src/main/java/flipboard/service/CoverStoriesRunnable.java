/*
 * Background job that passes the home section to user.addSection with flags false and true and a
 * null source.
 */
package flipboard.service;

class CoverStoriesRunnable implements Runnable {

    final User user;

    CoverStoriesRunnable(User pUser) {super(); user = pUser;}

    @Override
    public void run() {
        // insert new cover stories info
        user.addSection(user.homeSection, false, true, null);
    }
}
