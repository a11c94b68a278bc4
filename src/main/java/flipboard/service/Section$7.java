/*
 * Handles a magazine's contributors response: on success it stores the contributors on the section
 * and posts CONTRIBUTORS_UPDATED on its metaBus.
 */
package flipboard.service;

import flipboard.model.flapresponse.ContributorsResponse;
import flipboard.toolbox.rx.ObserverAdapter;

public class Section$7 extends ObserverAdapter<ContributorsResponse> {
    final Section section;

    public Section$7(Section section) {
        super();
        this.section = section;
    }

    @Override
    public void onNext(ContributorsResponse contributorsResponse) {
        // An unsuccessful response leaves the stored contributors as they were and posts nothing.
        if (contributorsResponse.success) {
            section.contributors = contributorsResponse.contributors;
            section.metaBus.post(new Section$SectionEvent(Section$SectionMessage.CONTRIBUTORS_UPDATED, section));
        }
    }
}
