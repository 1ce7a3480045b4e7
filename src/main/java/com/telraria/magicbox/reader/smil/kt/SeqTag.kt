/*
 * Holds a seq container's ordered child events, plus begin and end times converted from whole
 * seconds to milliseconds.
 */
package com.telraria.magicbox.reader.smil.kt

class SeqTag : SMILElementTimeControl {
    override var type: Byte = 0
    var beginTime : Long = 0
    var endTime : Long = 0

    var eventList: ArrayList<SMILElementTimeControl> = arrayListOf()



    fun addEvent(element: SMILElementTimeControl?) {
        eventList.add(element!!)
    }

    /**
     * e.g. "3" becomes 3000; null or non-integer text throws.
     */
    override fun setBegin(beginTime: String?) {
        this.beginTime = (beginTime!!.toInt() * 1000).toLong()
    }

    override fun setEnd(endTime: String?) {
        this.endTime = (endTime!!.toInt() * 1000).toLong()
    }
}
