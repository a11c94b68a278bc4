package flipboard.util;

/**
 * A local image and the server address reserved for it, ready for FlapClient.uploadImage.
 */
public class ImageToUpload {
    public final String reservedUrl;
    public final String imagePath;

    public ImageToUpload(String reservedUrl, String imagePath) {
        this.reservedUrl = reservedUrl;
        this.imagePath = imagePath;
    }
}
