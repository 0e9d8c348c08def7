/*
 * Models a company service whose billing_rate string is exposed as a BigDecimal and whose
 * description comes from its position.
 */
package com.evsara.sgcorex.model.rimsky

import com.google.gson.annotations.SerializedName
import com.evsara.sgcorex.model.Identifiable
import java.math.BigDecimal

class CompanyService(
        val id: Int? = null,
        val name: String? = null,
        @SerializedName("billing_rate")
        private val mBillingRate: String? = null,
        val status: Boolean = true,
        val position: Position? = null) : Identifiable {

    val description: String?
        get() = position?.description

    val billingRate: BigDecimal
        get() {
            // A null rate yields zero; a non-numeric string makes the BigDecimal constructor throw
            // NumberFormatException.
            val result = mBillingRate ?: "0"
            return BigDecimal(result)
        }

    override fun getId(): Int {
        // A null id is reported as 0.
        return id?.toInt() ?: 0
    }
}
