/*
 * Shows a list of skill names for a specialist and reports how many were shown to analytics. The
 * companion's start turns Skill objects into their names and passes them through the launching
 * Intent. onCreate reads them back and hands them to SkillsListAdapter.
 */
package evsara.com.worknow.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.evsara.sgcorex.model.Skill
import evsara.com.worknow.R
import evsara.com.worknow.activity.WorkNowActivity
import evsara.com.worknow.util.Analytics

class SkillsActivity : WorkNowActivity() {

    private var mSkillNames: List<String>? = null

    override fun thisActivityRequiresLogin(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skills)
        // Only start puts this extra, so the !! below needs the activity to be launched through
        // it.
        mSkillNames = intent.getStringArrayListExtra(EXT_LIST_OF_SKILL_NAMES)

        val list = findViewById<ListView>(R.id.list)
        list.adapter = SkillsListAdapter(this, mSkillNames!!)

        // Analytics
        val event = Analytics.AnalyticEvent.VIEWED_SKILLS
        // The count comes from the adapter, so it equals the number of names passed in.
        val numSkillsViewed = list.adapter.count
        Analytics.trackSkills(this@SkillsActivity, event, numSkillsViewed)
    }

    companion object {

        private val EXT_LIST_OF_SKILL_NAMES = "list of skills for specialist"

        fun start(caller: Activity, skills: List<Skill>) {
            val intent = Intent(caller, SkillsActivity::class.java)
            val namesOfSkills = ArrayList<String>(skills.size)

            skills.mapTo(namesOfSkills) { it.name }

            intent.putStringArrayListExtra(EXT_LIST_OF_SKILL_NAMES, namesOfSkills)

            // kill animation
            caller.overridePendingTransition(0, 0)
            caller.startActivity(intent)
        }
    }

}
