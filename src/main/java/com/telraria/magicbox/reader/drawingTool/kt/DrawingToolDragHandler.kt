/*
 * Starts a drag of the touched view on ACTION_DOWN, passing the view's id as local state and
 * hiding the view once the drag starts.
 */
package com.telraria.magicbox.reader.drawingTool.kt

import android.content.ClipData
import android.os.Build
import android.view.MotionEvent
import android.view.View
import com.telraria.magicbox.common.util.AppLogs

class DrawingToolDragHandler : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Returns true for every event, so all of them are consumed, but only ACTION_DOWN starts a
        // drag.
        if (event.actionMasked != MotionEvent.ACTION_DOWN) return true
        AppLogs.e("@@Drawing : X: " + event.x)
        AppLogs.e("@@Drawing : Y: " + event.y)
        val src =ClipData.newPlainText("drawingtool","drawingtool")
        val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            v?.startDragAndDrop(
                src,
                View.DragShadowBuilder(v),
                v.id,
                0
            )
        } else {
            v?.startDrag(
                src,
                View.DragShadowBuilder(v),
                v.id,
                0
            )
        }
        // started is null when v is null, so the view is hidden only on an explicit true.
        if (started == true) v?.visibility = View.INVISIBLE;
        return true;
    }
}
