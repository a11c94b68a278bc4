/*
 * Holds placed ads keyed by page number, as set by nextAdToPlace.
 */
package flipboard.service;

import java.util.TreeMap;

class FLAdManager$AdPageIndices {
    TreeMap<Integer, FLAdManager$AdAsset> assetsByPage = new TreeMap<>();

    FLAdManager$AdPageIndices() {
    }
}
