/*
 * Constant dotted field paths meant for QsMap.withFields or addFields. Each array is a ready-made
 * field selection. A dotted path asks for a field of a related object, and ModelFieldMap turns the
 * array into a nested include tree. Paths that share a prefix collapse into one relation node, so
 * an array's shape follows from its prefixes.
 */
package com.evsara.sgcorex.api;

public class StandardFields
{
    /**
     * Six contact_location paths share one contact_location node; total_hours, skills,
     * notifications and admin_reported_shift_outcomes each become their own relation under the
     * root.
     */
    public static final String[] WORKER_FIELDS = new String[]
    {
        "id",
        "name_first",
        "name_last",
        "picture",
        "status",
        "contact_location.city",
        "contact_location.postal_code",
        "contact_location.coordinates",
        "contact_location.street",
        "contact_location.province",
        "contact_location.country",
        "mail",
        "total_hours.all_time",
        "total_hours.week_scheduled",
        "total_hours.week_scheduled_remaining",
        "skills.id",
        "skills.name",
        "dob",
        "phone",
        "gender",
        "notifications.id",
        "cognito_uuid",
        
        "admin_reported_shift_outcomes.call_off",
        "admin_reported_shift_outcomes.worked",
        "admin_reported_shift_outcomes.backup_not_worked",
    };

    /**
     * The event.venue.location paths nest four levels: root, event, venue, location. Paths under
     * waitlist build waitlist, worker and outcome nodes.
     */
    public static final String[] GROUP_LIST_FIELDS = new String[]
    {
        "id",
        "start_time",
        "end_time",
        "report_time",
        "title",
        "total_hours_scheduled",
        "pay_rate",
        "event.id",
        "event.title",
        "event.venue.name",
        "event.venue.location.id",
        "event.venue.location.street",
        "event.venue.location.city",
        "event.venue.location.province",
        "event.venue.location.postal_code",
        "event.venue.location.coordinates",
        "group_series.id",
        "claimable",
        "waitlist_allowable",
        "waitlist.id",
        "waitlist.processed",
        "waitlist.worker.id",
        "waitlist.outcome.id",
        "waitlist.outcome.outcome",
    };

    /**
     * Every path starts with "groups", so the root lists only "groups" and holds that one
     * relation.
     */
    public static final String[] GROUPS_AVAILABLE_FIELDS = new String[]
    {
        "groups.id",
        "groups.start_time",
        "groups.end_time",
        "groups.group_series.id",
        "groups.claimable",
    };

    /**
     * The single path gives a root that includes "group" and a group node that includes "id".
     */
    public static final String[] SHIFT_TO_GROUP_FIELDS = new String[]
        {
            "group.id",
        };

    /**
     * At the root this holds start_time, end_time and break_duration plus relations worker,
     * timecards and group. Most paths hang under group, which has its own waitlist, event and
     * active_shifts subtrees.
     */
    public static final String[] SHIFT_FIELDS = new String[]
    {
        "start_time",
        "end_time",
        "break_duration",
        "worker.id",
        "timecards.id",
        "timecards.reporter.id",
        "group.id",
        "group.claimable",
        "group.start_time",
        "group.end_time",
        "group.report_time",
        "group.title",
        "group.uniform",
        "group.notes",
        "group.total_hours_scheduled",
        "group.pay_rate",
        "group.waitlist_allowable",
        "group.waitlist.id",
        "group.waitlist.processed",
        "group.waitlist.worker.id",
        "group.waitlist.outcome.id",
        "group.waitlist.outcome.outcome",
        "group.event.id",
        "group.event.title",
        "group.event.venue.name",
        "group.event.venue.location.id",
        "group.event.venue.location.street",
        "group.event.venue.location.city",
        "group.event.venue.location.province",
        "group.event.venue.location.postal_code",
        "group.event.venue.location.coordinates",
        "group.group_series.id",
        "group.active_shifts.id",
        "group.active_shifts.worker.id"
    };

    /**
     * The paths reach group.event.venue.location.timezone and group.event.company.id, so the group
     * node holds event, venue, location and company below it.
     */
    public static final String[] SHIFT_MISSING_OUTCOME_DETAIL_FIELDS = new String[]
    {
            "id",
            "worker.id",
            "group.id",
            "group.title",
            "group.start_time",
            "group.end_time",
            "group.pay_rate",
            "group.is_backup",
            "group.group_series.id",
            "group.event.id",
            "group.event.venue.id",
            "group.event.venue.location.timezone",
            "group.event.venue.name",
            "group.event.company.id",
            "group.event.expected_pay_date",
    };

