package unnamed

/**
 * An uploaded photo: the URL that replaces the local image in the post, and its size.
 */
data class PhotoResult(val description: String?, val url: String, val width: Int, val height: Int)
