/*
 * Result observer for creating the picks magazine from the like button's handler. On success it
 * pulls the "magazine" map out of the response, turns it into a Magazine, adds it to the user's
 * magazines and flips the item into it. On failure it posts an error toast to the UI thread.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Magazine;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;

import java.util.Map;

class ItemActionBar$3 implements Flap$TypedResultObserver {
    final ItemActionBar bar;
    final FlipboardManager manager;
    final FlipboardActivity activity;

    ItemActionBar$3(ItemActionBar bar, FlipboardManager manager, FlipboardActivity activity) {
        this.bar = bar;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        Map<String, Object> map = JavaUtil.getMap((Map) result, "magazine");
        if (map != null) {
            // Serializing the map and parsing it back produces a typed Magazine; a missing
            // "magazine" key or a null parse result ends quietly, with no flip and no toast.
            Magazine magazine = JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(map), Magazine.class);
            if (magazine != null) {
                manager.user.addMagazine(magazine);
                bar.openInMagazine(magazine);
            }
        }
    }

    @Override
    public final void onFailure(String errorMessage) {
        manager.runOnUiThread(new ItemActionBar$3$1(this));
    }
}
