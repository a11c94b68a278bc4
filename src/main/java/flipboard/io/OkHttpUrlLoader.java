/*
 * Turns each GlideUrl into a new OkHttpStreamFetcher that uses the client this loader was built
 * with.
 */
package flipboard.io;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public final DataFetcher getResourceFetcher(Object model, int width, int height) {
        GlideUrl url = (GlideUrl) model;
        return new OkHttpStreamFetcher(this.client, url);
    }
}
