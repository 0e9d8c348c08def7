/*
 * Turns a list of skill name strings into ListView rows, one cell_skill row per name. It reuses
 * recycled rows and keeps each row's text view in a holder stored as the view tag.
 */
package evsara.com.worknow.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.evsara.sgcore.view.SGTextView
import evsara.com.worknow.R

class SkillsListAdapter(context: Context, val skills: List<String>) : BaseAdapter() {

    private val inflator by lazy { LayoutInflater.from(context) }

    override fun getCount(): Int = skills.size

    override fun getItem(position: Int): Any = skills[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var row = convertView
        val holder: SkillRowHolder

        if (row == null) {
            val view = inflator.inflate(R.layout.cell_skill, parent, false)
            row = view

            holder = SkillRowHolder(row)
            row?.setTag(holder)
        } else {
            // A recycled row always came from the branch above, so its tag is a SkillRowHolder.
            holder = row.tag as SkillRowHolder
        }

        // Only the first character is upper-cased, e.g. "welding" becomes "Welding".
        holder.skill?.text = skills[position].capitalize()

        return row
    }

    private class SkillRowHolder(row: View?) {
        val skill = row?.findViewById<SGTextView>(R.id.skill)
    }

}
