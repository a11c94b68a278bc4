/*
 * Maps the compose response to its result string. A failed response throws, and RxJava then
 * delivers that exception to the subscriber's onError. On success it zeroes lastUpdated on the
 * user's section that matches the magazine, if there is one, submits the usage event and returns
 * the result.
 */
package flipboard.gui;

import flipboard.model.FlapObjectResult;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;

import rx.functions.Func1;

final class FlipUIController$10 implements Func1 {
    final Magazine magazine;
    final UsageEvent event;

    FlipUIController$10(Magazine magazine, UsageEvent event) {
        this.magazine = magazine;
        this.event = event;
    }

    @Override
    public final Object call(Object object) {
        FlapObjectResult response = (FlapObjectResult) object;
        if (!response.success) {
            throw new RuntimeException("Flap returned false");
        } else {
            Section section = FlipboardManager.instance.user.findSection(magazine.remoteid);
            if (section != null) {
                section.tocSection.lastUpdated = 0L;
            }

            event.submit();
            return (String) response.result;
        }
    }
}
