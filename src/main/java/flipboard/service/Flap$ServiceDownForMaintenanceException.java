package flipboard.service;

/**
 * The server answered 418: it is down for maintenance. Unchecked, so it can leave the rx
 * functions that read static files and reach the subscriber's onError.
 */
public class Flap$ServiceDownForMaintenanceException extends RuntimeException {

    public Flap$ServiceDownForMaintenanceException() {
        super("service down for maintenance");
    }

    public Flap$ServiceDownForMaintenanceException(String reason) {
        super(reason);
    }
}
