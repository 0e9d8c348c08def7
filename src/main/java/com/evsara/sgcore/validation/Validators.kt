/*
 * Builds named validators with a small configuration DSL and wraps them as RxJava
 * ObservableOperators that check single API model objects or lists of them. The validator function
 * creates a RootValidator for a class and applies a rule-setting lambda to it. Validators pairs
 * each such validator with OperatorValidate for one object or OperatorValidateList for a list,
 * which also takes an emptyListOk flag. Some factories first check by identity that the caller
 * passed the expected StandardFields key. Others capture a value, such as the current time or a
 * group id, into the validator they build.
 */
package com.evsara.sgcore.validation

import androidx.annotation.VisibleForTesting
import com.evsara.sgcorex.api.StandardFields
import com.evsara.sgcorex.model.Company
import com.evsara.sgcorex.model.Group
import com.evsara.sgcorex.model.NewGroup
import com.evsara.sgcorex.model.Shift
import com.evsara.sgcorex.model.SpecialistPerformanceEntry
import com.evsara.sgcorex.model.identity.Client
import com.evsara.sgcorex.model.rimsky.GroupDetails
import com.evsara.sgcorex.model.rimsky.RimskyProfile
import com.evsara.sgcorex.model.rimsky.ShiftMissingOutcome
import com.evsara.sgcorex.model.rimsky.linkedshifts.ShiftDaySummary
import io.reactivex.ObservableOperator
import java.util.Date
import kotlin.reflect.KClass

internal val FAIL = false
private val PASS = true

/**
 * Note the argument order is swapped for RootValidator (class, then name); init runs with the new
 * instance as its receiver, so every rule it declares is registered before the validator is
 * returned to any caller.
 */
fun <ThisT : Any> validator(name: String, klass: KClass<ThisT>, init: RootValidator<ThisT>.() -> Unit): RootValidator<ThisT> {
    return RootValidator(klass, name).apply {
        init(this)
    }
}

object Validators {
    @JvmStatic
    fun forCompanySpecialistPerformance(queryKey: Any): OperatorValidate<Company> {
        // The key check runs before the validator is built, so a wrong key throws when the
        // operator is requested, not later while the stream is running.
        checkKey(StandardFields.CA_COMPANY_SPECIALIST_PERFORMANCE, queryKey)
        val validator = validator("forCompanySpecialistPerformance",
            Company::class) {
            notNull(Company::id)

            // every blocked worker entry must reference a worker with a valid id
            validateEach(Company::getBlockedWorkerEntries) {
                checkId(SpecialistPerformanceEntry::getWorker)
            }

            notNull(Company::getFavoritedWorkerEntries)
        }
        // Wraps the validator as a single-object operator with no emptyListOk argument, unlike
        // the list operators below.
        return OperatorValidate(validator)
    }

    @JvmStatic
    fun forCAGroupInfo(queryKey: Any): OperatorValidate<Group> {
        checkKey(StandardFields.CA_GROUP_INFO, queryKey)
        val validator = validator("forCAGroupInfo",
            Group::class) core@{
            notNull(Group::id)

            // These getters go through one warnIfNull call, apart from the notNull checks on the
            // id and the active shifts.
            warnIfNull(
                Group::getTitle,
                Group::getStartTime,
                Group::getEndTime,
                Group::getBillingRate,
                Group::getUniform
            )

            notNull(Group::getActiveShifts)
        }

        return OperatorValidate(validator)
    }

    @JvmStatic
    fun forGeneralClientFields(queryKey: Any): OperatorValidate<Client> {
        checkKey(StandardFields.CA_CLIENT_FIELDS, queryKey)
        // Instead of an inline block, the rules come from GeneralClientFieldsValidator, which the
        // signature of validator requires to be a RootValidator<Client>.() -> Unit.
        return OperatorValidate(validator("forGeneralClientFields", Client::class, GeneralClientFieldsValidator))
    }

