@file:JvmName("SubStepActivityKt")

package evsara.com.worknow.onboarding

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
