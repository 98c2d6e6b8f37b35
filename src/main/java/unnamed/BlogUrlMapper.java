/*
 * Stateless singleton Function that turns a blog id string into the Boolean LiveData that
 * LoadingStates.getPostsFetching returns for that id. Callers share INSTANCE because the
 * constructor is private.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.pelmebex.blogit.LoadingStates;

import kotlin.jvm.internal.Intrinsics;

public final class BlogUrlMapper implements Function<String, LiveData<Boolean>> {

    @Override
    public final LiveData<Boolean> apply(String value) {

        String blogId = (String) value;
        // A null blogId throws here, before any lookup runs.
        Intrinsics.checkNotNullExpressionValue(blogId, "blogId");
        LiveData<Boolean> url = LoadingStates.getPostsFetching(blogId);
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
