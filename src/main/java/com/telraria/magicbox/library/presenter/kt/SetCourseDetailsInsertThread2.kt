/*
 * Saves a course's JSON in the database under the course ID from the model, on its own thread once
 * started. A null anywhere in that chain throws inside the thread.
 */
package com.telraria.magicbox.library.presenter.kt

import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.library.model.kt.CourseTocModel

class SetCourseDetailsInsertThread2(private val courseTocModel: CourseTocModel?, private val courseJson: String?) : Thread() {
    override fun run() {
        DBConstants.dbHelper.insertCourse(courseTocModel!!.data!!.userCourseRender!!.course!!.id, courseJson)
    }
}
