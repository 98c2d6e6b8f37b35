package unnamed;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
   final BlogTabsFragment fragment;

   TabPageChangeListener(BlogTabsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void b(int value) {
   }

   /**
    * Maps the page index to a tab: 1 is COMMENTS, 2 is STATS, and any other index, including 0, is
    * POSTS.
    */
   @Override
   public void c(int index) {
      String tab;
      if (index == 2) {
         tab = "STATS";
      } else if (index == 1) {
         tab = "COMMENTS";
      } else {
         tab = "POSTS";
      }

      this.fragment.viewModel.selectTab(tab);
   }
}
