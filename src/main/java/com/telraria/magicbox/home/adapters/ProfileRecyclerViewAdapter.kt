/*
 * Shows each MasterList entry as a row inflated from grade_row, with its name in the row's text
 * view. RecyclerView calls onCreateViewHolder to build rows and onBindViewHolder to fill them.
 * Binding sets the name through the holder, then gives every row the selected border no matter
 * what the item holds.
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
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterList

class ProfileRecyclerViewAdapter(val context: Context, val masterArrayList: List<MasterList>) : RecyclerView.Adapter<ProfileRecyclerViewAdapter.DivItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DivItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grade_row,parent,false)
        return DivItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: DivItemViewHolder, position: Int) {
        holder.onBind(position)
        // The drawable comes from the application instance's resources rather than from the
        // constructor's context, and no field of the item decides which border is used.
        holder.text.background = ResourcesCompat.getDrawable(MagicBoxApp.getAppInstance().resources,
            R.drawable.grade_border_selected,null)
    }

    override fun getItemCount(): Int {
        return masterArrayList.size
    }

    inner class DivItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val text = itemView.findViewById<TextView>(R.id.text)

        // Names longer than 20 characters are shortened with an ellipsis
        fun onBind(position: Int){
            // The name must not be null, because the !! throws before any text is set. A
            // 25-character name shows its first 20 characters plus "...", which is 23 in all,
            // while a name of exactly 20 characters is shown whole.
            text.text = if(masterArrayList[position].name!!.length >20){masterArrayList[position].name?.substring(0,20)+ "..."}else masterArrayList[position].name
        }
    }
}
