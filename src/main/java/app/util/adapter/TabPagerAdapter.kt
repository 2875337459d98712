/*
 * Backs a ViewPager with fragments and titles supplied in order through addFragment, and exposes
 * them by position. Item ids come from the lowercased title. That id fixes the tag
 * FragmentPagerAdapter gives each page, so getFragment can find a restored page again. Only the
 * current page is resumed; the others stay started.
 */
package app.util.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments with tab titles. Each page's item id is [keyFor] its name, so a page the
 * FragmentManager restored can be found again with [getFragment] and reused.
 */
class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Kept parallel with titles, so index i of both is page i; add pages only through addFragment.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
    }

    /**
     * Does not lowercase: to match getItemId, pass the lowercased title. Null and empty names both
     * hash "" and give 0.
     */
    fun keyFor(name: String?): Long = (name ?: "").hashCode().toLong()

    /** The position of the page titled [name] (case aside), or -1. */
    fun getPositionOf(name: String?): Int = titles.indexOfFirst { it.equals(name, ignoreCase = true) }

    /**
     * Returns the same instance on every call; FragmentPagerAdapter asks for it only when no
     * fragment with the page's tag exists yet.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Titles that differ only in case get the same id, and so the same fragment tag.
     */
    override fun getItemId(position: Int): Long = keyFor(titles[position]?.lowercase())

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    companion object {
        /** The page FragmentPagerAdapter added to [fm] for pager [viewPagerId] under item id [key], if any. */
        fun getFragment(fm: FragmentManager, viewPagerId: Int, key: Long): Fragment? =
            fm.findFragmentByTag("android:switcher:$viewPagerId:$key")
    }
}
