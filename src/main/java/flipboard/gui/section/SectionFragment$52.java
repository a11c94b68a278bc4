/*
 * Sets the section's blocking flag to the opposite of its current blocked state, then rebinds the
 * toolbar of every page so it reflects the new state.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlippingContainer;

import rx.functions.Action0;

class SectionFragment$52 implements Action0 {
    final SectionFragment fragment;

    SectionFragment$52(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void call() {
        this.fragment.section.tocSection.isBlockingAuthor = !this.fragment.section.isBlocked();
        for (FlippingContainer flippingContainer : this.fragment.flipViews.getFlippableViews()) {
            // Containers whose child has not been created yet are skipped.
            SectionPage child = (SectionPage) flippingContainer.getChild();
            if (child != null) {
                child.bindToolbar(this.fragment.titleClickListener);
            }
        }
    }
}
