/*
 * Out-of-memory handler that onCreate installs on ViewScreenshotCreator. It clears Load's memory
 * and reports the error at INFO severity.
 */
package flipboard.app;

import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;
import flipboard.util.Load;

import rx.functions.Action1;

class FlipboardApplication$6 implements Action1 {
                @Override
                public void call(Object throwable) {
                    // Expects an OutOfMemoryError; any other throwable would fail this cast.
                    OutOfMemoryError outOfMemoryError = (OutOfMemoryError) throwable;
                    Load.clearMemory();
                    FlipboardUtil.reportError(outOfMemoryError, FlipboardUtil$ErrorSeverity.INFO, "Trying to avoid crash");
                }

                final FlipboardApplication application;

                FlipboardApplication$6(FlipboardApplication application) {
                    this.application = application;
                }
            }
