package evsara.com.worknow.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evsara.sgcore.lightbulb.Step
import com.evsara.sgcore.lightbulb.SubStep
import com.evsara.sgcore.lightbulb.SubStepFragment
import com.evsara.sgcorex.util.toArrayList
import evsara.com.worknow.R
import evsara.com.worknow.util.SGViewUtils

/**
 * Intent extra key for this [android.app.Activity]
 * This is required for the component that called the [android.app.Activity] so that the
 * result can be handled and added to the correct component.
 *
 */
const val EXT_CALLER_COMPONENT_NAME = "component_name"

/**
 * Intent extra key for this [android.app.Activity]
 * The sub step that this [android.app.Activity] should show
 *
 */
const val EXT_SUB_STEP = "sub_step"

/**
 * Intent extra key for this [android.app.Activity]
 * The data that this [android.app.Activity] shall use to populate the [com.evsara.sgcore.lightbulb.SubStepFragment]
 *
 */
const val EXT_SUB_STEP_VALUES = "step_values"

/**
 * When launching this [android.app.Activity] in edit mode, the intent extra key
 * that contains the position of the values that you are editing
 *
 */
const val EXT_EDITED_POSITION = "edited_position"

/**
 * Request value for adding a [com.evsara.sgcore.lightbulb.Component] field
 * to a [com.evsara.sgcore.lightbulb.Step]
 *
 */
const val REQUEST_SUB_STEP = 1001

/**
 * Request value for editing a [com.evsara.sgcore.lightbulb.Component] field
 * that was previously added to the [com.evsara.sgcore.lightbulb.Step]
 *
 */
const val REQUEST_SUB_STEP_EDITOR = 1002

/**
 * Shows one sub step and returns the entered values to the caller as an activity result.
 */
class SubStepActivity : AbsStepActivity() {

    private var mEditedPosition: Int = -1
    private var isEditing: Boolean = false
    private var mComponentName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mComponentName = intent.getStringExtra(EXT_CALLER_COMPONENT_NAME)
        val subStep = intent.getSerializableExtra(EXT_SUB_STEP) as Step

        // Edit mode is decided by the values extra alone; a missing position leaves -1.
        if (intent.hasExtra(EXT_SUB_STEP_VALUES)) {
            isEditing = true
            mEditedPosition = intent.getIntExtra(EXT_EDITED_POSITION, -1)

            // startEditor stores an ArrayList of values under this key.
            val values = intent.getSerializableExtra(EXT_SUB_STEP_VALUES) as List<SubStep.Value>
            mStepFragment = SubStepFragment.editInstance(subStep, values)
        } else {
            mStepFragment = SubStepFragment.newInstance(subStep)
        }

        // Rebuilds the options menu now that mStepFragment is assigned.
        invalidateOptionsMenu()
        title = subStep.text

        // The first fragment is not put on the back stack.
        SGViewUtils.slideInFragment(this, mStepFragment, R.id.step_container, false, SGViewUtils.SlideDirection.RIGHT_TO_LEFT)
    }

    override fun refreshStep() {
        mStep?.let { SubStepFragment.newInstance(it) }
    }

    override fun submitStep(step: Step) {
        //Get the values of the contained fields
        val values = step.components.filter { it.isInputField() }
                .map { it -> SubStep.Value(it) }

        //Pass them back to the caller
        val data = Intent()
        data.putExtra(EXT_SUB_STEP_VALUES, values.toArrayList())
        // The caller uses the component name to route the values to the right component, and the
        // position to know which entry was edited.
        data.putExtra(EXT_CALLER_COMPONENT_NAME, mComponentName)
        if (isEditing) {
            data.putExtra(EXT_EDITED_POSITION, mEditedPosition)
        }

        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {

        /**
         * Adding a new entry; the result comes back with REQUEST_SUB_STEP.
         */
        fun start(caller: Activity, step: Step, name: String) {
            val i = Intent(caller, SubStepActivity::class.java)
            i.putExtra(EXT_SUB_STEP, step)
            i.putExtra(EXT_CALLER_COMPONENT_NAME, name)
            caller.startActivityForResult(i, REQUEST_SUB_STEP)
        }

        /**
         * Editing an existing entry; the result comes back with REQUEST_SUB_STEP_EDITOR and the
         * same position.
         */
        fun startEditor(caller: Activity, step: Step, name: String, values: MutableList<SubStep.Value>, editedPosition: Int) {
            val i = Intent(caller, SubStepActivity::class.java)
            i.putExtra(EXT_SUB_STEP, step)
            i.putExtra(EXT_CALLER_COMPONENT_NAME, name)
            i.putExtra(EXT_EDITED_POSITION, editedPosition)
            i.putExtra(EXT_SUB_STEP_VALUES, values.toArrayList())
            caller.startActivityForResult(i, REQUEST_SUB_STEP_EDITOR)
        }
    }
}
