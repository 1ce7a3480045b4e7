/*
 * Orders reader annotations, given as org.json objects, either by modification date or by
 * object_id. It also supplies comparators that order teacher resources by title and objects by a
 * numeric pageNum. sortAnnotations copies the JSONArray into a list and picks one of four private
 * comparators from the integer criteria constants, while callers use the public comparators
 * directly. The date comparators parse modifyDate with AppConstants.DATE_FORMAT_2 on every
 * comparison and treat dates that fail to parse as equal.
 */
package com.telraria.magicbox.reader.utils.kt

import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.library.sort.kt.TeacherResourcesData
import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class ReaderSortingUtils {

    companion object {

        /**
         * The Date last to first.
         */
        const val DATE_LAST_TO_FIRST = 2


        /**
         * The Date first to last.
         */
        const val DATE_FIRST_TO_LAST = 1


        /**
         * The Page last to first.
         */
        const val PAGE_LAST_TO_FIRST = 4


        /**
         * The Page first to last.
         */
        const val PAGE_FIRST_TO_LAST = 3

        /**
         * The Constant COMPARATOR_DATE_LAST_TO_FIRST.
         */
        private val COMPARATOR_DATE_LAST_TO_FIRST = object : Comparator<JSONObject> {
            override fun compare(obj1: JSONObject, obj2: JSONObject): Int {
                var compareResult = 0
                // A new SimpleDateFormat is built for each comparison, so no formatter instance is
                // shared between calls.
                val formatOnlyDate = SimpleDateFormat(AppConstants.DATE_FORMAT_2)
                try {
                    val notes1 = formatOnlyDate.parse(obj1.optString("modifyDate"))
                    val notes2 = formatOnlyDate.parse(obj2.optString("modifyDate"))
                    if (notes1 != null && notes2 != null) {
                        // The operands are reversed so the later date comes first: if obj1 was
                        // modified before obj2, notes2.compareTo(notes1) is positive and obj1
                        // sorts after obj2.
                        compareResult = notes2.compareTo(notes1)
                    }
                } catch (e1: ParseException) {
                    // A missing modifyDate, or one that does not match the format, lands here; the
                    // result stays 0 and the pair counts as equal.
                    e1.printStackTrace()
                }
                return compareResult
            }
        }

        /**
         * The Constant COMPARATOR_DATE_FIRST_TO_LAST.
         */
        private val COMPARATOR_DATE_FIRST_TO_LAST = object : Comparator<JSONObject> {
            override fun compare(obj1: JSONObject, obj2: JSONObject): Int {
                var compareResult = 0
                val formatOnlyDate = SimpleDateFormat(AppConstants.DATE_FORMAT_2)
                try {
                    val notes1 = formatOnlyDate.parse(obj1.optString("modifyDate"))
                    val notes2 = formatOnlyDate.parse(obj2.optString("modifyDate"))
                    if (notes1 != null && notes2 != null) {
                        // Negating notes1.compareTo(notes2) also gives newest-first;
                        // sortAnnotations wraps this comparator in Collections.reverseOrder, which
                        // turns it into oldest-first.
                        compareResult = notes1.compareTo(notes2) * -1
                    }
                } catch (e1: ParseException) {
                    e1.printStackTrace()
                }
                return compareResult
            }
        }

        val COMPARATOR_TITLE_RESOURCES = object : Comparator<TeacherResourcesData> {
            override fun compare(obj1: TeacherResourcesData, obj2: TeacherResourcesData): Int {
                var compareResult = 0
                val title1 = obj1.title
                val title2 = obj2.title
                try {
                    if (title1 != null && title2 != null)
                        // Both titles are lowercased with the default locale, so case is ignored
                        // as that locale defines it; a null title on either side leaves the result
                        // at 0.
                        compareResult = title1!!.lowercase(Locale.getDefault()).compareTo(title2!!.lowercase(Locale.getDefault()))
                } catch (e: NullPointerException) {
                }

                return compareResult
            }
        }

        private val COMPARATOR_PAGE_LAST_TO_FIRST = Comparator<JSONObject> { o1, o2 ->
            val pageNo1 = o1.optInt("object_id")
            val pageNo2 = o2.optInt("object_id")
            // A missing or non-numeric object_id reads as 0 through optInt. For example, object_id
            // 7 and 3 give 3 - 7 = -4, so 7 comes first.
            pageNo2 - pageNo1
        }

        private val COMPARATOR_PAGE_FIRST_TO_LAST = Comparator<JSONObject> { o1, o2 ->
            val pageNo1 = o1.optInt("object_id")
            val pageNo2 = o2.optInt("object_id")
            // This is the ascending counterpart: 3 and 7 give 3 - 7 = -4, so 3 comes first.
            pageNo1 - pageNo2
        }

        /**
         * Get the Notes after Sorting
         *
         * @param sortingCriteria the Sorting Criteria
         * @param annotationArray the Notes
         * @return the Notes after Sorting
         */
        fun sortAnnotations(
            sortingCriteria: Int,
            annotationArray: JSONArray
        ): List<JSONObject>? {
            // Any exception here is printed, and the result becomes null rather than a partial
            // list. This covers a non-object array element and an unknown criteria value.
            return try {
                val annotationArrayList = ArrayList<JSONObject>()
                val len = annotationArray.length()
                // An empty array skips the copy, so a valid criteria value returns an empty list.
                if (len > 0) {
                    var i = 0
                    do {
                        val jsonObject = annotationArray.getJSONObject(i)
                        annotationArrayList.add(jsonObject)
                    } while (++i < len)
                }
                when (sortingCriteria) {
                    // Collections.sort is stable, so annotations whose comparator returns 0, such
                    // as ones with unparseable dates, keep their array order.
                    DATE_LAST_TO_FIRST -> Collections.sort(
                        annotationArrayList,
                        COMPARATOR_DATE_LAST_TO_FIRST
                    )
                    DATE_FIRST_TO_LAST -> Collections.sort(
                        annotationArrayList,
                        Collections.reverseOrder(COMPARATOR_DATE_FIRST_TO_LAST)
                    )
                    PAGE_FIRST_TO_LAST -> Collections.sort(
                        annotationArrayList,
                        COMPARATOR_PAGE_FIRST_TO_LAST
                    )
                    PAGE_LAST_TO_FIRST -> Collections.sort(
                        annotationArrayList,
                        COMPARATOR_PAGE_LAST_TO_FIRST
                    )
                    else -> throw IllegalArgumentException("Illegal sorting criteria")
                }
                annotationArrayList
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                null
            }

        }

        val COMPARATOR_PAGE_NUMBER = object : Comparator<JSONObject> {
            override fun compare(lhs: JSONObject, rhs: JSONObject): Int {
                // optString returns an empty string for a missing pageNum, and parseInt then
                // throws NumberFormatException, which propagates out of the sort that uses this
                // comparator.
                val num1 = Integer.parseInt(lhs.optString("pageNum"))
                val num2 = Integer.parseInt(rhs.optString("pageNum"))

                // These explicit comparisons return only -1, 0 or 1; for example, pageNum "12"
                // against "9" gives 1.
                if (num1 > num2)
                    return 1
                return if (num1 < num2) -1 else 0
            }
        }
    }
}
