/*
 * Action that throws a RuntimeException when a FlapObjectResult has success false, so the stream
 * ends with an error.
 */
package flipboard.service;

import flipboard.model.FlapObjectResult;

import rx.functions.Action1;

class User$41 implements Action1 {
    final User user;

    User$41(User user) {
        this.user = user;
    }

    @Override
    public void call(Object obj) {
        if (!((FlapObjectResult) obj).success) {
            throw new RuntimeException("Server says unsuccessful");
        }
    }
}
