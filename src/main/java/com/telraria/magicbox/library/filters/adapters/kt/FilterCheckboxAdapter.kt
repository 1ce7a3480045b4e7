/*
 * Shows the adapter_filter_checkbox layout as a whole activity and labels its select-all switch
 * with the text AppUtil returns for FILTER_SCREEN_SELECT_ALL_DISPLAY; no listener is attached to
 * the switch.
 */
package com.telraria.magicbox.library.filters.adapters.kt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppUtil

class FilterCheckboxAdapter : AppCompatActivity(){

    lateinit var switchSelectAll: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adapter_filter_checkbox)
        switchSelectAll = findViewById(R.id.switch_select_all)
        switchSelectAll.text = AppUtil.getStringResourceByName(R.string.FILTER_SCREEN_SELECT_ALL_DISPLAY)


    }
}
