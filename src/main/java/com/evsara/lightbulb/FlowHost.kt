/*
 * Contract that the screen hosting StepFragment implements. StepFragment hands it a filled step or
 * the labels of missing fields, and widgets ask it for media, passing a PhotoRequesterCallback to
 * get the result.
 */
package com.evsara.lightbulb

import com.evsara.sgcore.lightbulb.Step
import com.evsara.sgcore.lightbulb.SubStep

interface FlowHost {
	fun submitStep(step: Step)
	fun requestMissingFields(fields: List<String>)
	fun selectPhoto(callback: PhotoRequesterCallback)
	fun takePhoto(callback: PhotoRequesterCallback)
	fun selectVideo(callback: PhotoRequesterCallback)
	fun recordAudio(callback: PhotoRequesterCallback)
	fun takeVideo(callback: PhotoRequesterCallback)
	fun onComponentClicked(componentTitle: String, url: String?)
	fun showSubStep(step: Step, componentName: String)
	fun showSubStepEditor(step: Step, componentName: String, values: List<SubStep.Value>, position: Int)
}
