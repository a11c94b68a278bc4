/*
 * Flip observer registered in onCreate. Each flipStarted message posts a HappyUser event, and
 * every other message is ignored.
 */
package flipboard.app;

import flipboard.app.flipping.FlipUtil;
import flipboard.toolbox.Observer;
import flipboard.util.HappyUser;

class FlipboardApplication$5 implements Observer {
                @Override
                public final void onNotify(Object obj, Object arg1, Object arg2) {
                    // Compared by identity with the message constant.
                    if (arg1 == FlipUtil.FlippingMessages.flipStarted) {
                        HappyUser.postHappyEvent();
                    }
                }

                final FlipboardApplication application;

                FlipboardApplication$5(FlipboardApplication application) {
                    this.application = application;
                }
            }