    /**
     * "user" and "user_type" are plain root fields, while shift has its own worker node.
     */
    public static final String[] SHIFT_REPORT_FIELDS = new String[]
    {
        "id",
        "user",
        "user_type",
        "start_time",
        "end_time",
        "break_duration",
        "shift.id",
        "shift.worker.id"
    };

    /**
     * Two relations sit under the root, notification and delivery_channel, and the notification
     * node has a nested category node.
     */
    public static final String[] NOTIFICATION_CHANNEL_FIELDS = new String[]
    {
        "id",
        "notification.id",
        "notification.key",
        "notification.display_name",
        "notification.description",
        "notification.weight",
        "notification.category.id",
        "notification.category.name",
        "notification.category.weight",
        "delivery_channel.id",
        "delivery_channel.name",
    };

    /**
     * Flat list: every path is a root field, so no relations are built.
     */
    public static final String[] CA_CLIENT_FIELDS = new String[]
    {
        "id",
        "name_first",
        "name_last",
        "mail",
        "phone"
    };

    /**
     * "venue" adds a root include and "venue.id" adds "venue" again when it creates the relation,
     * so the root lists "venue" twice. "event_series.id" is a relation path, while
     * "event_series_id" is a plain field.
     */
    public static final String[] CA_EVENT_LIST = new String[]
    {
        "id",
        "order_id",
        "title",
        "reference_name",
        "start_time",
        "end_time",
        "clients.id",
        "status",
        "venue",
        "venue.id",
        "venue.name",
        "count_shifts.total",
        "count_shifts.assigned",
        "event_series.id",
        "event_series_id"
    };

    /**
     * The two entry relations each hold a worker node that includes only id.
     */
    public static final String[] CA_COMPANY_SPECIALIST_PERFORMANCE = new String[]
    {
        "id",
        "blocked_worker_entries.worker.id",
        "favorited_worker_entries.worker.id"
    };

    /**
     * Location coordinates nest five levels deep: venue, location, coordinates, then latitude and
     * longitude. "groups.description" appears twice, so the groups node lists description twice.
     * active_shifts carries worker, official_assignment_outcome, assignment_outcomes and timecards
     * nodes.
     */
    public static final String[] CA_EVENT_FIELDS = new String[]
    {
        "id",
        "title",
        "reference_name",
        "start_time",
        "end_time",
        "beo",
        "clients.id",
        "status",
        "count_shifts.total",
        "count_shifts.assigned",
        "client_closed",
        "time_until_first_pass_reconciliation",
        "objective",
        "transportation_info",
        "order_id",
        "author_user_type",
        "is_client_editable",

        "venue.id",
        "venue.name",
        "venue.location.street",
        "venue.location.additional",
        "venue.location.city",
        "venue.location.postal_code",
        "venue.location.province",
        "venue.location.timezone",
        "venue.location.coordinates.latitude",
        "venue.location.coordinates.longitude",

        "groups.id",
        "groups.title",
        "groups.start_time",
        "groups.end_time",
        "groups.description",
        "groups.uniform",
        "groups.meeting_location_info",
        "groups.on_site_contact_info",
        "groups.transportation_info",
        "groups.description",
        "groups.equipment",
        "groups.status",
        "groups.service.id",
        "groups.service.name",
        "groups.is_backup",

        "groups.active_shifts.id",
        "groups.active_shifts.worker.id",
        "groups.active_shifts.worker.name_first",
        "groups.active_shifts.worker.name_last",
        "groups.active_shifts.worker.cognito_uuid",
        "groups.active_shifts.worker.picture",
        "groups.active_shifts.worker.phone",
        "groups.active_shifts.worker.mail",
        "groups.active_shifts.worker.contact_location.city",
        "groups.active_shifts.worker.contact_location.province",
        "groups.active_shifts.official_assignment_outcome.outcome",
        "groups.active_shifts.assignment_outcomes.outcome",
        "groups.active_shifts.start_time",
        "groups.active_shifts.end_time",
        "groups.active_shifts.break_duration",
        "groups.active_shifts.timecards.start_time",
        "groups.active_shifts.timecards.end_time",
        "groups.active_shifts.timecards.break_duration",

        "groups.group_series.id",
    };

    /**
     * Only id plus the clients relation with its id.
     */
    public static final String[] CA_EVENT_BOOKMARK = new String[]
    {
        "id",
        "clients.id"
    };

    /**
     * Group fields plus a two-level active_shifts then worker path.
     */
    public static final String[] CA_GROUP_INFO = new String[]
    {
        "id",
        "title",
        "start_time",
        "end_time",
        "billing_rate",
        "uniform",
        "status",
        "active_shifts.worker.id"
    };
}
