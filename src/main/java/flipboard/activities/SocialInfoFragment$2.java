/*
 * Attaches the fragment's adapter to its list. onCreateView posts this to the list instead of
 * calling it directly, so it runs after view creation returns.
 */
package flipboard.activities;

class SocialInfoFragment$2 implements Runnable {
    final SocialInfoFragment fragment;

    SocialInfoFragment$2(SocialInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.recyclerView.setAdapter(this.fragment.adapter);
    }
}
