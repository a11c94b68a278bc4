package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.json.JsonSerializationWrapper;
import flipboard.json.PreserveUnknownElements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's synced state (getState/putState of type "user"), also kept in the local database.
 * The methods that change it return whether anything changed.
 */
public class UserState extends FlapObjectResult<Object> {
    /** Revision of the state on the server, sent in the reply to putState. */
    public int revision;
    public State state;
    public UserStatistics statistics;

    /**
     * The wrapper of the state blob. The server sets unmodified when the revision asked for is
     * still current, and may then leave out data.
     */
    public static class State extends JsonSerializable {
        public int revision;
        public boolean unmodified;
        public Data data;
    }

    /**
     * The state payload. Keys this class does not know survive a read and write.
     */
    public static class Data extends PreserveUnknownElements {
        public List<TocSection> tocSections;
        public List<MutedAuthor> mutedAuthors = new ArrayList<>();
        public Map<String, List<MutedAuthor>> mutedAuthorsForSectionIdentifiers = new HashMap<>();
        public List<String> mutedSourceDomains = new ArrayList<>();
        public List<String> hiddenURLs;
        public List<String> emailAddressesForBugReporting;
        public List<String> flipboardCompanyFollowPromptBlacklist;
        public Map<String, Boolean> pushNotificationSettings;
        public String prominenceOverrideType;
        public String rateMeReply;
        public List<String> selectedShareServices;
    }

    /**
     * One muted author. Keys this class does not know survive a read and write.
     */
    public static class MutedAuthor extends PreserveUnknownElements {
        public String authorID;
        public String authorUsername;
        public String authorDisplayName;
        public String serviceName;
    }

    public UserState() {
    }

    /**
     * Takes the first state sent with the user info, and its statistics.
     */
    public UserState(UserInfo info) {
        if (info.states != null && !info.states.isEmpty()) {
            state = info.states.get(0);
        }
        statistics = info.userState;
    }

    /**
     * A deep copy of the other state, without its sections: the caller adds the sections to send
     * with addSection. A null state gives an empty one.
     */
    public UserState(UserState other) {
        if (other != null) {
            success = other.success;
            revision = other.revision;
            statistics = other.statistics;
            if (other.state != null) {
                state = JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(other.state), State.class);
            }
        }
        if (state == null) {
            state = new State();
        }
        if (state.data == null) {
            state.data = new Data();
        }
        state.data.tocSections = new ArrayList<>();
    }

    /**
     * True when the reply holds no state at all.
     */
    public boolean empty() {
        return state == null;
    }

    public int getRevision() {
        return state != null ? state.revision : revision;
    }

    public void addSection(TocSection section) {
        Data data = data();
        if (data.tocSections == null) {
            data.tocSections = new ArrayList<>();
        }
        data.tocSections.add(section);
    }

    /**
     * Mutes the authors everywhere when sectionId is null, otherwise only in that section.
     * Authors already muted there are skipped.
     */
    public boolean muteAuthors(List<MutedAuthor> authors, String sectionId) {
        List<MutedAuthor> muted = mutedAuthorsFor(sectionId, true);
        boolean changed = false;
        for (MutedAuthor author : authors) {
            if (indexOf(muted, author) < 0) {
                muted.add(author);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Undoes muteAuthors for the same sectionId.
     */
    public boolean unmuteAuthors(List<MutedAuthor> authors, String sectionId) {
        List<MutedAuthor> muted = mutedAuthorsFor(sectionId, false);
        boolean changed = false;
        if (muted != null) {
            for (MutedAuthor author : authors) {
                int index;
                while ((index = indexOf(muted, author)) >= 0) {
                    muted.remove(index);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * True when the author is muted everywhere or in the given section.
     */
    public boolean isAuthorMuted(MutedAuthor author, String sectionId) {
        if (state == null || state.data == null) {
            return false;
        }
        if (indexOf(state.data.mutedAuthors, author) >= 0) {
            return true;
        }
        return sectionId != null && indexOf(mutedAuthorsFor(sectionId, false), author) >= 0;
    }

    /**
     * Returns false when the URL is null or already hidden.
     */
    public boolean addHiddenURL(String url) {
        if (url == null) {
            return false;
        }
        Data data = data();
        if (data.hiddenURLs == null) {
            data.hiddenURLs = new ArrayList<>();
        } else if (data.hiddenURLs.contains(url)) {
            return false;
        }
        data.hiddenURLs.add(url);
        return true;
    }

    public boolean isHiddenURL(String url) {
        return state != null && state.data != null && state.data.hiddenURLs != null && state.data.hiddenURLs.contains(url);
    }

    /**
     * Null when no settings were ever stored.
     */
    public Map<String, Boolean> getPushNotificationSettings() {
        return state != null && state.data != null ? state.data.pushNotificationSettings : null;
    }

    public void setPushNotificationSettings(Map<String, Boolean> settings) {
        data().pushNotificationSettings = settings;
    }

    /**
     * The services a flip is also shared to by default; null when never chosen.
     */
    public List<String> getSelectedShareServices() {
        return state != null && state.data != null ? state.data.selectedShareServices : null;
    }

    /**
     * The topics among the sections in the state, to preselect them in a topic picker.
     */
    public List<TopicInfo> getTopicsFromTocSections() {
        List<TopicInfo> topics = new ArrayList<>();
        if (state != null && state.data != null && state.data.tocSections != null) {
            for (TocSection section : state.data.tocSections) {
                if ("topic".equals(section.feedType)) {
                    topics.add(new TopicInfo(section));
                }
            }
        }
        return topics;
    }

    private Data data() {
        if (state == null) {
            state = new State();
        }
        if (state.data == null) {
            state.data = new Data();
        }
        return state.data;
    }

    private List<MutedAuthor> mutedAuthorsFor(String sectionId, boolean create) {
        Data data = create ? data() : (state != null ? state.data : null);
        if (data == null) {
            return null;
        }
        if (sectionId == null) {
            if (data.mutedAuthors == null && create) {
                data.mutedAuthors = new ArrayList<>();
            }
            return data.mutedAuthors;
        }
        if (data.mutedAuthorsForSectionIdentifiers == null) {
            if (!create) {
                return null;
            }
            data.mutedAuthorsForSectionIdentifiers = new HashMap<>();
        }
        List<MutedAuthor> muted = data.mutedAuthorsForSectionIdentifiers.get(sectionId);
        if (muted == null && create) {
            muted = new ArrayList<>();
            data.mutedAuthorsForSectionIdentifiers.put(sectionId, muted);
        }
        return muted;
    }

    /**
     * Authors match by id; an author without an id matches by username.
     */
    private static int indexOf(List<MutedAuthor> list, MutedAuthor author) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MutedAuthor other = list.get(i);
                if (author.authorID != null ? author.authorID.equals(other.authorID)
                        : author.authorUsername != null && author.authorUsername.equals(other.authorUsername)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
