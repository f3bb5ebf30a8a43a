package overlay.client;

/**
 * The connection's scheduled unbind: unbinds the overlay service if the connection is bound.
 */
final class ActionHandler implements Runnable {
    private final OverlayConnection connection;

    ActionHandler(OverlayConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        OverlayConnection.unbindIfBound(connection);
    }
}
