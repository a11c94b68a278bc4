package flipboard.service;

class FlipboardManager$5 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$5(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public void run() {
        this.manager.getRemoteWatchedFile("trendingSearches.json", new FlipboardManager$30(this.manager));
        // A null observer means the API client key is only stored on the manager and nobody is
        // notified.
        this.manager.loadApiClients((Flap$TypedResultObserver) null);
    }
}
