/*
 * Holds mutable shift details, each starting as placeholder text; the pay rate is a string.
 */
package com.evsara.sgcore.api.microservices.timesheet

class ShiftAssignment {
    var position: String = "Unknown Position"
    var company: String = "Unknown Company"
    var location: String = "Unknown Location"
    var hourlyPayRate: String = "0.00"
    var tenantId: String = "Unknown Tenant"
}
