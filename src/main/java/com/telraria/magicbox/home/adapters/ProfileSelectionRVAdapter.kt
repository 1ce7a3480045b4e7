/*
 * Shows MasterList entries as rows whose border follows each item's isSelected flag, and reports
 * taps to an UpdateAutoAssignSelection callback. onBindViewHolder sets the name, picks the
 * selected or normal border from the flag, and attaches a click listener. The listener passes the
 * position to the callback and then reads the flag again. The adapter itself never writes
 * isSelected, so the callback must change the item in masterArrayList.
 */
package com.telraria.magicbox.home.adapters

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

class ProfileSelectionRVAdapter(val context: Context, val masterArrayList: List<MasterList>, val updateSelectionInterface: UpdateAutoAssignSelection) : RecyclerView.Adapter<ProfileSelectionRVAdapter.DivItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DivItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grade_row,parent,false)
        return DivItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: DivItemViewHolder, position: Int) {
      holder.onBind(position)
        // Both branches set a border because holders are reused, and a row recycled from a
        // selected item would otherwise keep the selected border.
        if (masterArrayList[position].isSelected) {
            holder.text.background = ResourcesCompat.getDrawable(MagicBoxApp.getAppInstance().resources,
                R.drawable.grade_border_selected,null)
        } else {
            holder.text.background = ResourcesCompat.getDrawable(MagicBoxApp.getAppInstance().resources,
                R.drawable.grade_border_normal,null)
        }

        // Toggle the selection and refresh the border to match the new state
        holder.text.setOnClickListener {
            updateSelectionInterface.updateSelectionStatus(position)
            // The flag is read only after the callback returns, so the border shows whatever the
            // callback left in the list. If the callback did not change the item, the border stays
            // as it was.
            if (masterArrayList[position].isSelected)
                holder.text.background = ResourcesCompat.getDrawable(MagicBoxApp.getAppInstance().resources,
                    R.drawable.grade_border_selected,null)
            else
                holder.text.background = ResourcesCompat.getDrawable(MagicBoxApp.getAppInstance().resources,
                    R.drawable.grade_border_normal,null)

        }
    }



    override fun getItemCount(): Int {
        return masterArrayList.size
    }

    inner class DivItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val text = itemView.findViewById<TextView>(R.id.text)

        // Names longer than 20 characters are shortened with an ellipsis
        fun onBind(position: Int){
            // A null name throws at the !! before anything is shown. A 21-character name becomes
            // its first 20 characters plus "...".
            text.text = if(masterArrayList[position].name!!.length >20){masterArrayList[position].name?.substring(0,20)+ "..."}else masterArrayList[position].name
        }
    }
}
