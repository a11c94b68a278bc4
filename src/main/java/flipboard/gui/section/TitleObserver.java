/*
 * Keeps a SectionPage's toolbar title text in step with its section; bindToolbar creates it when
 * no masthead logo is shown. On END_UPDATE for a section with the same non-null remote id, it
 * posts the new title to the UI thread. It does so only if the title is non-null and differs from
 * the displayed text. The page removes it from the section when detached.
 */
package flipboard.gui.section;

import flipboard.gui.FLTextIntf;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.toolbox.Observer;

class TitleObserver implements Observer<Section, Section$Message, Object> {
    final SectionPage page;
    final FLTextIntf titleText;

    TitleObserver(SectionPage page, FLTextIntf titleText) {
        this.page = page;
        this.titleText = titleText;
    }

    @Override
    public final void onNotify(Section section, Section$Message message, Object o) {
        final boolean changeCompleted = message == Section$Message.END_UPDATE;
        final boolean affectedSection = section.tocSection.remoteid != null && section.tocSection.remoteid.equals(page.section.tocSection.remoteid);
        final String sectionTitle = section.getTitle();
        final boolean titleChanged = sectionTitle != null && !sectionTitle.equals(titleText.getText());

        // Update the title in the action bar to match the new section name once the section finished updating.
        if (changeCompleted && affectedSection && titleChanged) {
            page.flipboardManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText.setText(sectionTitle);
                }
            });
        }
    }
}
