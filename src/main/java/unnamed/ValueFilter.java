/*
 * State filter over the blog store from AppComponents; it matches entries whose requirements
 * report isRequired and rejects false values.
 */
package unnamed;

import android.content.Context;

public class ValueFilter extends StateFilter {
   public ValueFilter(Context context, TaskScheduler scheduler) {
      super(AppComponents.getInstance(context, scheduler).getBlogStore());
   }

   @Override
   boolean matches(WorkEntry entry) {
      return entry.requirements.isRequired();
   }

   @Override
   boolean rejects(Object value) {
      // A non-Boolean value throws ClassCastException, and a null throws NullPointerException on
      // unboxing.
      return !(Boolean)value;
   }
}
