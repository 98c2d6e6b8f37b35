package unnamed;

/**
 * Base of the media a post can carry (PhotoInfo).
 */
public class MediaItem {
}
