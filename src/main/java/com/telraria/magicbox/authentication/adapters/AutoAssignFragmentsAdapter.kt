/*
 * Shows each MasterList entry as a text chip and draws a selected or normal border from its
 * isSelected flag. Names longer than 20 characters are cut short. A tap passes the position to
 * UpdateAutoAssignSelection, then reads isSelected again from the same list to redraw only that
 * chip. The border therefore changes only if the callback has already updated that entry in
 * masterArrayList by the time it returns.
 */
package com.telraria.magicbox.authentication.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.interfaces.UpdateAutoAssignSelection
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterList

class AutoAssignFragmentsAdapter(
    val context: Context,
    val masterArrayList: List<MasterList>,
    private val updateSelectionInterface: UpdateAutoAssignSelection
) :
    RecyclerView.Adapter<AutoAssignFragmentsAdapter.DivItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DivItemViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.grade_row, parent, false)
        return DivItemViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: DivItemViewHolder, position: Int) {

        holder.onBind(position)

        // The border is set on every bind, because recycled holders keep whatever background they
        // had before.
        if (masterArrayList[position].isSelected)
            holder.text.background = ResourcesCompat.getDrawable(
                MagicBoxApp.getAppInstance().resources,
                R.drawable.grade_border_selected,
                null
            )
        else
            holder.text.background = ResourcesCompat.getDrawable(
                MagicBoxApp.getAppInstance().resources,
                R.drawable.grade_border_normal,
                null
            )

        // position is captured when the row is bound and is passed to the callback unchanged.
        holder.text.setOnClickListener {
            updateSelectionInterface.updateSelectionStatus(position)
            // Read after the callback, so the chip reflects whatever selection state the callback
            // left behind.
            if (masterArrayList[position].isSelected)
                holder.text.background = ResourcesCompat.getDrawable(
                    MagicBoxApp.getAppInstance().resources,
                    R.drawable.grade_border_selected,
                    null
                )
            else
                holder.text.background = ResourcesCompat.getDrawable(
                    MagicBoxApp.getAppInstance().resources,
                    R.drawable.grade_border_normal,
                    null
                )
        }
    }

    override fun getItemCount(): Int {
        return masterArrayList.size
    }

    inner class DivItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val text: TextView = itemView.findViewById(R.id.text)

        fun onBind(position: Int) {
            // A null name makes !! throw. A 25-character name shows as its first 20 characters
            // plus "..."; a name of exactly 20 characters is kept whole.
            val masterName = if (masterArrayList[position].name?.length!! > 20) {
                masterArrayList[position].name?.substring(0, 20) + "..."
            } else {
                masterArrayList[position].name
            }
            text.text = masterName
        }

    }
}
