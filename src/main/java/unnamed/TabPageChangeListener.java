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
   public void onPageScrollStateChanged(int value) {
   }

   /**
    * Maps the page index to a tab: 0 is POSTS, 1 is COMMENTS (STATS while the comments tab is
    * hidden), 2 is STATS.
    */
   @Override
   public void onPageSelected(int index) {
      String tab = this.fragment.tabAt(index);

      this.fragment.viewModel.selectTab(tab);
   }
}
