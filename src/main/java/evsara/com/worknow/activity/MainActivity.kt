/*
 * Builds a four-tab pager for the worker's home, find work, upcoming work and profile screens,
 * with a custom view on each tab. Every page change, from a swipe or from showTab, goes through
 * onTabShown, which is the only place the profile loads. The home and find-shifts callbacks switch
 * tabs or open shift details, and an intent from makeIntent picks the first tab by its ordinal.
 * When the feedback manager says a request is due, a prompt opens in a dialog and the request is
 * recorded.
 */
package evsara.com.worknow.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.RequestCreator
import evsara.com.worknow.R
import evsara.com.worknow.adapter.MainPagerAdapter
import evsara.com.worknow.feedback.FeedbackManager
import evsara.com.worknow.findshifts.FindShiftsListFragment
import evsara.com.worknow.fragment.HomeFragment
import evsara.com.worknow.fragment.WorkNowBottomSheetFragment
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity
import evsara.com.worknow.util.Extras
import evsara.com.worknow.view.FeedbackPrompt

/**
 * The signed-in worker's main screen: home, find work, upcoming work and profile tabs.
 */
class MainActivity : WorkNowActivity(), HomeFragment.OnFragmentInteractionListener, FindShiftsListFragment.FindShiftsListListener {

    /**
     * Page order follows the declaration order, because pos() is the ordinal: HOME is page 0 and
     * MY_PROFILE is page 3, and intents carry pages as these numbers.
     */
    enum class MainTabIndex {
        HOME, FIND_WORK, UPCOMING_SHIFTS, MY_PROFILE;

        fun pos() = ordinal

        companion object {
            @JvmStatic
            fun defaultPage() = HOME
        }
    }

    private lateinit var adapter: MainPagerAdapter
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        adapter = MainPagerAdapter(supportFragmentManager, this)
        pager = findViewById(R.id.main_pager)
        // Setting the limit to the tab count (4) keeps every page's fragment alive while any other
        // page shows, so switching tabs doesn't destroy them.
        pager.offscreenPageLimit = MainTabIndex.values().size
        pager.adapter = adapter
        val tabs = findViewById<TabLayout>(R.id.main_tabs)
        tabs.setupWithViewPager(pager)
        for (i in 0 until adapter.count) tabs.getTabAt(i)?.customView = adapter.getTabView(i)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onTabShown(position)
        })
        // Only a fresh start reads the page extra, since a restored pager keeps its own page; with
        // no extra, page 0 (HOME) is used.
        if (savedInstanceState == null) showTab(MainTabIndex.values()[intent.getIntExtra(EXTRA_PAGE, MainTabIndex.defaultPage().pos())])
        // The listener reports only changes, so the page current at start, such as the default
        // page 0, gets no event; posting runs the check once after the pager's first layout.
        pager.post { onTabShown(pager.currentItem) }
        val feedback = FeedbackManager.getInstance(this)
        if (feedback.shouldShowFeedback()) {
            val prompt = FeedbackPrompt(this)
            // The prompt is given the dialog it sits in, and the request is recorded as soon as
            // the dialog shows.
            prompt.setHostingDialog(AlertDialog.Builder(this).setView(prompt).show())
            feedback.setFeedbackWasRequested(this)
        }
    }

    override fun thisActivityRequiresLogin() = true

    private fun showTab(tab: MainTabIndex) {
        pager.currentItem = tab.pos()
    }

    /** The profile cards fill in only once their tab shows. */
    private fun onTabShown(position: Int) {
        // Nothing loads while the adapter has not yet created the profile fragment.
        if (position == MainTabIndex.MY_PROFILE.pos()) adapter.profileFragment?.loadProfileData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The home tab asks for location permission through this activity.
        if (requestCode == Extras.PERMISSION_LOCATION_REQUEST_CODE) adapter.homeFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun loadImage(url: String): RequestCreator = loadImageFromURL(this, url)

    fun showSheet(@LayoutRes layout: Int) {
        WorkNowBottomSheetFragment().apply { layoutResId = layout }.show(supportFragmentManager, null)
    }

    override fun onFindShiftsButtonPressed() {
        showTab(MainTabIndex.FIND_WORK)
        // The tab switch comes first; then the find work fragment, if it exists, starts browsing.
        adapter.findWorkFragment?.browseShiftsPressed()
    }

    override fun onTimeCardShiftModelPressed(group_id: Int?) {
        // A null group id opens nothing.
        group_id?.let { ShiftDetailsActivity.startFromTimecardLinkTap(this, it) }
    }

    override fun onSuggestedShiftModelPressed(group_id: Int?) {
        group_id?.let { ShiftDetailsActivity.start(this, it) }
    }

    override fun onSuggestedShiftsBottomButtonPressed() = onFindShiftsButtonPressed()

    override fun onProfileLinkClicked() = showTab(MainTabIndex.MY_PROFILE)

    companion object {
        private const val EXTRA_PAGE = "page"
        const val EXTRA_BROWSE_JOBS = "browseJobs"

        /** @param browseJobs opens the find work tab on the jobs list */
        @JvmStatic
        fun makeIntent(context: Context, page: MainTabIndex, browseJobs: Boolean): Intent =
                Intent(context, MainActivity::class.java)
                        .putExtra(EXTRA_PAGE, page.pos())
                        .putExtra(EXTRA_BROWSE_JOBS, browseJobs)

        @JvmStatic
        fun startMainActivityWithClearTop(caller: android.app.Activity) {
            // Opens HOME without browsing jobs; CLEAR_TOP finishes any screens above an existing
            // MainActivity in the task.
            caller.startActivity(makeIntent(caller, MainTabIndex.defaultPage(), false).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }
}
