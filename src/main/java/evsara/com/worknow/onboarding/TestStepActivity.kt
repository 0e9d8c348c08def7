/*
 * Builds a Step from a bundled raw JSON resource and shows it through the base activity's
 * showStepOrFinish. Gson parses the JSON, with custom handling registered for Component.
 * refreshStep and submitStep are empty, so this activity returns no result. start launches it with
 * startActivity, not for a result.
 */
package evsara.com.worknow.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.GsonBuilder
import com.evsara.sgcore.lightbulb.Component
import com.evsara.sgcore.lightbulb.ComponentDeserializer
import com.evsara.sgcore.lightbulb.ComponentSerializer
import com.evsara.sgcore.lightbulb.Step
import java.io.BufferedReader
import java.io.InputStreamReader
import evsara.com.worknow.R

class TestStepActivity : AbsStepActivity() {

    override fun refreshStep() {
    }

    override fun submitStep(step: Step) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Read the json file from resource
        val inputStream = resources.openRawResource(R.raw.fake_lightbulb_step)
        val reader = BufferedReader(InputStreamReader(inputStream))

        //Convert json content to Java representation
        val step = reader.use { GsonBuilder()
                .registerTypeAdapter(Component::class.java, ComponentSerializer())
                .registerTypeAdapter(Component::class.java, ComponentDeserializer())
                .create()
                .fromJson(reader, Step::class.java) }

        showStepOrFinish(step)
    }

    companion object {

        fun start(caller: Activity) {
            val i = Intent(caller, TestStepActivity::class.java)
            caller.startActivity(i)
        }
    }
}
