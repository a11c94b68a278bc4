package flipboard.service;

/**
 * A request that flap answered with a failure; the message is the server's.
 */
public class FlapException extends Exception {
    public FlapException(String message) {
        super(message);
    }
}
