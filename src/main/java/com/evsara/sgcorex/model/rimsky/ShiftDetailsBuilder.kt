package com.evsara.sgcorex.model.rimsky

/***
 * This object is intended to be used for collecting data for the Shift Details of a new Group of Shifts
 */
object ShiftDetailsBuilder {

    const val START_TIME = "start_time"
    const val END_TIME = "end_time"
    const val ADD_QUANTITY = "add_quantity"
    const val UNIFORM = "uniform"
    const val EQUIPMENT = "equipment"
    const val TRANSPORTATION_INFO = "transportation_info"
    const val MEETING_LOCATION_INFO = "meeting_location_info"
    const val ON_SITE_CONTACT_INFO = "on_site_contact_info"
    const val DESCRIPTION = "description"

    /**
     * This object is a singleton, so these values persist across screens until clear() runs. A key
     * holds one value at a time, String or Int, and the latest add replaces it.
     */
    private val groupDetails: MutableMap<String, Any> = mutableMapOf()
    private val eventDetails: MutableMap<String, Any> = mutableMapOf()

    /***
     * Add a Group Detail value which can later be used in building the GroupDetailsData object
     */
    fun addGroupDetailValue(key: String, value: String) {
        groupDetails[key] = value
    }
    /***
     * Add a Group Detail value which can later be used in building the GroupDetailsData object
     */
    fun addGroupDetailValueInt(key: String, value: Int) {
        groupDetails[key] = value
    }
    /***
     * Add an Event Detail value which can later be used in building the GroupDetailsData object
     */
    fun addEventDetailValue(key: String, value: String) {
        eventDetails[key] = value
    }
    /***
     * Add an Event Detail value which can later be used in building the GroupDetailsData object
     */
    fun addEventDetailValueInt(key: String, value: Int) {
        eventDetails[key] = value
    }
    /***
     * Get a Group Detail value that was added
     * @param key the key used to add the value
     * @return the value for the key, or null if it is missing or not a String
     */
    fun getGroupDetailValue(key: String): String? {
        val item = groupDetails[key]
        // Values stored with addGroupDetailValueInt read back as null here.
        return if (item is String) item else null
    }
    /***
     * Get an Event Detail value that was added
     * @param key the key used to add the value
     * @return the value for the key, or null if it is missing or not a String
     */
    fun getEventDetailValue(key: String): String? {
        val item = eventDetails[key]
        // Values stored with addEventDetailValueInt read back as null here.
        return if (item is String) item else null
    }
    /***
     * Remove a particular Event Details Value by key
     * @param key the key used to add the value
     */
    fun removeEventDetailValue(key: String) {
        // Removing a key that was never added does nothing.
        eventDetails.remove(key)
    }

    /***
     * Remove a particular Group Details Value by key
     * @param key the key used to add the value
     */
    fun removeGroupDetailValue(key: String) {
        groupDetails.remove(key)
    }

    /***
     * @return always returns true
     */
    fun shiftDetailsHasChanged(): Boolean {
        return true
    }

    /***
     * Builds a GroupDetailsData object from the collected values
     * @return A GroupDetailsData object holding the group and event details
     */
    fun build(): GroupDetailsData {
        // The result holds these same maps rather than copies, so later adds, removes or clear()
        // change an already built GroupDetailsData.
        return GroupDetailsData(groupDetails, eventDetails)
    }

    /***
     * Clear any previously set values
     */
    fun clear() {
        groupDetails.clear()
        eventDetails.clear()
    }

    data class GroupDetailsData(val group_details: Map<String, Any>, val event_details: Map<String, Any>)
}
