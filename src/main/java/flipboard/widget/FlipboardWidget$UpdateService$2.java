/*
 * Runs on the UI thread and decrements the service's pending start count under its lock. It stops
 * the service once no starts remain.
 */
package flipboard.widget;

class FlipboardWidget$UpdateService$2 implements Runnable {

	final FlipboardWidget$UpdateService service;

	FlipboardWidget$UpdateService$2(FlipboardWidget$UpdateService service) {
		this.service = service;
	}

	public void run() {
		synchronized (service) {
			if (--service.pendingCount == 0) {
				FlipboardWidget.log.debug("UpdateService.done, stopping");
				service.stopSelf();
			}
		}
	}
}
