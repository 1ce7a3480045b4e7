package com.telraria.magicbox.reader.smil.kt

/**
 * The <par> tag, holding the timed events it contains.
 */
class ParTag : SMILElementTimeControl {
    /**
     * The begin time in milliseconds.
     */
    var beginTime: Long = 0

    /**
     * The end time in milliseconds.
     */
    var endTime: Long = 0

    override var type: Byte = 0

    val eventList = ArrayList<SMILElementTimeControl>()

    fun addEvent(element: SMILElementTimeControl?) {
        // A null element throws rather than being stored.
        eventList.add(element!!)
    }

    /**
     * Set the beginTime in milliseconds.
     * @param beginTime The time in whole seconds.
     */
    override fun setBegin(beginTime: String?) {
        // Only whole seconds parse, so "1.5" or "2s" throws. The product is an Int before
        // widening, so values above 2147483 overflow.
        this.beginTime = (beginTime!!.toInt() * 1000).toLong()

    }

    override fun setEnd(endTime: String?) {
        this.endTime = (endTime!!.toInt() * 1000).toLong()
    }


}
