/*
 * Sorts shared lists of book ids, teacher resources and assignment records for the library
 * screens. Book comparators take ids, look each one up in AppConstants.bookDataDictionary and
 * compare fields of the BookData found there, so that dictionary needs an entry for every id
 * before a sort runs. sortBooks and sortFolderBooks choose a comparator from a SORT_BY_* code and
 * sort AppConstants.viewIds or LibraryFolderFragment.bookIds in place, swallowing any exception.
 * getDefaultSortFilter picks the starting code from the tenant's visible sort options.
 */
package com.telraria.magicbox.library.sort.kt

import com.telraria.magicbox.assessment.utils.AssignmentsDAO
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.library.fragments.kt.LibraryFolderFragment
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.Locale

class SortingUtils {
    companion object {
        const val SORT_BY_TITLE: Int = 1
        /**
         * Private, yet getDefaultSortFilter can return its value 2, so callers may receive it and
         * pass it back into the sort methods.
         */
        private const val SORT_BY_LEXICAL_LEVEL: Int = 2
        const val SORT_BY_RECENT: Int = 3
        const val SORT_BY_THEME: Int = 4
        const val SORT_BY_AUTHOR: Int = 5

        /**
         * Compares books by lowercased title in the default locale. If either id has no dictionary
         * entry, the pair counts as equal (0) instead of failing.
         */
        private val COMPARATOR_TITLE = Comparator { id1: String?, id2: String? ->
            val bookData1 = AppConstants.bookDataDictionary[id1]
            val bookData2 = AppConstants.bookDataDictionary[id2]
            var compareVal = 0
            try {
                bookData1?.let {
                    bookData2?.let {
                        compareVal = bookData1.bookName.lowercase(Locale.getDefault())
                            .compareTo(bookData2.bookName.lowercase(Locale.getDefault()))
                    }
                }
            } catch (e: NullPointerException) {
            }

            compareVal
        }

        /**
         * Orders by lowercased author name. A blank name sorts after every named author, and two
         * blank names tie. Ids missing from the dictionary compare as equal.
         */
        private val COMPARATOR_AUTHOR = object : Comparator<String?> {
            override fun compare(id1: String?, id2: String?): Int {
                val bookData1 = AppConstants.bookDataDictionary[id1]
                val bookData2 = AppConstants.bookDataDictionary[id2]
                var value = 0
                if (bookData1 != null && bookData2 != null) {
                    // Blank means empty after ignoring case, which here only matches "". A name
                    // made only of spaces is not blank and is compared as text.
                    value = if (bookData1.authorName.equals("", ignoreCase = true) &&
                        bookData2.authorName.equals("", ignoreCase = true)
                    ) {
                        0
                    } else if (bookData1.authorName.equals("", ignoreCase = true)) {
                        1
                    } else if (bookData2.authorName.equals("", ignoreCase = true)) {
                        -1
                    } else {
                        try {
                            bookData1.authorName.lowercase(Locale.getDefault())
                                .compareTo(bookData2.authorName.lowercase(Locale.getDefault()))
                        } catch (e: NullPointerException) {
                            0
                        }
                    }
                }
                return value
            }
        }

        private val COMPARATOR_FOLDER_TITLE = Comparator { id1: BookData?, id2: BookData? ->
            val bookData1 = AppConstants.bookDataDictionary[id1?.bookName]
            val bookData2 = AppConstants.bookDataDictionary[id2?.bookName]
            var compareVal = 0
            try {
                bookData1?.let {
                    bookData2?.let {
                        compareVal =
                            bookData1.bookName.lowercase(Locale.getDefault())
                                .compareTo(bookData2.bookName.lowercase(Locale.getDefault()))
                    }
                }
            } catch (e: NullPointerException) {
            }

            compareVal
        }

        /**
         * Public comparator on TeacherResourcesData, not on ids. It compares lowercased titles,
         * and a null title on either side makes the pair equal.
         */
        val COMPARATOR_TITLE_RESOURCES = Comparator { teacher1: TeacherResourcesData, teacher2: TeacherResourcesData ->
            val title1 = teacher1.title
            val title2 = teacher2.title
            var compareVal = 0
            try {
                title1?.let {
                    title2?.let {
                        compareVal =
                            title1.lowercase(Locale.getDefault())
                                .compareTo(title2.lowercase(Locale.getDefault()))
                    }
                }
            } catch (e: NullPointerException) {
            }

            compareVal
        }

        private val COMPARATOR_RECENT = Comparator { id1: String?, id2: String? ->
            val bookData1 = AppConstants.bookDataDictionary[id1]
            val bookData2 = AppConstants.bookDataDictionary[id2]
            // Unlike the title and author comparators, a missing dictionary entry throws a
            // NullPointerException here. That aborts the whole sort, and the sort method's catch
            // absorbs it.
            val lastModified1 = bookData1!!.lastModified
            val lastModified2 = bookData2!!.lastModified

            var compareVal = 0
            lastModified1?.let {
                lastModified2?.let {
                    // The -1 flip puts the newest first. For example, if book A's lastModified is
                    // greater than book B's, compareTo gives a positive value, it becomes
                    // negative, and A precedes B. A null lastModified on either side gives a tie.
                    compareVal = lastModified1.compareTo(lastModified2) * -1
                }
            }
            compareVal
        }

        // Levels marked "BR" or left blank rank as 0; equal levels fall back to the title.
        private val COMPARATOR_LEXICAL_LEVEL = Comparator { id1: String?, id2: String? ->
            val bookData1 = AppConstants.bookDataDictionary[id1]
            val bookData2 = AppConstants.bookDataDictionary[id2]
            // The trim drops every char at or below space, so surrounding control characters go
            // too, not only blanks.
            var lexiconLevel1 = bookData1!!.readingLevel.trim { it <= ' ' }
            var lexiconLevel2 = bookData2!!.readingLevel.trim { it <= ' ' }
            // Starting at 1 covers the only case the if below leaves untouched, where level 1 is
            // above level 2.
            var compareVar = 1

            var lexiconLevel1Int = 0
            if (lexiconLevel1.equals("BR", ignoreCase = true) ||
                lexiconLevel1.equals("", ignoreCase = true)
            ) {
                lexiconLevel1Int = 0
            } else {
                // Drops every non-digit before parsing, so "850L" ranks as 850. A level with no
                // digits at all ranks as 0, like a blank level.
                lexiconLevel1 = lexiconLevel1.replace("[\\D]".toRegex(), "")
                lexiconLevel1Int = lexiconLevel1.toIntOrNull() ?: 0
            }

            var lexiconLevel2Int = 0
            if (lexiconLevel2.equals("BR", ignoreCase = true) ||
                lexiconLevel2.equals("", ignoreCase = true)
            ) {
                lexiconLevel2Int = 0
            } else {
                lexiconLevel2 = lexiconLevel2.replace("[\\D]".toRegex(), "")
                lexiconLevel2Int = lexiconLevel2.toIntOrNull() ?: 0
            }

            // Example: "BR" against "400L" gives 0 < 400, so -1 and the BR book goes first. "850L"
            // against "850L" ties at 850 and falls to title order.
            if (lexiconLevel1Int <= lexiconLevel2Int) {
                if (lexiconLevel1Int < lexiconLevel2Int) {
                    compareVar = -1
                } else {
                    compareVar =
                        bookData1.bookName.lowercase(Locale.getDefault())
                            .compareTo(bookData2.bookName.lowercase(Locale.getDefault()))
                }
            }
            compareVar
        }

        /**
         * Sorts ascending by productOrder, and equal orders fall back to the lowercased title. A
         * missing dictionary entry throws, as in the recent comparator.
         */
        private val COMPARATOR_PRODUCT_ORDER_SORT = Comparator { productOrderNumber1: String?, productOrderNumber2: String? ->
            val bookData1 = AppConstants.bookDataDictionary[productOrderNumber1]
            val bookData2 = AppConstants.bookDataDictionary[productOrderNumber2]
            val productOrderValue1 = bookData1!!.productOrder
            val productOrderValue2 = bookData2!!.productOrder

            if (productOrderValue1 > productOrderValue2) 1
            else if (productOrderValue1 < productOrderValue2) -1
            else bookData1.bookName.lowercase(Locale.getDefault())
                .compareTo(bookData2.bookName.lowercase(Locale.getDefault()))
        }

        /**
         * Orders the ids themselves, case-insensitively. A null id throws.
         */
        private val COMPARATOR_STRING = Comparator { str1: String?, str2: String? ->
            str1!!.lowercase(Locale.getDefault()).compareTo(str2!!.lowercase(Locale.getDefault()))
        }

        /**
         * Newest submittedDate first. Dashes become slashes before parsing, so both MM-dd-yyyy and
         * MM/dd/yyyy text parse with the one pattern. A new SimpleDateFormat is built on every
         * comparison.
         */
        val COMPARATOR_RECENT_DATE_ASSIGNMENT = Comparator<AssignmentsDAO> { lhs, rhs ->
            var date1: Date? = null
            var date2: Date? = null
            try {
                val sdf = SimpleDateFormat("MM/dd/yyyy")
                date1 = sdf.parse(lhs.submittedDate.replace("-".toRegex(), "/"))
                date2 = sdf.parse(rhs.submittedDate.replace("-".toRegex(), "/"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // With either date null, the pair ties at 0 and keeps its input order under a stable
            // sort.
            var compareValue = 0
            if (date1 != null && date2 != null)
                compareValue = date1.compareTo(date2) * -1

            compareValue
        }

        /**
         * Same logic as COMPARATOR_RECENT_DATE_ASSIGNMENT, including the dash replacement and the
         * tie on parse failure.
         */
        val COMPARATOR_RECENT_DATE = Comparator<AssignmentsDAO> { lhs, rhs ->
            var date1: Date? = null
            var date2: Date? = null
            try {
                val sdf = SimpleDateFormat("MM/dd/yyyy")
                date1 = sdf.parse(lhs.submittedDate.replace("-".toRegex(), "/"))
                date2 = sdf.parse(rhs.submittedDate.replace("-".toRegex(), "/"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var compareValue = 0
            if (date1 != null && date2 != null)
                compareValue = date1.compareTo(date2) * -1

            compareValue
        }

        /**
         * Reorders AppConstants.viewIds in place and returns nothing. Callers read the shared list
         * afterwards. An unknown code throws inside the try before any sort runs, so the list
         * stays as it was.
         */
        fun sortBooks(sortingCriteria: Int) {
            try {
                when (sortingCriteria) {
                    SORT_BY_AUTHOR -> {
                        println("<<<--->>> SORT_BY_AUTHOR")
                        Collections.sort(AppConstants.viewIds, COMPARATOR_AUTHOR)
                    }

                    SORT_BY_TITLE -> {
                        println("<<<--->>> SORT_BY_TITLE")
                        Collections.sort(AppConstants.viewIds, COMPARATOR_TITLE)
                    }

                    SORT_BY_RECENT -> {
                        println("<<<--->>> SORT_BY_RECENT")
                        Collections.sort(AppConstants.viewIds, COMPARATOR_RECENT)
                    }

                    SORT_BY_LEXICAL_LEVEL -> {
                        println("<<<--->>> SORT_BY_LEXICAL_LEVEL")
                        // Collections.sort is stable, so this id pass fixes the final order only
                        // for books whose level and lowercased title both tie in the second pass.
                        Collections.sort(AppConstants.viewIds, COMPARATOR_STRING)
                        Collections.sort(AppConstants.viewIds, COMPARATOR_LEXICAL_LEVEL)
                    }

                    SORT_BY_THEME -> {
                        println("<<<--->>> SORT_BY_THEME")
                        Collections.sort(AppConstants.viewIds, COMPARATOR_PRODUCT_ORDER_SORT)
                    }

                    else -> throw IllegalArgumentException("Illegal sorting criteria")
                }
            } catch (e: Exception) {
                // Every exception ends here, including NullPointerExceptions from comparators
                // using !!, so callers never learn that a sort failed.
                e.printStackTrace()
            }

        }

        /**
         * Mirrors sortBooks case for case, but sorts LibraryFolderFragment.bookIds. The
         * comparators still look ids up in AppConstants.bookDataDictionary, so folder ids need
         * entries there too.
         */
        fun sortFolderBooks(sortingCriteria: Int) {
            try {
                when (sortingCriteria) {
                    SORT_BY_AUTHOR -> {
                        println("<<<--->>> SORT_BY_AUTHOR")
                        Collections.sort(LibraryFolderFragment.bookIds, COMPARATOR_AUTHOR)
                    }

                    SORT_BY_TITLE -> {
                        println("<<<--->>> SORT_BY_TITLE")
                        Collections.sort(LibraryFolderFragment.bookIds, COMPARATOR_TITLE)
                    }

                    SORT_BY_RECENT -> {
                        println("<<<--->>> SORT_BY_RECENT")
                        Collections.sort(LibraryFolderFragment.bookIds, COMPARATOR_RECENT)
                    }

                    SORT_BY_LEXICAL_LEVEL -> {
                        println("<<<--->>> SORT_BY_LEXICAL_LEVEL")
                        // Same two-pass order as in sortBooks: id order first, then the stable
                        // level sort.
                        Collections.sort(LibraryFolderFragment.bookIds, COMPARATOR_STRING)
                        Collections.sort(LibraryFolderFragment.bookIds, COMPARATOR_LEXICAL_LEVEL)
                    }

                    SORT_BY_THEME -> {
                        println("<<<--->>> SORT_BY_THEME")
                        Collections.sort(LibraryFolderFragment.bookIds, COMPARATOR_PRODUCT_ORDER_SORT)
                    }

                    else -> throw IllegalArgumentException("Illegal sorting criteria")
                }
            } catch (e: Exception) {
                // Failures are printed and swallowed, as in sortBooks.
                e.printStackTrace()
            }
        }

        /**
         * Returns the first sort the tenant shows, checked in the order theme (product order),
         * title, recent, lexile, author. If none is visible, it falls back to title.
         */
        fun getDefaultSortFilter(): Int {
            val tenantSettingsManager = TenantSettingsManager.getInstance()
            return if (tenantSettingsManager.isProductOrderSortVisible)
                SORT_BY_THEME
            else if (tenantSettingsManager.isTitleSortVisible)
                SORT_BY_TITLE
            else if (tenantSettingsManager.isRecentSortVisible)
                SORT_BY_RECENT
            else if (tenantSettingsManager.isLexileSortVisible)
                SORT_BY_LEXICAL_LEVEL
            else if (tenantSettingsManager.isAuthorSortVisible)
                SORT_BY_AUTHOR
            else
                SORT_BY_TITLE

        }
    }


}
