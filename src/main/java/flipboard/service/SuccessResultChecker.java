/*
 * Rx check that throws when a server result's success flag is false, turning it into an error.
 */
package flipboard.service;

import flipboard.model.FlapObjectResult;

import rx.functions.Action1;

class SuccessResultChecker implements Action1<FlapObjectResult> {

    final User user;

    SuccessResultChecker(User pUser) {
        super();
        user = pUser;
    }

    @Override
    public void call(FlapObjectResult result) {
        if (!result.success) {
            throw new RuntimeException("Server says unsuccessful");
        }
    }
}
