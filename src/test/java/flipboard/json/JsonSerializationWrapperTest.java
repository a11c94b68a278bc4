/*
 * Checks two JSON behaviours, with Gson set up once for the class through initGson as the
 * application registers it. First, keys the model classes do not declare are kept in each object's
 * unknown elements and written back out. Second, a newline-delimited feed body is read one
 * FeedItem at a time through a JsonIterator that must be closed.
 */
package flipboard.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.model.UserState;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

/** The JSON rules the sync and feed jobs rest on, with the Gson set up as the application does. */
public class JsonSerializationWrapperTest {

    @BeforeClass
    public static void registerAsTheApplicationDoes() {
        // Runs once before all tests; the three classes registered here are the ones whose unknown
        // keys the first test reads back.
        JsonSerializationWrapper.initGson(TocSection.class, UserState.Data.class, UserState.MutedAuthor.class);
    }

    @Test
    public void unknownKeysOfUserStateSurviveReadAndWrite() {
        String json = "{\"success\":true,\"revision\":4,\"state\":{\"revision\":4,\"data\":{"
                + "\"futureSetting\":{\"a\":1},"
                + "\"tocSections\":[{\"remoteid\":\"flipboard/topic/science\",\"title\":\"Science\",\"serverOnly\":\"keep\"}],"
                + "\"mutedAuthors\":[{\"authorID\":\"7\",\"authorUsername\":\"dan\",\"avatarHint\":\"x\"}],"
                + "\"rateMeReply\":\"later\"}}}";
        UserState state = JsonSerializationWrapper.fromJson(json, UserState.class);
        // Known fields are edited before writing, so the round trip must carry both the edits and
        // the unknown keys.
        state.state.data.rateMeReply = "never";
        state.state.data.tocSections.get(0).title = "Sciences";

        UserState again = JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(state), UserState.class);
        UserState.Data data = again.state.data;
        assertEquals("never", data.rateMeReply);
        // A nested unknown object comes back as a map; its number is read through Number so the
        // check holds whatever numeric type the map stores.
        assertEquals(1, ((Number) ((Map<?, ?>) data.getUnknownElements().get("futureSetting")).get("a")).intValue());
        TocSection section = data.tocSections.get(0);
        assertEquals("Sciences", section.title);
        // Unknown keys are kept for each object, inside list elements as well as at the top level.
        assertEquals("keep", section.getUnknownElements().get("serverOnly"));
        UserState.MutedAuthor author = data.mutedAuthors.get(0);
        assertEquals("dan", author.authorUsername);
        assertEquals("x", author.getUnknownElements().get("avatarHint"));
    }

    @Test
    public void updateFeedStreamReadsItemByItem() {
        String body = "{\"type\":\"metadata\",\"sectionID\":\"flipboard/topic/science\"}\n"
                + "{\"type\":\"post\",\"id\":\"item-1\",\"title\":\"One\"}\n"
                + "{\"type\":\"post\",\"id\":\"item-2\",\"title\":\"Two\"}\n"
                + "{\"type\":\"metadata\",\"sectionID\":\"flipboard/topic/science\",\"EOS\":true}\n";
        // Each line of the body is one JSON object, and the iterator yields them in order,
        // metadata lines included.
        JsonIterator<FeedItem> items = JsonSerializationWrapper.iterateJson(
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), FeedItem.class);
        try {
            assertEquals("metadata", items.next().type);
            FeedItem first = items.next();
            // an item without a section writes and reads back
            assertEquals("item-1", JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(first), FeedItem.class).id);
            FeedItem second = items.next();
            assertEquals("Two", second.title);
            assertTrue(items.hasNext());
            // The last metadata line carries EOS, after which hasNext is false.
            assertTrue(items.next().EOS);
            assertFalse(items.hasNext());
        } finally {
            // Done in finally so the stream is released even when an assertion fails.
            items.close();
        }
    }
}
