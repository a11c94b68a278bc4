/*
 * State of the content-server stand-in (stubs/server): users, sections, items, magazines and what
 * requests did to them. It starts from data.json; FlapServer reads and changes it while holding
 * its lock, and tests read it through FlapServer.state().
 */
package flap.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerState {
    public List<UserRec> users = new ArrayList<>();
    public List<SectionRec> sections = new ArrayList<>();
    public List<ItemRec> items = new ArrayList<>();
    public List<MagazineRec> magazines = new ArrayList<>();
    public List<ProviderAccount> providerAccounts = new ArrayList<>();
    public List<String> defaultSections = new ArrayList<>();
    /** Api client key by device type, served as apiClients.json. */
    public Map<String, String> apiClients = new LinkedHashMap<>();
    /** Plain pages by path, e.g. the account help page that config.json names. */
    public Map<String, Page> pages = new LinkedHashMap<>();

    // What requests made
    public List<CommentRec> comments = new ArrayList<>();
    public List<ShareRec> shares = new ArrayList<>();
    public List<Map<String, String>> flags = new ArrayList<>();
    /** Long URL by short code. */
    public Map<String, String> shortLinks = new LinkedHashMap<>();
    /** Of a short link made with an intent (a gift): "intent" and the "context.*" fields, by short code. */
    public Map<String, Map<String, String>> linkIntents = new LinkedHashMap<>();
    /** Uploaded images by path; a reserved path holds null until its upload arrives. */
    public transient Map<String, Upload> uploads = new LinkedHashMap<>();
    public int adQueries;
    /** Ad impressions, clicks and metrics as sent: "event" is impression, click or metric. */
    public List<Map<String, String>> adEvents = new ArrayList<>();
    public int usageUploads;
    public int usageEvents;
    /** While set, flap answers 418 with this reason. */
    public String maintenanceReason;
    /** While set, feed updates are held back by the governor with this alert and its help link. */
    public String governorAlert;
    public String governorLink;
    public int nextId = 10000;

    public static class UserRec {
        public int userid;
        /** username, email and password are null for a user without an account. */
        public String username;
        public String email;
        public String password;
        public String name;
        public String description;
        public String imageURL;
        public boolean confirmedEmail;
        public boolean privateProfile;
        public long createdTime;
        public boolean signedIn;
        public List<Integer> following = new ArrayList<>();
        public List<Integer> blocked = new ArrayList<>();
        /** Connected services other than the account itself. */
        public List<ServiceAccount> services = new ArrayList<>();
        public List<String> saved = new ArrayList<>();
        public List<String> readItems = new ArrayList<>();
        public List<Map<String, String>> preferences = new ArrayList<>();
        public List<String> registrationIds = new ArrayList<>();
        public List<String> installedApps = new ArrayList<>();
        public List<String> apiTokens = new ArrayList<>();
        /** Invite token by magazine target, from invite links the user opened. */
        public Map<String, String> pendingInvites = new LinkedHashMap<>();
        /** Revision 0: no state yet. */
        public int stateRevision;
        public JsonObject stateData;
        public List<Notification> notifications = new ArrayList<>();
        public int unread;

        public boolean hasAccount() {
            return email != null;
        }

        public String displayName() {
            return name != null ? name : username != null ? username : "User " + userid;
        }

        /** The remote ids of the sections in the user's synced state. */
        public List<String> followedSections() {
            List<String> ids = new ArrayList<>();
            JsonArray toc = stateData != null && stateData.has("tocSections") && stateData.get("tocSections").isJsonArray()
                    ? stateData.getAsJsonArray("tocSections") : new JsonArray();
            for (JsonElement section : toc) {
                if (section.isJsonObject() && section.getAsJsonObject().has("remoteid")) {
                    ids.add(section.getAsJsonObject().get("remoteid").getAsString());
                }
            }
            return ids;
        }
    }

    public static class ServiceAccount {
        public String service;
        public String serviceUserid;
        public String screenname;
        public String name;
    }

    public static class SectionRec {
        public String remoteid;
        public String title;
        public String feedType;
        public String category;
        public String description;
        public String imageColor;
        /** Set for a verified source: the kind of check its name shows. */
        public String verifiedType;
        /** The sections its title picker lists (remote ids). */
        public List<String> subsections = new ArrayList<>();
    }

    public static class ItemRec {
        public String id;
        public String type;
        public String title;
        public String excerptText;
        /** A flipper's comment. */
        public String text;
        public String authorDisplayName;
        public String sourceDomain;
        /** Null: the stand-in's own article page. */
        public String sourceURL;
        public String imageColor;
        public String imageURL;
        public long dateCreated;
        public List<String> sections = new ArrayList<>();
        /** Video and audio items: the media address, and for videos the service that hosts them. */
        public String url;
        public String videoService;
        public int duration;
        /** A metered item of a paying service. */
        public boolean meteringEnabled;
        public String contentService;
        /** Set on an item flipped into a magazine. */
        public Integer flippedBy;
        /** The item a flip was made of. */
        public String flipOf;
        public List<Integer> likedBy = new ArrayList<>();
    }

    public static class MagazineRec {
        public int id;
        public int owner;
        public String title;
        public String description;
        public String visibility = "public";
        public String category;
        public boolean contributorsCanInvite;
        public List<Integer> contributors = new ArrayList<>();
        /** Item ids, newest first. */
        public List<String> items = new ArrayList<>();
        public String coverItemId;
        public String imageURL;
        public String link;
        public List<String> inviteTokens = new ArrayList<>();

        public String remoteid() {
            return "flipboard/magazine/" + id;
        }

        public String target() {
            return "magazine-" + id;
        }

        public boolean canFlip(int userid) {
            return owner == userid || contributors.contains(userid);
        }
    }

    public static class ProviderAccount {
        public String service;
        public String token;
        public String serviceUserid;
        public String name;
        public String email;
        /** The user the account signs in as; null until a sign-in creates one. */
        public Integer userid;
    }

    public static class Notification {
        public String id;
        public int from;
        /** like, comment, follow, flip, invite */
        public String type;
        public String text;
        public String itemId;
        public Integer magazineId;
        public long dateCreated;
    }

    public static class CommentRec {
        public String id;
        /** The item or comment commented on. */
        public String oid;
        public int userid;
        public String text;
        public long dateCreated;
        public List<String> links = new ArrayList<>();
    }

    public static class ShareRec {
        public String oid;
        public int userid;
        public String service;
        public String text;
        public long dateCreated;
    }

    public static class Page {
        public String title;
        public String body;
    }

    public static class Upload {
        public final String contentType;
        public final byte[] data;

        public Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static ServerState load(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            ServerState state = new Gson().fromJson(reader, ServerState.class);
            state.uploads = new LinkedHashMap<>();
            for (UserRec user : state.users) {
                state.nextId = Math.max(state.nextId, user.userid + 1);
            }
            return state;
        }
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public UserRec user(int userid) {
        for (UserRec user : users) {
            if (user.userid == userid) {
                return user;
            }
        }
        return null;
    }

    public UserRec user(String userid) {
        try {
            return userid == null ? null : user(Integer.parseInt(userid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** By user name or e-mail address, either case. */
    public UserRec userByLogin(String login) {
        for (UserRec user : users) {
            if (login != null && (login.equalsIgnoreCase(user.username) || login.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    public SectionRec section(String remoteid) {
        for (SectionRec section : sections) {
            if (section.remoteid.equals(remoteid)) {
                return section;
            }
        }
        return null;
    }

    public ItemRec item(String id) {
        for (ItemRec item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The first item that is not a flip with this source URL. */
    public ItemRec itemByUrl(String url, String base) {
        for (ItemRec item : items) {
            if (item.flippedBy == null && url != null && url.equals(sourceUrl(item, base))) {
                return item;
            }
        }
        return null;
    }

    public static String sourceUrl(ItemRec item, String base) {
        String url = item.sourceURL != null ? item.sourceURL : "/articles/" + item.id;
        return url.startsWith("/") ? base + url : url;
    }

    public MagazineRec magazine(int id) {
        for (MagazineRec magazine : magazines) {
            if (magazine.id == id) {
                return magazine;
            }
        }
        return null;
    }

    /** By target or remote id. */
    public MagazineRec magazineByTarget(String target) {
        for (MagazineRec magazine : magazines) {
            if (target != null && (target.equals(magazine.target()) || target.equals(magazine.remoteid()))) {
                return magazine;
            }
        }
        return null;
    }

    public MagazineRec magazineOfItem(String itemId) {
        for (MagazineRec magazine : magazines) {
            if (magazine.items.contains(itemId)) {
                return magazine;
            }
        }
        return null;
    }

    public ProviderAccount providerAccount(String service, String token) {
        for (ProviderAccount account : providerAccounts) {
            if (account.service.equals(service) && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    public CommentRec comment(String id) {
        for (CommentRec comment : comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    /** A new user without an account, as the app's first update makes one. */
    public UserRec newUser() {
        UserRec user = new UserRec();
        user.userid = nextId();
        user.createdTime = now();
        users.add(user);
        return user;
    }

    public void notify(UserRec to, UserRec from, String type, String text, String itemId, Integer magazineId) {
        if (to == null || from == null || to == from || to.blocked.contains(from.userid)) {
            return;
        }
        Notification notification = new Notification();
        notification.id = "notification-" + nextId();
        notification.from = from.userid;
        notification.type = type;
        notification.text = text;
        notification.itemId = itemId;
        notification.magazineId = magazineId;
        notification.dateCreated = now();
        to.notifications.add(0, notification);
        to.unread++;
    }

    /** Ad impressions, clicks or metrics recorded so far. */
    public synchronized int adEventCount(String event) {
        int count = 0;
        for (Map<String, String> recorded : adEvents) {
            if (event.equals(recorded.get("event"))) {
                count++;
            }
        }
        return count;
    }
}
