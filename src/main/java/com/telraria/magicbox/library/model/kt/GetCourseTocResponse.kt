package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

/**
 * Reply of the course table-of-contents service (task 56). It carries the same JSON as
 * CourseTocModel, so the two convert into each other through Gson.
 */
class GetCourseTocResponse : MasterResponse() {
    @SerializedName("data")
    var data: CourseTocModel.Data? = null
}
