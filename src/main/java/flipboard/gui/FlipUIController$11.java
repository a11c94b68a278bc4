/*
 * Result observer for createMagazine, used when the picked magazine is flagged as a dummy. On
 * success it takes the "magazine" map from the result, builds a Magazine from it, logs the
 * creation with the controller's navFrom, adds the magazine to the user and posts
 * FlipUIController$11$1 to submit the flip. On failure it posts FlipUIController$11$2 to show a
 * toast.
 */
package flipboard.gui;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Magazine;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;
import flipboard.util.FlipboardUtil;

import java.util.Map;

class FlipUIController$11 implements Flap$TypedResultObserver {
    final FlipUIController controller;
    final FlipboardManager manager;

    FlipUIController$11(FlipUIController controller, FlipboardManager manager) {
        this.controller = controller;
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object result) {
        Map<String, Object> magazineMap = JavaUtil.getMap((Map) result, "magazine");
        // If the map is absent or cannot be parsed, nothing happens: no flip is submitted and no
        // toast is shown.
        if (magazineMap != null) {
            // Writing the generic map back to JSON and parsing it again lets the JSON library
            // build a typed Magazine.
            Magazine newMagazine = JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(magazineMap), Magazine.class);
            if (newMagazine != null) {
                FlipboardUtil.logMagazineCreated(newMagazine, controller.navFrom);
                manager.user.addMagazine(newMagazine);
                FlipboardManager.instance.runOnUiThread(new FlipUIController$11$1(this, newMagazine));
            }
        }

    }

    @Override
    public final void onFailure(String message) {
        manager.runOnUiThread(new FlipUIController$11$2(this));
    }
}
