/*
 * Both calls go through the Flap$StateRequest start methods under type "user": download names only
 * the revision, upload also sends a JSON body, and parseResponse turns each reply stream back into
 * a UserState for the observer.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserState;

import java.io.InputStream;

/**
 * Downloads or uploads the user's synced state (type "user").
 */
public class Flap$UserStateRequest extends Flap$StateRequest<UserState> {

    public Flap$UserStateRequest(Flap flap, User user) {
        super(flap, user);
    }

    /**
     * Fetches the state newer than revision; -1 fetches it whole.
     */
    public final Flap$StateRequest<UserState> download(int revision, Flap$TypedResultObserver<UserState> observer) {
        return start("user", revision, observer);
    }

    public final Flap$StateRequest<UserState> upload(UserState state, Flap$TypedResultObserver<UserState> observer) {
        // Only the state field is serialized, not the whole UserState, and it travels with that
        // object's own revision.
        return startWithData("user", JsonSerializationWrapper.toJson(state.state), state.getRevision(), observer);
    }

    @Override
    protected UserState parseResponse(InputStream stream) {
        return JsonSerializationWrapper.fromJsonStream(stream, UserState.class);
    }
}
