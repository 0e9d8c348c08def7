/*
 * Pages through a list of WelcomeTutorialModel items passed in the launch intent, one
 * WelcomePageFragment per item, with tab dots following the pager. Each page that is selected has
 * its idToSave, when present, stored in AppPrefs as seen. Next moves forward one page and finishes
 * on the last page, while skip finishes at once.
 */
package evsara.com.worknow.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.evsara.sgcore.api.microservices.featureawareness.WelcomeTutorialModel
import com.evsara.sgcore.view.SGButton

import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.util.AppPrefs

class WelcomeActivity : WorkNowActivity(), ViewPager.OnPageChangeListener {

    private lateinit var appPrefs: AppPrefs
    var arrayListOfModels = arrayListOf<WelcomeTutorialModel>()
    private var skipAndNextButton = false
    /**
     * Stays true until the first scroll callback with zero offset, which then records the starting
     * page as seen.
     */
    var first = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_welcome)
        appPrefs = AppPrefs(this)
        intent?.extras?.let {
            // When extras exist they must carry the model list, because the non-null assertion
            // throws otherwise. Without extras the list stays empty.
            arrayListOfModels = it.getParcelableArrayList(WELCOME_TUTORIAL_MODEL_LIST)!!
            skipAndNextButton = it.getBoolean(SKIP_AND_NEXT_BUTTON)
        }
        val adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): WelcomePageFragment {
                return WelcomePageFragment.newInstance(arrayListOfModels[position])
            }

            override fun getCount(): Int {
                return arrayListOfModels.size
            }
        }
        findViewById<ViewPager>(R.id.welcome_view_pager).adapter = adapter
        findViewById<ViewPager>(R.id.welcome_view_pager).addOnPageChangeListener(this)

        val mPageTabs = findViewById<TabLayout>(R.id.welcome_pager_progress)
        // Passing true keeps the tab dots in step when the adapter's data changes.
        mPageTabs.setupWithViewPager(findViewById<ViewPager>(R.id.welcome_view_pager), true)

        findViewById<SGButton>(R.id.welcome_next_btn).setOnClickListener {
            if (isLastPage()) {
                finish()
            } else {
                // Moves forward one page with a smooth scroll. The page change callbacks then
                // record that page and update the button text.
                findViewById<ViewPager>(R.id.welcome_view_pager).setCurrentItem(findViewById<ViewPager>(R.id.welcome_view_pager).currentItem + 1, true)
            }
        }
        findViewById<SGButton>(R.id.welcome_skip_btn).setOnClickListener {
            finish()
        }

        if (arrayListOfModels.size <= 1)
            // With one page or none there is nothing to skip. INVISIBLE still keeps the button's
            // space in the layout.
            findViewById<SGButton>(R.id.welcome_skip_btn).visibility = View.INVISIBLE
        else
            findViewById<SGButton>(R.id.welcome_skip_btn).visibility = View.VISIBLE
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (first && positionOffset == 0.0f && positionOffsetPixels == 0) {
            onPageSelected(0) // mark the first page as seen
            first = false
        }
        if (isLastPage()) {
            // For example, with three pages the button shows welcome_next on positions 0 and 1 and
            // done on position 2, while a single page shows got_it.
            findViewById<SGButton>(R.id.welcome_next_btn).text = getString(if (arrayListOfModels.size <= 1) R.string.got_it else R.string.done)
        } else {
            findViewById<SGButton>(R.id.welcome_next_btn).text = getString(R.string.welcome_next)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Models without an idToSave are shown but not recorded.
        arrayListOfModels[position].idToSave?.let { appPrefs.setSeenFeatureAwareness(it) }
    }

    private fun isLastPage(): Boolean {
        // With an empty list this compares against -1, so it is never true.
        return findViewById<ViewPager>(R.id.welcome_view_pager).currentItem == arrayListOfModels.size - 1
    }

    override fun thisActivityRequiresLogin(): Boolean {
        return false
    }

    companion object {
        private const val WELCOME_TUTORIAL_MODEL_LIST = "WELCOME_TUTORIAL_MODEL_LIST"
        private const val SKIP_AND_NEXT_BUTTON = "SKIP_AND_NEXT_BUTTON"

        /**
         * skipAndNextButton defaults to false and is stored as an intent extra next to the bundled
         * list.
         */
        fun startWithPassedInListOfFeatureAwareness(caller: Activity, list: ArrayList<WelcomeTutorialModel>, skipAndNextButton: Boolean = false) {
            val intent = Intent(caller, WelcomeActivity::class.java)

            intent.putExtra(SKIP_AND_NEXT_BUTTON, skipAndNextButton)

            val bundle = Bundle()
            bundle.putParcelableArrayList(WELCOME_TUTORIAL_MODEL_LIST, list)
            intent.putExtras(bundle)

            caller.startActivity(intent)
        }
    }

}
