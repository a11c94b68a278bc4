package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;
import flipboard.model.TopicInfo;

import java.util.List;

/**
 * The topics the server recommends for the topic picker.
 */
public class ServerTopicPickerResponse extends JsonSerializable {
    public boolean success;
    public List<TopicInfo> results;
}
