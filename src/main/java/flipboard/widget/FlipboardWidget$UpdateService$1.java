/*
 * Runs once the widget stream ends and calls stopWhenDone, releasing this start's pending count.
 */
package flipboard.widget;

import rx.functions.Action0;

class FlipboardWidget$UpdateService$1 implements Action0 {

	final FlipboardWidget$UpdateService service;

	FlipboardWidget$UpdateService$1(FlipboardWidget$UpdateService service) {
		this.service = service;
	}

	public void call() {
		service.stopWhenDone();
	}
}
