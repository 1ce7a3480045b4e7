package com.telraria.magicbox.reader.smil.kt

/**
 * Common interface of SMIL elements that have a begin time, an end time and a type.
 */
interface SMILElementTimeControl {
    fun setBegin(beginTime: String?)
    fun setEnd(endTime: String?)
    var type: Byte

    /**
     * Type codes for setType and getType; implementations store any byte given without checking it
     * against these.
     */
    companion object {
        const val TYPE_PAR = 0x01.toByte()
        const val TYPE_SEQ = 0x02.toByte()
        const val TYPE_TEXT = 0x03.toByte()
        const val TYPE_AUDIO = 0x04.toByte()
    }
}
