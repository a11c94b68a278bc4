package flipboard.service.audio;

/**
 * What MediaPlayerService plays: the stream URL and what the player notification shows of it.
 */
public class Song {
    public final String url;
    public final String title;
    public final String album;
    public final String imageUrl;
    public final String description;

    public Song(String url, String title, String album, String imageUrl, String description) {
        this.url = url;
        this.title = title;
        this.album = album;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    @Override
    public String toString() {
        return title + " (" + url + ")";
    }
}
