package flipboard.gui.section;

class SectionFragment$55 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$55(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void run() {
        // Progress first, then both pending flags before the refresh call, so they are already
        // set if the refresh reports back.
        this.fragment.showFetchProgress();
        this.fragment.reloadPending = true;
        this.fragment.refreshPending = true;
        this.fragment.section.fetch(false, null, null);
    }
}