    @JvmStatic
    fun operatorForRimskyGroup(): ObservableOperator<List<Group>, List<Group>> =
        OperatorValidateList(validatorForRimskyGroup(), emptyListOk = true)

    @JvmStatic
    fun operatorForNewGroup(): ObservableOperator<List<NewGroup>, List<NewGroup>> =
        OperatorValidateList(validatorForMainFragmentNewGroup(), emptyListOk = true)

    @JvmStatic
    @VisibleForTesting
    fun validatorForRimskyGroup() = validator(
        "for groups in past/upcoming shifts",
        Group::class, GroupValidator
    )

    @JvmStatic
    fun operatorForRimskyGroupsByDay(): ObservableOperator<List<Group>, List<Group>> =
        OperatorValidateList(validatorForRimskyMainFragmentGroup(), emptyListOk = true)

    @JvmStatic
    fun validatorForMainFragmentNewGroup() = validator(
        "For new groups from the find shifts fragment",
        NewGroup::class, NewGroupValidator
    )

    @JvmStatic
    fun validatorForRimskyMainFragmentGroup() = validator(
        "For groups from the find shifts fragment",
        Group::class, MainFragmentGroupRules
    )

    @JvmStatic
    fun operatorForRimskyShiftsMissingOutcomes(now: Date): ObservableOperator<List<ShiftMissingOutcome>, List<ShiftMissingOutcome>> =
        OperatorValidateList(validatorForRimskyShiftsMissingOutcomes(now), emptyListOk = true)

    @JvmStatic
    @VisibleForTesting
    fun validatorForRimskyShiftsMissingOutcomes(now: Date) = validator("for objects returned by /shifts-missing-outcomes/",
            ShiftMissingOutcome::class) {
            // we ONLY want this check for missing outcome for shifts that have already ended
            ensure(ShiftMissingOutcome::getEndTime) { eventEnd ->
                eventEnd.before(now)
            }
    }

    @JvmStatic
    fun operatorForShiftOutcomeCollection(): ObservableOperator<List<Shift>, List<Shift>> =
        OperatorValidateList(validatorForShiftOutcomeCollection(), emptyListOk = true)

    @JvmStatic
    @VisibleForTesting
    fun validatorForShiftOutcomeCollection() =
        validator("for shift outcome collection returned by shifts/",
            Shift::class, ShiftOutcomeCollectionValidator)

    @JvmStatic
    fun operatorForRimskyProfile(): ObservableOperator<RimskyProfile, RimskyProfile> =
        OperatorValidate(validatorForRimskyProfile())

    @JvmStatic
    @VisibleForTesting
    fun validatorForRimskyProfile() =
        validator("for profiles returned by /profile/{worker_id}", RimskyProfile::class, RimskyProfileRules)

    @JvmStatic
    fun operatorForGroupDetails(groupId: Int): ObservableOperator<GroupDetails, GroupDetails> =
        OperatorValidate(validatorForGroupDetails(groupId))

    @JvmStatic
    @VisibleForTesting
    fun validatorForGroupDetails(groupId: Int) =
        validator("GroupDetails Validator: groupid=$groupId", GroupDetails::class, GroupDetailsValidator)

    @JvmStatic
    fun operatorForShiftDaySummary(): ObservableOperator<List<ShiftDaySummary>, List<ShiftDaySummary>> =
        OperatorValidateList(validatorForShiftDaySummary(), false)

    @JvmStatic
    @VisibleForTesting
    fun validatorForShiftDaySummary() = validator(
        "for shift day summary from /worker/{worker_id}/group-in-series/{group_id}",
        ShiftDaySummary::class, ShiftDaySummaryValidator
    )

    // this checks the wiring, not the data; that is, that we're using the right
    // validator for this type
    private fun checkKey(expected: Any, actual: Any) {
        // This is a reference comparison, so a key that is equal to the expected one but a
        // different instance still throws.
        if (expected !== actual) {
            throw UnsupportedOperationException("You passed the wrong key in...")
        }
    }
}
