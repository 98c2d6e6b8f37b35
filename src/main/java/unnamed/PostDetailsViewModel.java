/*
 * View model that exposes one blog post's details from PostRepository. loadPostDetails tells the
 * repository which account, blog and post to select. getPostDetails returns LiveData that switches
 * to the repository's post query only once the database reports ready. While the ready flag is
 * false the switch target is null, so observers receive no new values.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.pelmebex.blogit.viewmodel.db.entity.PostDetails;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PostDetailsViewModel extends AndroidViewModel {
   private final PostRepository postRepository;
   private final String tag;

   public PostDetailsViewModel(Application application) {
      super(application);
      Intrinsics.checkNotNullParameter(application, "application");
      this.tag = PostDetailsViewModel.class.getName();
      this.postRepository = new PostRepository(application);
   }

   /**
    * Switch function for getPostDetails: true picks the repository's local-id query, and false
    * yields null, which switchMap treats as having no source.
    */
   public static LiveData selectPostDetails(PostDetailsViewModel viewModel, Boolean ready) {
      Intrinsics.checkNotNullParameter(viewModel, "this$0");
      Intrinsics.checkNotNullExpressionValue(ready, "it");
      LiveData details;
      if (ready) {
         details = viewModel.postRepository.getPostByLocalId();
      } else {
         details = null;
      }

      return details;
   }

   public final LiveData<PostDetails> getPostDetails() {
      // Each call builds a new switchMap LiveData over the database-ready flag, so repeated calls
      // return distinct instances.
      LiveData details = Transformations.switchMap(this.postRepository.getDbReadyData(), (Function1<Boolean, LiveData<PostDetails>>) ready -> selectPostDetails(this, ready));
      Intrinsics.checkNotNullExpressionValue(details, "switchMap(postRepository.getDbReady())\n        {\n            if (it)\n                postRepository.postDetails\n            else\n                null\n        }");
      return details;
   }

   public final void loadPostDetails(String accountId, String blogId, int postId) {
      Intrinsics.checkNotNullParameter(accountId, "accountId");
      Intrinsics.checkNotNullParameter(blogId, "blogId");
      this.postRepository.selectBlogWithPostId(accountId, blogId, postId);
   }
}
