package com.evsara.sgcore.validation

import com.evsara.sgcorex.model.Skill
import com.evsara.sgcorex.model.identity.Worker
import com.evsara.sgcorex.model.rimsky.RimskyProfile

internal object RimskyProfileRules: (RootValidator<RimskyProfile>) -> Unit {
    /**
     * At least one contact route among email, phone and officePhone must be present.
     */
    private val rimskyRule11 = { profile: RimskyProfile ->
        assert(profile.email, profile.phone, profile.officePhone).atLeast(1)
    }
    /**
     * Passes only when payPreferenceId xor payRateId evaluates to true.
     */
    private val rimskyRule13 = { profile: RimskyProfile ->
        (profile.payPreferenceId.xor(profile.payRateId)).assert { it }
    }

    override fun invoke(root: RootValidator<RimskyProfile>) = root.run {
        validate(RimskyProfile::getWorker) {
            checkId()
            notNull(Worker::getNameFirst, Worker::getNameLast, Worker::getEmail)
        }
        // A null skills list passes; each listed skill needs a name.
        validateEach(RimskyProfile::getSkills, nullable = true) {
            notNull(Skill::getName)
        }
        ensure(RimskyProfile::getAllStars) { it >= 0 }
        ensure(RimskyProfile::getPotentialEarnings) { it >= 0f }
        notNull(RimskyProfile::getShiftTotals)
        validate(nullable = false, root = rimskyRule11)
        validate(nullable = false, root = rimskyRule13)
    }

}
