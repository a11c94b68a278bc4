package flipboard.gui.section;

class SectionFragment$6 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$6(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void run() {
        // Loading ends in every case. The time labels are hidden only for one partner id, and a
        // null id skips it.
        this.fragment.scrubber.setLoading(false);
        String f = this.fragment.section.meta.partnerId;
        if (f != null && f.equals("nytimes")) {
            this.fragment.scrubber.hideTimeLabels();
        }
    }
}
