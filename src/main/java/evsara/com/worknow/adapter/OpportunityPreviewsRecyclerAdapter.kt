/*
 * Shows paginated opportunity records as expandable preview cards, building on
 * GenericPaginationRVBaseAdapter for paging and footer handling. The adapter supplies holders for
 * single items, multiple items and the footer. Each item holder fills the card's text sections
 * from its record and hides the tasks or requirements sections when they are empty. Each bind
 * first resets the card to collapsed. Tapping the top card fades the expanded section in or out.
 * When the fade ends, the arrow icon is swapped and the constructor's callback receives the
 * adapter position, city, position name and whether the card is now expanded.
 */
package evsara.com.worknow.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evsara.sgcore.api.microservices.opportunitypreview.RecordsPaginationModelOpportunity
import com.evsara.sgcore.util.SGStringUtils
import com.evsara.sgcore.view.SGTextView

import evsara.com.worknow.R
import evsara.com.worknow.pagination.GenericPaginationRVBaseAdapter

/**
 * passingItemClick receives (adapter position, city, position name, isExpanding), with empty
 * strings in place of a null city or name.
 */
class OpportunityPreviewsRecyclerAdapter(
    passingContext: Context,
    passingDataSource: MutableList<RecordsPaginationModelOpportunity>,
    private val passingItemClick: (Int, String, String, Boolean) -> Unit
) : GenericPaginationRVBaseAdapter<RecordsPaginationModelOpportunity>(passingContext, passingDataSource) {

    /**
     * Fade length in milliseconds, used for both expanding and collapsing.
     */
    val shortAnimationDuration: Long = 300

    // The item click reports which opportunity preview was expanded or collapsed
    override fun createSingleItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.item_opp_preview_position, parent, false)
            .run { holder(this, passingItemClick) }

    /**
     * Only item rows reach this method, so the cast to holder relies on createSingleItemViewHolder
     * having built them.
     */
    override fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as holder).bind(this.dataSource[position], context)
    }

    override fun createMultipleItemsViewHolder(parent: ViewGroup, viewPosition: Int): RecyclerView.ViewHolder =
        defaultHolder(parent)

    /**
     * Custom Footer View methods, override default paging view methods
     */
    override fun addFooter() {
        // The footer takes a row of its own by appending a blank record to the data, and the flag
        // marks that the footer is present.
        isFooterAdded = true
        add(RecordsPaginationModelOpportunity())
    }

    override fun createCustomFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = defaultHolder(parent)

    override fun bindFooterViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // Nothing to set in footer view for Previews
    }

    /**
     * An inner class, so it can read the adapter's shortAnimationDuration and context. Every view
     * lookup is nullable, so a view missing from the layout is skipped silently rather than
     * crashing.
     */
    inner class holder(itemView: View, private val itemClick: (Int, String, String, Boolean) -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val topCardViewLayout: CardView? = itemView.findViewById(R.id.item_opp_preview_position_top_card_view_layout)
        internal val expandedConstraintLayout: ConstraintLayout? = itemView.findViewById(R.id.item_opp_preview_expanded_constraint_layout)
        private val expandCollapseIV: ImageView? = itemView.findViewById(R.id.item_opp_preview_position_expand_arrow)
        private val title: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_title)
        private val description: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_description)
        private val rate: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_rate)
        private val experiencePreferred: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_experience_preferred)
        private val typicalSchedule: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_typical_schedule_bullet)
        private val tasksHeaderView: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_tasks)
        private val tasksView: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_tasks_bullet)
        private val requirementsHeaderView: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_requirements)
        private val requirementsView: SGTextView? = itemView.findViewById(R.id.item_opp_preview_position_requirements_bullet)

        fun bind(recordsPaginationModelOpportunity: RecordsPaginationModelOpportunity, context: Context) {
            // A recycled holder starts collapsed, with no fade left over from its previous item.
            expandedConstraintLayout?.animate()?.setListener(null)?.cancel()
            expandedConstraintLayout?.visibility = View.GONE
            expandCollapseIV?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black))
            // Used to keep track of which opportunity preview the user was looking at when collapsing or expanding;
            // when that's done, the item click reports it
            topCardViewLayout?.setOnClickListener {
                // Any state other than VISIBLE, whether GONE or INVISIBLE, is treated as
                // collapsed, so the tap expands the card.
                if (expandedConstraintLayout?.visibility != View.VISIBLE) {
                    // Set the content view to 0% opacity but visible, so that it is visible
                    // but fully transparent during the animation.
                    expandedConstraintLayout?.alpha = 0f
                    expandedConstraintLayout?.visibility = View.VISIBLE

                    // Animate the content view to 100% opacity.
                    expandedConstraintLayout?.animate()
                        ?.alpha(1f)
                        ?.setDuration(shortAnimationDuration)
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                // The arrow is flipped only after the fade-in ends, because
                                // flipExpandCollapseArrow reads the section's visibility to decide
                                // the arrow direction and the reported state.
                                flipExpandCollapseArrow(
                                    recordsPaginationModelOpportunity.opportunity?.city,
                                    recordsPaginationModelOpportunity.opportunity?.position?.name
                                )
                            }
                        })
                } else {
                    // Fade the content view out, then hide it once the animation ends.
                    expandedConstraintLayout?.animate()?.alpha(0f)?.setDuration(shortAnimationDuration)?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Visibility must become GONE before the flip. Otherwise
                            // flipExpandCollapseArrow would still see VISIBLE and report the card
                            // as expanding.
                            expandedConstraintLayout?.visibility = View.GONE
                            flipExpandCollapseArrow(
                                recordsPaginationModelOpportunity.opportunity?.city,
                                recordsPaginationModelOpportunity.opportunity?.position?.name
                            )
                        }
                    })
                }
            }
            title?.text = recordsPaginationModelOpportunity.opportunity?.position?.name
            description?.text = recordsPaginationModelOpportunity.opportunity?.position?.description
            rate?.text = recordsPaginationModelOpportunity.opportunity?.hourlyRateRangeRoundedDown
            // experienceRequired is a nullable Boolean. Only true selects the experience-preferred
            // text, while false or null show the no-experience text.
            recordsPaginationModelOpportunity.opportunity?.position?.experienceRequired.run {
                experiencePreferred?.text = context.getString(if (this == true) R.string.opp_preview_position_experience_preferred else R.string.opp_preview_position_no_experience_required)
            }
            typicalSchedule?.text = SGStringUtils.getBulletedStringFromOneString(recordsPaginationModelOpportunity.opportunity?.schedule)

            // Now let's load up the lists for the tasks
            recordsPaginationModelOpportunity.opportunity?.position?.tasks.also {
                hideOrShowSection(tasksHeaderView, tasksView, it)
            }
            recordsPaginationModelOpportunity.requirements?.description.also {
                hideOrShowSection(requirementsHeaderView, requirementsView, it)
            }
        }

        private fun hideOrShowSection(headerView: SGTextView?, descriptionView: SGTextView?, list: List<String>?) {
            // A non-empty list is still hidden when its bulleted text comes out empty. The
            // bulleted string is then built a second time to set the text.
            if (list.isNullOrEmpty() || SGStringUtils.getBulletedString(list).isEmpty()) {
                headerView?.visibility = View.GONE
                descriptionView?.visibility = View.GONE
            } else {
                headerView?.visibility = View.VISIBLE
                descriptionView?.visibility = View.VISIBLE
                descriptionView?.text = SGStringUtils.getBulletedString(list)
            }
        }

        /**
         * Called only from the fade listeners, so the visibility it reads is the state after the
         * animation finished.
         */
        internal fun flipExpandCollapseArrow(city: String?, positionName: String?) {
            // Only reported as expanding when the arrow view exists and the section is visible
            var isExpanding = false
            expandCollapseIV?.setImageDrawable(ContextCompat.getDrawable(context,
                if (expandedConstraintLayout?.visibility == View.VISIBLE) {
                    isExpanding = true
                    R.drawable.ic_keyboard_arrow_up_black
                } else R.drawable.ic_keyboard_arrow_down_black
            ))
            // If the holder has left the adapter before the fade ends, adapterPosition is
            // RecyclerView.NO_POSITION (-1), and that value is passed to the callback.
            itemClick(adapterPosition, city ?: "", positionName ?: "", isExpanding)
        }
    }
}
