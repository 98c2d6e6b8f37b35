package com.pelmebex.blogit;

/**
 * The default page size equals the maximum, 500. A blog keeps at most one page of posts and one of
 * comments.
 */
public class Limits {
    public static final Integer MAX_PAGE_SIZE = 500;
    public static final Integer DEFAULT_PAGE_SIZE = MAX_PAGE_SIZE;
    public static final Integer MAX_POSTS_PER_BLOG = MAX_PAGE_SIZE;
    public static final Integer MAX_COMMENTS_PER_BLOG = MAX_PAGE_SIZE;
}
