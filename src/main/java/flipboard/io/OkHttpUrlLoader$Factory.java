/*
 * Creates OkHttpUrlLoader instances for Glide. Every loader from one factory shares a single
 * client: the one passed in, or a process-wide default created on first use.
 */
package flipboard.io;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader$Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * volatile so that other threads see a fully built client after the double-checked creation
     * below.
     */
    private static volatile OkHttpClient sharedClient;
    private OkHttpClient client;

    private static OkHttpClient getSharedClient() {
        // The first check skips locking once the client exists. The second check, inside the lock,
        // stops two threads from each creating one.
        if (sharedClient == null) {
            synchronized(OkHttpUrlLoader$Factory.class) {
                if (sharedClient == null) {
                    sharedClient = new OkHttpClient();
                }
            }
        }

        return sharedClient;
    }

    public OkHttpUrlLoader$Factory() {
        this(getSharedClient());
    }

    public OkHttpUrlLoader$Factory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public final ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factory) {
        // Each call returns a new loader that reuses this factory's client.
        return new OkHttpUrlLoader(client);
    }

    @Override
    public final void teardown() {
        // The client may be shared, so it is left open.
    }
}
