/*
 * Ad manager observer that acts only on AD_RECEIVED, posting SectionFragment$58$1 with the
 * received ad to the UI thread.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FLAdManager;
import flipboard.toolbox.Observer;

class SectionFragment$58 implements Observer {
    final SectionFragment fragment;

    SectionFragment$58(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onNotify(Object obj, Object obj2, Object obj3) {
        // The second argument is the message and the third is the ad. Both casts run before the
        // switch, for every message.
        FLAdManager.Message message = (FLAdManager.Message) obj2;
        Ad ad = (Ad) obj3;
        switch (message) {
            case AD_RECEIVED:
                this.fragment.flipboardManager.runOnUiThread(new SectionFragment$58$1(this, ad));
                return;
            default:
                return;
        }
    }
}
