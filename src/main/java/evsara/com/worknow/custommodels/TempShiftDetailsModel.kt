/*
 * Pairs a GroupDetails value with a ShiftState in one holder.
 */
package evsara.com.worknow.custommodels

import com.evsara.sgcorex.model.rimsky.GroupDetails
import evsara.com.worknow.shiftdetail.ShiftState

class TempShiftDetailsModel(val groupDetails: GroupDetails, val shiftState: ShiftState)
