/*
 * Shows feedback options as toggleable choices in a RecyclerView and records which ones are
 * selected. Each FeedbackHolder binds one option, picks light or default selector drawables, and
 * on tap flips its state and adds or removes the option in the adapter's shared map. Callers read
 * the chosen feedback keys through getAllSelectedFeedbackOptions.
 */
package evsara.com.worknow.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evsara.sgcore.api.microservices.feedback.FeedbackOption
import com.evsara.sgcore.view.SGTextView
import evsara.com.worknow.R

class FeedbackAdapter(var context: Context, private var feedbackOptions: ArrayList<FeedbackOption>, private var lightBackground: Boolean = false) : RecyclerView.Adapter<FeedbackAdapter.FeedbackHolder>() {

    /**
     * Keyed by feedbackKey with the resolved display string as value, so a key is held at most
     * once.
     */
    private var feedbackOptionsSelected = HashMap<String, String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewPosition: Int): FeedbackHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_feedback_choice, parent, false)
        return FeedbackHolder(view)
    }

    override fun getItemCount(): Int {
        return feedbackOptions.size
    }

    override fun onBindViewHolder(viewHolder: FeedbackHolder, position: Int) {
        viewHolder.bind(position)
    }

    /**
     * Returns the map's live key view, so later toggles show up in a collection obtained earlier.
     */
    fun getAllSelectedFeedbackOptions(): Collection<String> {
        return feedbackOptionsSelected.keys
    }

    inner class FeedbackHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var selected = false

        val rectangleContainerRL: RelativeLayout = itemView.findViewById(R.id.item_feedback_choice_rectangle_container_rl)
        val choiceSGTV: SGTextView = itemView.findViewById(R.id.item_feedback_choice_sgtv)

        fun bind(position: Int) {
            rectangleContainerRL.background = ContextCompat.getDrawable(context,
                    if (lightBackground)
                        R.drawable.shape_feedback_rectangle_selector_for_light_bg
                    else
                        R.drawable.shape_feedback_rectangle_selector)
            choiceSGTV.setTextColor(ContextCompat.getColorStateList(context,
                    if (lightBackground)
                        R.drawable.shape_feedback_text_color_selector_for_light_bg
                    else
                        R.drawable.shape_feedback_text_color_selector))

            // The listener captures this bind's position, and each later bind replaces it.
            rectangleContainerRL.setOnClickListener {
                selected = !selected
                rectangleContainerRL.setSelected(selected)
                choiceSGTV.setSelected(selected)
                if (selected) {
                    feedbackOptionsSelected[feedbackOptions[position].feedbackKey] = context.getString(feedbackOptions[position].feedbackNameID)
                } else
                    feedbackOptionsSelected.remove(feedbackOptions[position].feedbackKey)
            }

            choiceSGTV.text = context.getString(feedbackOptions[position].feedbackNameID)
            // State comes from the shared map, not the holder's old flag, because a recycled
            // holder may have shown another option.
            selected = feedbackOptionsSelected.containsKey(feedbackOptions[position].feedbackKey)
            rectangleContainerRL.setSelected(selected)
            choiceSGTV.setSelected(selected)
        }
    }
}
