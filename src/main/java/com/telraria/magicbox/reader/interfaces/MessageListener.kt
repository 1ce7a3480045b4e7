/*
 * Callbacks for connection success, failure, closing, and each incoming text message.
 */
package com.telraria.magicbox.reader.interfaces

interface MessageListener {
    fun onConnectSuccess();
    fun onConnectFailed();
    fun onClose();
    fun onMessage(text: String)
}
