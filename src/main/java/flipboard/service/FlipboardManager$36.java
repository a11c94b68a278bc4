package flipboard.service;

import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import rx.schedulers.Schedulers;

class FlipboardManager$36 implements Runnable {
    final boolean force;
    final FlipboardManager manager;

    FlipboardManager$36(FlipboardManager flipboardManager, boolean z) {
        this.manager = flipboardManager;
        this.force = z;
    }

    @Override
    public void run() {
        // Requires manager.user to be non-null.
        List linkedList = new LinkedList();
        List list = this.manager.user.sections;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Section section = (Section) list.get(i);
            if (section.isFollowed()) {
                linkedList.add(section.tocSection.remoteid);
            }
        }
        // Nothing is uploaded unless there is at least one followed section and one installed app.
        if (!linkedList.isEmpty()) {
            List installedApps = AndroidUtil.getInstalledApps(this.manager.context);
            if (!installedApps.isEmpty()) {
                String string = this.manager.sharedPreferences.getString("anonymous_apps_random_key", null);
                // The random key is generated once and stored, so every later upload reuses the
                // same anonymous key.
                if (string == null) {
                    string = UUID.randomUUID().toString();
                    this.manager.sharedPreferences.edit().putString("anonymous_apps_random_key", string).apply();
                }
                FlapClient.getClient().uploadTopicsWithInstalledApps(string, installedApps, linkedList, this.force).subscribeOn(Schedulers.io()).subscribe(new ObserverAdapter() {
                    @Override
                    public void onNext(Object obj) {
                        // The flag is set only on onNext. An error leaves it unset.
                        manager.sharedPreferences.edit().putBoolean("has_uploaded_anymous_app_stats", true).apply();
                    }
                });
            }
        }
    }
}
