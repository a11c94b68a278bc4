/*
 * Receives the recommended-magazine response for MagazinePickerFragment. It appends rows to the
 * fragment's rows list and tells its adapter which range was inserted. topicTitles maps each topic
 * remoteid to the title shown on its row.
 */
package flipboard.activities;

import flipboard.gui.firstrun.PickerList$FooterRow;
import flipboard.gui.firstrun.PickerList$MagazineRow;
import flipboard.model.Magazine;
import flipboard.model.flapresponse.RecommendedMagazinesResponse;
import flipboard.toolbox.rx.SubscriberAdapter;

import java.util.List;
import java.util.Map;

/**
 * Adds a row of recommended magazines for each topic that has results, followed by a footer row.
 */
class MagazinePickerFragment$1 extends SubscriberAdapter {
   final MagazinePickerFragment fragment;
    final Map<String, String> topicTitles;

    MagazinePickerFragment$1(MagazinePickerFragment fragment, Map<String, String> topicTitles) {
       super();
       this.fragment = fragment;
        this.topicTitles = topicTitles;
    }

    @Override
    public void onNext(Object pObj) {
        RecommendedMagazinesResponse recommendedMagazinesResponse = (RecommendedMagazinesResponse) pObj;
        // A null or unsuccessful response adds nothing, not even the footer.
        if (recommendedMagazinesResponse != null && recommendedMagazinesResponse.success) {
            // This is captured before adding so the notification starts where the new rows begin;
            // with 2 existing rows and 3 topics that have results, items 2 to 5 are reported as
            // inserted.
            int nextRow = this.fragment.rows.size();
            int rowsAdded = 0;
            for (Map.Entry<String, String> topic : topicTitles.entrySet()) {
               List<Magazine> topicMagazines = recommendedMagazinesResponse.getResultsForTopic(topic.getKey());
                if (topicMagazines != null && !topicMagazines.isEmpty()) {
                    PickerList$MagazineRow magazineRow = new PickerList$MagazineRow();
                    magazineRow.title = topic.getValue();
                    magazineRow.magazines.addAll(topicMagazines);
                    this.fragment.rows.add(magazineRow);
                    rowsAdded++;
                }
            }
            this.fragment.rows.add(new PickerList$FooterRow());
            // The extra one counts the footer.
            this.fragment.adapter.notifyItemRangeInserted(nextRow, rowsAdded + 1);
        }
    }

    /**
     * Errors are ignored, which leaves the list without topic rows or a footer.
     */
    @Override
    public void onError(Throwable error) { }
}
