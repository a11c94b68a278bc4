/*
 * Bundles a section with its key, extras and up to two update observers. It also records, at
 * construction, whether the section is remote.
 */
package flipboard.service;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class Flap$SectionInfo {

    final Section section;
    final String key;
    final Bundle extras;
    final List<Flap$UpdateObserver> observers;
    final boolean isRemote;
    long lastUpdate;

    /**
     * Callers must pass at least two observer arguments, even if they are null, or reading
     * observers[1] throws ArrayIndexOutOfBoundsException.
     */
    Flap$SectionInfo(final Section section, final String key,final Bundle extras, final Flap$UpdateObserver... observers) {
        this.section = section;
        this.key = key;
        this.observers = (List<Flap$UpdateObserver>)new ArrayList();
        // only the first two observer slots are read; null slots are skipped
        for (int i = 0; i < 2; ++i) {
            final Flap$UpdateObserver observer = observers[i];
            if (observer != null) {
                this.observers.add(observer);
            }
        }
        this.extras = extras;
        this.isRemote = !section.isLocal;
    }

    @Override
    public String toString() {
        // Prints as the remoteid of section.tocSection.
        return this.section.tocSection.remoteid;
    }
}
