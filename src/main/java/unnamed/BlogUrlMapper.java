package unnamed;

import com.pelmebex.blogit.LoadingStates;

/**
 * Maps a blog id String to LoadingStates.getPostsFetching(blogId). Input that is not a String
 * fails the cast. The mapper is shared through INSTANCE.
 */
public final class BlogUrlMapper implements MapFunction {

    @Override
    public final Object apply(Object value) {

        String blogId = (String) value;
        int initMarker = BlogFetchConfig.initMarker;
        LoadingStates states = LoadingStates.INSTANCE;
        Intrinsics.d(blogId, "blogId");
        String url = LoadingStates.getPostsFetching(blogId);
        return  url ;

    }

    private BlogUrlMapper() {
    }

    public static final BlogUrlMapper INSTANCE;

    static {
        BlogUrlMapper instance = new BlogUrlMapper();
        INSTANCE = instance;
    }

}
