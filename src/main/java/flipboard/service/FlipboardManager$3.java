package flipboard.service;

import flipboard.toolbox.Observer;

class FlipboardManager$3 implements Observer {
    final FlipboardManager manager;

    FlipboardManager$3(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public final void onNotify(Object subject, Object isConnected, Object isWifi) {
        Boolean connected = (Boolean) isConnected;
        FlipboardManager.log.info("network connected=%s, wifi=%s", connected, (Boolean) isWifi);
        if (connected.booleanValue()) {
            if (this.manager.user != null && this.manager.user.pendingState != null) {
                this.manager.user.scheduleSync(100L);
            }
            this.manager.refreshAll();
        }
    }
}
