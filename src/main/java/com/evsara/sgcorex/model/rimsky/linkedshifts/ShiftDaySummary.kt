package com.evsara.sgcorex.model.rimsky.linkedshifts

import com.evsara.sgcorex.model.Location
import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDateTime

/**
 * One day of a shift series. Gson may leave any field null; Validators drops summaries without an
 * id, start, end or full address.
 */
data class ShiftDaySummary(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("start_time")
    val startTime: LocalDateTime,
    @SerializedName("end_time")
    val endTime: LocalDateTime,
    @SerializedName("location")
    val location: Location?,
    @SerializedName("estimated_pay")
    val estimatedPay: Double?,
    @SerializedName("stipend")
    val stipend: Double?,
    @SerializedName("tenant_id")
    val tenantID: Int?
)
