package com.telraria.magicbox.reader.smil.kt

class AudioTag : SMILElementTimeControl {
    /**
     * The begin time of the audio in milliseconds.
     */
    var beginTime: Int = 0

    /**
     * The end time of the audio in milliseconds.
     */
    var endTime: Int = 0

    /**
     * The path of the audio file; a leading "../" is stripped.
     */
    var path: String? = null
        set(value) {
            // A null path throws; only one leading "../" is removed, so "../../a.mp3" becomes
            // "../a.mp3".
            if (value!!.startsWith("../")) field = value.substring(3)
            else field = value
        }

    /**
     * Set the beginTime in milliseconds.
     * @param beginTime The time in seconds, optionally followed by "s".
     */
    override fun setBegin(beginTime: String?) {
        var time = beginTime!!.trim()
        if (time.endsWith("s")) {
            time = time.substring(0, time.length - 1)
        }
        try {
            // For example "1.5s" gives 1500; fractions of a millisecond are truncated, and an
            // unparsable value only logs, leaving beginTime unchanged.
            this.beginTime = (time.toFloat() * 1000).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setEnd(endTime: String?) {
        var time = endTime!!.trim()
        if (time.endsWith("s")) {
            time = time.substring(0, time.length - 1)
        }
        try {
            // Same rule as setBegin: "2s" gives 2000.
            this.endTime = (time.toFloat() * 1000).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var isToStopAudio: Boolean = true

    override var type: Byte = 0


}
