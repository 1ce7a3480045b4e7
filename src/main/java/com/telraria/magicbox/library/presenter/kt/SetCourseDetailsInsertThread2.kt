package com.telraria.magicbox.library.presenter.kt

import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.library.model.kt.CourseTocModel

class SetCourseDetailsInsertThread2(private val finalCourseTocModel1: CourseTocModel?, private val finalJsonInString1: String?) : Thread() {
    override fun run() {
        // Same insert as SetCourseDetailsInsertThread, so every link in the chain must be non-null
        // when run() executes.
        DBConstants.dbHelper.insertCourse(finalCourseTocModel1!!.data!!.userCourseRender!!.course!!.id, finalJsonInString1)
    }
}
