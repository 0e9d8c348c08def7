/*
 * Declares the checks a RimskyProfile must pass, as a function object invoked with a
 * RootValidator; inside root.run each call is a check on that validator, covering the worker, its
 * skills, numeric bounds, shift totals and the nested shift-totals and location rules.
 */
package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Skill
import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.model.rimsky.RimskyProfile

internal object RimskyProfileRules: (RootValidator<RimskyProfile>) -> Unit {
    override fun invoke(root: RootValidator<RimskyProfile>) = root.run {
        validate(RimskyProfile::getWorker) {
            checkId()
            notNull(Worker::getNameFirst, Worker::getNameLast, Worker::getEmail)
        }
        validateEach(RimskyProfile::getSkills, true) {
            notNull(Skill::getName)
        }
        // Both bounds accept zero, so only negative values fail.
        ensure(RimskyProfile::getAllStars) { it >= 0 }
        ensure(RimskyProfile::getPotentialEarnings) { it >= 0f }
        notNull(RimskyProfile::getShiftTotals)
        validate(RimskyProfileShiftTotals, false, ShiftTotalsRules)
        validate(RimskyProfileLocation, false, RimskyProfileLocationRules)
    }

}
