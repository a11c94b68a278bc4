/*
 * Subscriber for the recommended-topics request made by setupPicker. A successful, non-empty
 * response becomes a new topicInfo whose first tranche is the shuffled results, with empty second
 * and third tranches and an empty hierarchy. An error, a failure flag or an empty list falls back
 * to loadTopics instead.
 */
package flipboard.gui.firstrun;

import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.flapresponse.ServerTopicPickerResponse;

import java.util.ArrayList;
import java.util.Collections;

import rx.Subscriber;

public class TopicMagazinePickerCloud$1 extends Subscriber {
    final TopicMagazinePickerCloud cloud;

    public TopicMagazinePickerCloud$1(TopicMagazinePickerCloud pickerCloud) {
        cloud = pickerCloud;
    }

    /**
     * Rebuilds the rows from the topicInfo set in onNext. After a fallback, loadTopics has already
     * installed it, so this call only sets the adapter again.
     */
    public final void onCompleted() {
        cloud.refreshPicker();
    }

    public final void onError(Throwable e) {
        cloud.loadTopics();
    }

    public final void onNext(Object serverTopicPickerResponse) {
        serverTopicPickerResponse = (ServerTopicPickerResponse) serverTopicPickerResponse;
        if ((((ServerTopicPickerResponse) serverTopicPickerResponse).success) &&
                (((ServerTopicPickerResponse) serverTopicPickerResponse).results != null) &&
                (!((ServerTopicPickerResponse) serverTopicPickerResponse).results.isEmpty())) {
            Collections.shuffle(((ServerTopicPickerResponse) serverTopicPickerResponse).results);
            cloud.topicInfo = new FirstLaunchTopicInfo();
            cloud.topicInfo.alwaysFirstTrancheTopics = ((ServerTopicPickerResponse) serverTopicPickerResponse).results;
            cloud.topicInfo.secondTrancheTopics = new ArrayList<>();
            cloud.topicInfo.thirdTrancheTopics = new ArrayList<>();
            cloud.topicInfo.topicHierarchy = new ArrayList<>();
            return;
        }
        cloud.loadTopics();
    }
}
