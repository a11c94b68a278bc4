/*
 * Ties the video player's life to the TextureView's surface: a new surface starts preparation and
 * a destroyed one releases the player.
 */
package flipboard.gui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class FLFlippableVideoView$2 implements TextureView.SurfaceTextureListener {
    final FLFlippableVideoView view;

    FLFlippableVideoView$2(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.view.surface = new Surface(surfaceTexture);
        // prepare does nothing until a surface exists, so this call starts player setup for a file
        // that was set earlier.
        this.view.prepare();
    }

    @Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.view.surface = null;
        this.view.release();
        // Returning true lets the TextureView release the SurfaceTexture itself, because no more
        // frames will be drawn to it.
        return true;
    }

    @Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
