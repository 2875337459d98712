package app.ui.dynamicstore

import androidx.viewpager.widget.ViewPager

/** The store pager's page-change listener; each tab's feed loads when its page is made, so it does nothing more. */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener()
