package com.pelmebex.blogit.ui.comments;

/**
 * Declares no members and only marks types.
 */
interface CommentsMarker {
    // marker only
}
