/*
 * Shows a notification's detail settings as a RecyclerView list with three kinds of rows: a
 * header, on/off switches for delivery channels, and spinners for custom option values. Each
 * entry's item_type picks the row kind. getItemViewType maps it to a view type, onCreateViewHolder
 * maps that to a layout, and the inner holder's onBind fills the row. A user change is first
 * written into the bound channel or option object, then sent to the listener as a request along
 * with the ids that identify it.
 */
package evsara.com.worknow.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.evsara.sgcore.api.microservices.notifications.ChannelRequest
import com.evsara.sgcore.api.microservices.notifications.CustomOption
import com.evsara.sgcore.api.microservices.notifications.CustomOptionRequest
import com.evsara.sgcore.api.microservices.notifications.DeliveryChannel
import com.evsara.sgcore.view.SGTextView

import evsara.com.worknow.R

/**
 * Every bind reads results by position, so the list order is the row order. An item_type outside 1
 * to 3 throws as soon as that row is laid out.
 */
class NotificationDetailAdapter(val context: Context, val results: ArrayList<NotificationDetailMetadata>, val listener: NotificationDetailListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values equal the item_type codes they stand for, so getItemViewType only checks the
     * code and rejects any other.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_CHANNEL = 2
        const val VIEW_TYPE_OPTION = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with the parent and attachToRoot false applies the RecyclerView's layout
        // params without adding the view to it, since RecyclerView attaches the view itself.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view: View = inflater.inflate(R.layout.cell_settingdetail_header, parent, false)
                NotificationDetailViewHolder(view)
            }
            VIEW_TYPE_CHANNEL -> {
                val view: View = inflater.inflate(R.layout.cell_setting, parent, false)
                NotificationDetailViewHolder(view)
            }
            VIEW_TYPE_OPTION -> {
                val view: View = inflater.inflate(R.layout.cell_custom_option, parent, false)
                NotificationDetailViewHolder(view)
            }
            else -> throw IllegalArgumentException("unsupported view type > $viewType")
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (results[position].item_type) {
            1 -> VIEW_TYPE_HEADER
            2 -> VIEW_TYPE_CHANNEL
            3 -> VIEW_TYPE_OPTION
            else -> throw IllegalArgumentException("unsupported view type > ${results[position].item_type}")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NotificationDetailViewHolder).onBind(position)
    }

    inner class NotificationDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holders are recycled, so each branch looks up its views again and replaces their
         * listeners. The listeners capture this bind's position.
         */
        fun onBind(position: Int) {
            when (getItemViewType(position)) {
                VIEW_TYPE_HEADER -> {
                    itemView.findViewById<SGTextView>(R.id.cell_setting_detail_header_title).text = results[position].notification?.display_name
                    itemView.findViewById<SGTextView>(R.id.cell_setting_detail_header_subtitle).text = results[position].notification?.description
                }
                VIEW_TYPE_CHANNEL -> {
                    itemView.findViewById<SwitchCompat>(R.id.cellsetting_switchcompat).text = results[position].channel?.channel_name
                    // Clearing the old listener first means setting isChecked for the new row does
                    // not report that stored state as a user toggle on the previously bound row's
                    // channel.
                    itemView.findViewById<SwitchCompat>(R.id.cellsetting_switchcompat).setOnCheckedChangeListener(null)
                    // A null channel or a null enabled value shows as off.
                    itemView.findViewById<SwitchCompat>(R.id.cellsetting_switchcompat).isChecked = results[position].channel?.enabled ?: false

                    itemView.findViewById<SwitchCompat>(R.id.cellsetting_switchcompat).setOnCheckedChangeListener { button, b ->
                        updateChannelSettings(results[position].channel, b)
                    }
                }
                VIEW_TYPE_OPTION -> {
                    itemView.findViewById<SGTextView>(R.id.text_custom_option).text = results[position].custom_option?.display_name

                    // The labels include the unit suffix, so the stored value must match a label
                    // exactly to be preselected.
                    val options = getCustomOptionsList(results[position].custom_option)

                    val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, options)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    itemView.findViewById<Spinner>(R.id.spinner_custom_option).adapter = adapter
                    // getPosition returns -1 when the value is null or is not one of the generated
                    // labels.
                    val selection = adapter.getPosition(results[position].custom_option?.value)
                    itemView.findViewById<Spinner>(R.id.spinner_custom_option).setSelection(selection)
                    // The tag holds the last selected index so the initial selection does not trigger an update
                    itemView.findViewById<Spinner>(R.id.spinner_custom_option).tag = selection
                    itemView.findViewById<Spinner>(R.id.spinner_custom_option).onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {
                        }

                        override fun onItemSelected(parent: AdapterView<*>, view: View, selectedPosition: Int, id: Long) {

                            // The tag holds a boxed Int, so != compares values. An index equal to
                            // the stored one is ignored, which covers the callback for the initial
                            // selection.
                            if (itemView.findViewById<Spinner>(R.id.spinner_custom_option).tag != selectedPosition) {
                                itemView.findViewById<Spinner>(R.id.spinner_custom_option).tag = selectedPosition
                                // The label text, unit included, is what becomes the option's new
                                // value.
                                updateSelectedCustomOption(results[position].custom_option, parent.getItemAtPosition(selectedPosition) as String)
                            }
                        }
                    })
                }
            }
        }

        /**
         * Builds one label per step from min to max inclusive, with unit appended; e.g. min 15,
         * max 60, interval 15 gives 15, 30, 45, 60 plus unit. A missing bound counts as 0, and a
         * missing or non-positive interval gives no labels, since step rejects zero or less.
         */
        private fun getCustomOptionsList(option: CustomOption?): ArrayList<String> {
            val options = ArrayList<String>()
            val min = option?.min?.toInt()?:0
            val max = option?.max?.toInt()?:0
            val interval = option?.interval?.toInt()?: 0

            // If min is greater than max, for example 60 and 15, the range is empty and the list
            // stays empty.
            if (interval > 0) (min..max step interval).toList().forEach {
                options.add("$it${option?.unit}")
            }
            return options
        }

        /**
         * The local option is updated first so that a later rebind preselects the new label. The
         * request carries only the value, and a missing id or notification_id is sent as an empty
         * string.
         */
        private fun updateSelectedCustomOption(option: CustomOption?, selectedOption: String) {
            option?.value = selectedOption
            val customOption = CustomOptionRequest(null, selectedOption)
            listener.onUpdateCustomOption(customOption, option?.id?:"", option?.notification_id?:"")
        }
        /**
         * This follows the same order for channels. enabled is set on the bound object so a rebind
         * shows the new switch state, and missing ids are sent as empty strings, or as -1 for
         * bullpen_id.
         */
        private fun updateChannelSettings(channel: DeliveryChannel?, isChecked: Boolean) {
            channel?.enabled = isChecked
            val deliveryChannel = ChannelRequest(null, isChecked)
            listener.onUpdateNotificationChannel(deliveryChannel, channel?.channel?:"", channel?.notification_id?:"", channel?.bullpen_id ?:-1)
        }

    }

}
