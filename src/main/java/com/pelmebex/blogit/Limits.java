package com.pelmebex.blogit;

/**
 * The default page size equals the maximum, 500.
 */
public class Limits {
    public static final Integer MAX_PAGE_SIZE = 500;
    public static final Integer DEFAULT_PAGE_SIZE = MAX_PAGE_SIZE;
}
