/*
 * Drives the reader's side menus from a companion object. It fills the table of contents,
 * resource, annotation and nuclei lists through views held in the companions of TOCActivity,
 * ResourcesTabsActivityTemp and MyNotesTabsActivityTemp, and turns taps in those lists into page
 * moves on ReaderLaunchActivity. Each set*Option stores a code in readerAct.currentMenuOption, and
 * onMenuItemSelect and the nuclei callbacks read it later to decide what a tap or a reply means.
 * Much of the work is posted to the main looper after 300 or 500 ms, often after the menu activity
 * has been finished. Nuclei data arrives by a Volley POST and is parsed into the shared
 * ReaderLaunchActivity.nucleiBeans.
 */
package com.telraria.magicbox.reader.activities.kt

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ExpandableListView.OnChildClickListener
import android.widget.ExpandableListView.OnGroupClickListener
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.model.kt.ExternalLinksResponse
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp.Companion.activity
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp.Companion.listView
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp.Companion.myNotesListViewAdapter
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp.Companion.nucleiViewAdapter
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp.Companion.textView
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp.Companion.assessmentsListViewAdapter
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp.Companion.externalLinksAdapter
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp.Companion.listViewAssessments
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp.Companion.noAssessmentsText
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp.Companion.textsListViewAdapter
import com.telraria.magicbox.reader.activities.kt.TOCActivity.Companion.expandableListView
import com.telraria.magicbox.reader.activities.kt.TOCActivity.Companion.expandableListViewAdapter
import com.telraria.magicbox.reader.activities.kt.TOCActivity.Companion.textViewNoToc
import com.telraria.magicbox.reader.adapters.kt.AssessmentAdapter
import com.telraria.magicbox.reader.adapters.kt.ExternalLinksAdapter
import com.telraria.magicbox.reader.adapters.kt.NucleiListAdapter
import com.telraria.magicbox.reader.adapters.kt.ReaderTextAdapter
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.managers.HTMLPageCreator
import com.telraria.magicbox.reader.nuclei.kt.NucleiBean
import com.telraria.magicbox.library.sort.kt.TeacherResourcesData
import com.telraria.magicbox.reader.utils.kt.ReaderSortingUtils.Companion.sortAnnotations

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no instance state. Every member lives in the companion and is called as
 * ReaderMenuHelper1.member, so all callers share the fields below.
 */
class ReaderMenuHelper1 {
    companion object{
        var readerAct1: ReaderLaunchActivity? = null
        /**
         * Goes up by one each time the nuclei request builds its body in getParams. The body
         * itself sends a skip value of 1 on every request.
         */
        private var skipCount = 0
        /**
         * Volley queue shared by every nuclei request. It stays null until getNucleiData first
         * needs it, and it is built from the application context rather than from the activity.
         */
        private var nucleiQueue: RequestQueue? = null
        /**
         * Points the TOC activity at the reader's TOC dictionary and group array by plain
         * reference assignment, so both activities see the same objects. It then switches the
         * empty message and refreshes the adapter. The list view is made visible even when the TOC
         * is empty, so the message sits alongside an empty list.
         */
        fun setTOCOption(readerAct: ReaderLaunchActivity,tocActivity: TOCActivity){
            expandableListView.visibility = View.VISIBLE
            tocActivity.expandableDict = readerAct.tocDict
            tocActivity.expandableGroupArray = readerAct.tocJSONArray
            // With zero groups the localized empty-TOC text is shown. Otherwise the text is
            // cleared and the view is set to GONE so it takes no layout space.
            if (tocActivity.expandableGroupArray.length()==0) {
                textViewNoToc.text = AppUtil.getStringResourceByName(R.string.NATIVE_READER_EMPTY_TOC)
                textViewNoToc.visibility = View.VISIBLE
            } else {
                textViewNoToc.text = ""
                textViewNoToc.visibility = View.GONE
            }
            // Runs last so the list redraws only after the data references and the message state
            // are in place.
            expandableListViewAdapter.notifyDataSetChanged()
        }
        /**
         * Installs both TOC click handlers. Each handler resolves an entry's HREF to a spine index
         * through getContentInfoForFileName, adjusts that index for two-page view and
         * right-to-left books, and then calls moveToPage.
         */
        fun setTOCSelect(readerAct: ReaderLaunchActivity,tocActivity: TOCActivity) {
            // Finishes the TOC activity at once and returns false. The page jump itself is posted
            // to run 500 ms later, so it runs after finish() has been requested, using the
            // readerAct and adapter captured here.
            expandableListView.setOnChildClickListener(OnChildClickListener { parent, v, groupPosition, childPosition, id ->
                var page: Int = 0
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    val childTOC: JSONObject = expandableListViewAdapter.getChild(groupPosition, childPosition) as JSONObject
                    val href: String = childTOC.optString("HREF")
                    page = readerAct.getContentInfoForFileName(href)
                    // In two-page view an even non-zero index steps back by one, while 0 and odd
                    // indices stay. For example, 4 becomes 3, and 3 stays 3.
                    if(HTMLPageCreator.isTwoPageView(readerAct)) {
                        if (page == 0) {
                            page = 0
                        } else if (page % 2 == 0) {
                            page--
                        }
                    }
                    // Right-to-left books mirror the index after the two-page step. With 10 spine
                    // items, page 3 becomes 10 - 1 - 3 = 6.
                    if (readerAct.bookNavigationDirectionType == "rtl"){
                        readerAct.moveToPage(readerAct.spineArrayList.size-1-page)
                    }else{
                        readerAct.moveToPage(page)
                    }
                }, 500)

                tocActivity.finish()
                return@OnChildClickListener false

            })

            // A group click navigates only when the group's tocDict entry has no child entries. A
            // group with children is left to expand or collapse, because the listener returns
            // false and the list view then applies its default group handling.
            expandableListView.setOnGroupClickListener(OnGroupClickListener { parent, v, groupPosition, id ->
                var page = 0
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    val groupTOC: JSONObject = expandableListViewAdapter.getGroup(groupPosition) as JSONObject
                    // Every group object shown by the adapter must be a key in tocDict. Otherwise
                    // the !! throws inside the posted runnable.
                    val contentArray: JSONArray = readerAct.tocDict.get(groupTOC)!!
                    if (contentArray.length()==0) {
                        val href: String = groupTOC.optString("HREF")
                        page = readerAct.getContentInfoForFileName(href)
                        // Uses the same two-page step as the child handler: an even non-zero index
                        // such as 6 becomes 5, while 0 and odd indices stay.
                        if(HTMLPageCreator.isTwoPageView(readerAct)) {
                            if (page == 0) {
                                page = 0
                            } else if (page % 2 == 0) {
                                page--
                            }
                        }
                        // Uses the same mirroring as the child handler. With 8 spine items, index
                        // 2 becomes 8 - 1 - 2 = 5.
                        if (readerAct.bookNavigationDirectionType == "rtl"){
                            readerAct.moveToPage(readerAct.spineArrayList.size-1 - page)
                        }else{
                            readerAct.moveToPage(page)
                        }

                        // For reflowable books, the current fragment's web view is scrolled back
                        // to the top left after the move.
                        if(readerAct.isReflowable) readerAct.getCurrentFragment().readerWebView.scrollTo(0,0)
                        // The TOC closes only if the adapter also reports no children for this
                        // group. return@postDelayed only ends the runnable; it returns nothing to
                        // the listener.
                        if (parent.expandableListAdapter.getChildrenCount(groupPosition) == 0 ) {
                            tocActivity.finish();
                            return@postDelayed
                        }
                    }
                }, 500)
                // Returning false lets ExpandableListView carry out its normal expand or collapse
                // for the tapped group.
                return@OnGroupClickListener false
            })
        }

        /**
         * Sets menu code 0 and points assessDict at the same object as assessmentDict. A non-null
         * but empty assessmentData hides the list, shows the not-available text and returns before
         * any adapter is built. A null assessmentData skips the size check and still builds the
         * adapter.
         */
        fun setAssessmentOption(readerAct: ReaderLaunchActivity){
            readerAct.currentMenuOption = 0
            readerAct.assessDict = readerAct.assessmentDict
            if (readerAct.assessmentData != null) {
                if (readerAct.assessmentData.size <= 0) {
                    listViewAssessments.visibility = View.GONE
                    noAssessmentsText.visibility = View.VISIBLE
                    noAssessmentsText.text = AppUtil.getStringResourceByName(R.string.ALERT_RESOURCE_NOT_AVAILABLE_MSG)
                    return
                }else{
                    noAssessmentsText.visibility = View.GONE
                }
            }
            // After 300 ms a new AssessmentAdapter replaces the shared one on every call. It is
            // notified and then attached to the assessments list view.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                listViewAssessments.visibility = View.VISIBLE
                assessmentsListViewAdapter = AssessmentAdapter(readerAct)
                assessmentsListViewAdapter.notifyDataSetChanged()
                listViewAssessments.adapter = assessmentsListViewAdapter
            }, 300)

        }
        /**
         * Sets menu code 8 and reads the external links from persisted JSON with Gson. Links are
         * shown only when the stored string is non-empty and the response code equals 200. In
         * every other case nothing is rebuilt, and the final notify goes to whichever
         * externalLinksAdapter is currently stored.
         */
        fun setExternalLinksOption(readerAct: ReaderLaunchActivity){
            readerAct.currentMenuOption = 8
            val externalLinks: String? = PersistenceManager.getExternalLinks()
            if (externalLinks != "" && externalLinks != null) {
                val externalLinksResponse = Gson().fromJson(externalLinks, ExternalLinksResponse::class.java)
                // The code is compared as the Float 200f. A null userTypeUrlLinkSrvRes makes the
                // comparison false, so that case shows nothing new.
                if (externalLinksResponse.userTypeUrlLinkSrvRes?.code == 200f) {
                    // A missing menuNameAndUrl counts as an empty list.
                    if ((externalLinksResponse.userTypeUrlLinkSrvRes?.menuNameAndUrl?.size ?: 0) <= 0) {
                        listViewAssessments.visibility = View.GONE
                        noAssessmentsText.visibility = View.VISIBLE
                        noAssessmentsText.text = AppUtil.getStringResourceByName(R.string.ALERT_RESOURCE_NOT_AVAILABLE_MSG)
                        return
                    }else{
                        noAssessmentsText.visibility = View.GONE
                    }
                    listViewAssessments.visibility = View.VISIBLE
                    // The size check above only lets a non-null, non-empty menuNameAndUrl reach
                    // this point, so the !! holds. A new adapter replaces the shared one each
                    // time.
                    externalLinksAdapter = ExternalLinksAdapter(readerAct, externalLinksResponse.userTypeUrlLinkSrvRes?.menuNameAndUrl!!)
                    listViewAssessments.adapter = externalLinksAdapter
                }
            }
            externalLinksAdapter.notifyDataSetChanged()

        }
        /**
         * Stores the caller's position as the menu code, so onMenuItemSelect's codes 1 to 4
         * overlap with whatever positions callers pass. When listDataChild is empty, the
         * not-available text is shown and the method returns. The list's visibility is not changed
         * on that path.
         */
        fun setTextDataOption(readerAct: ReaderLaunchActivity,position:Int,resourceType: String,isAllResourcesEnable:Boolean,isTeacherResourcesEnable:Boolean){
            readerAct.currentMenuOption = position
            if (readerAct.listDataChild.size <= 0) {
                noAssessmentsText.setVisibility(View.VISIBLE)
                noAssessmentsText.text = AppUtil.getStringResourceByName(R.string.ALERT_RESOURCE_NOT_AVAILABLE_MSG)
                return
            }else{
                noAssessmentsText.visibility = View.GONE
            }
            var listDataChildArrayList: ArrayList<TeacherResourcesData>?=null
                // isAllResourcesEnable takes priority. teacherListDataChild is read only when that
                // flag is false and isTeacherResourcesEnable is true. Both other cases read
                // listDataChild, and a resourceType with no entry yields null.
                if(isAllResourcesEnable){
                    listDataChildArrayList = readerAct.listDataChild.get(resourceType)
                }else if(isTeacherResourcesEnable){
                    listDataChildArrayList = readerAct.teacherListDataChild.get(resourceType)
                }else{
                    listDataChildArrayList = readerAct.listDataChild.get(resourceType)
                }
            // The list is made visible at once, but the new ReaderTextAdapter is built and
            // attached only 300 ms later. The adapter receives the same position and flags that
            // chose the data.
            if(listDataChildArrayList !=null) {
                listViewAssessments.visibility = View.VISIBLE
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    textsListViewAdapter =
                        ReaderTextAdapter(readerAct, listDataChildArrayList, resourceType,position,isAllResourcesEnable,isTeacherResourcesEnable)

                    textsListViewAdapter.notifyDataSetChanged()
                    listViewAssessments.adapter = textsListViewAdapter
                }, 300)
            }else {
                listViewAssessments.setVisibility(View.GONE)
                noAssessmentsText.setVisibility(View.VISIBLE)
                noAssessmentsText.text = AppUtil.getStringResourceByName(R.string.ALERT_RESOURCE_NOT_AVAILABLE_MSG)
            }
        }

        /**
         * Shows the bookmarks tab by rebuilding annoArray from the values of bookmarksDict, in the
         * map's iteration order. It then sorts that array with the order chosen in
         * MyNotesTabsActivityTemp.sorting.
         */
        fun setBookmarksOption(readerAct: ReaderLaunchActivity ){
            val menuTitle: CharSequence = AppUtil.getStringResourceByName(R.string.NATIVE_READER_SORT_DATE)
            val underlinedTitle = SpannableString(menuTitle)
            val textPaint = TextPaint()
            textPaint.linkColor = Color.parseColor("#006666")
            val underlineSpan = UnderlineSpan()
            underlineSpan.updateDrawState(textPaint)
            underlinedTitle.setSpan(underlineSpan, 0, underlinedTitle.length, 0)
            // Code 1 tells onMenuItemSelect to read a tapped row as a bookmark, taken from
            // annoArray by the same index. The rows must therefore follow this sorted array.
            readerAct.currentMenuOption = 1
            readerAct.annoArray = JSONArray()
            for (bookmarkObj in readerAct.bookmarksDict.values) {
                readerAct.annoArray.put(bookmarkObj)
            }
            // sortAnnotations' result is wrapped in a new JSONArray, and that new array replaces
            // readerAct.annoArray.
            readerAct.annoArray = JSONArray(sortAnnotations(MyNotesTabsActivityTemp.sorting, readerAct.annoArray))
            // With no bookmarks, the message built by addImageToTextString("Bookmarks") is shown
            // in black as spannable text, and the list is hidden.
            if(readerAct.annoArray.length() == 0){
                textView!!.setVisibility(View.VISIBLE)
                listView!!.setVisibility(View.GONE)
                textView!!.setText(readerAct.addImageToTextString("Bookmarks"),
                    TextView.BufferType.SPANNABLE)
                textView!!.setTextColor(ContextCompat.getColor(readerAct, R.color.black))
            }else{
                listView!!.visibility = View.VISIBLE
                textView!!.visibility = View.GONE
            }
            // A fresh MyNotesListViewAdapter1 is built only when an adapter already exists. If the
            // tabs activity has not set one yet, the method stops here and the list keeps no
            // adapter.
            if(myNotesListViewAdapter == null)return
            myNotesListViewAdapter = MyNotesListViewAdapter1(readerAct)
            listView!!.setAdapter(myNotesListViewAdapter)
            myNotesListViewAdapter!!.notifyDataSetChanged()
        }
        /**
         * Works like setBookmarksOption, but with code 3. The notes come from the offline database
         * for this product and the logged-in user name, with 2 passed as the last argument, and
         * are then sorted in the same way.
         */
        fun setNotesOption(readerAct: ReaderLaunchActivity){
            val menuTitle: CharSequence = AppUtil.getStringResourceByName(R.string.NATIVE_READER_SORT_DATE)
            val underlinedTitle = SpannableString(menuTitle)
            val textPaint = TextPaint()
            textPaint.linkColor = Color.parseColor("#006666")
            val underlineSpan = UnderlineSpan()
            underlineSpan.updateDrawState(textPaint)
            underlinedTitle.setSpan(underlineSpan, 0, underlinedTitle.length, 0)
            readerAct.currentMenuOption = 3
            readerAct.annoArray = readerAct.mreadOfflineDBHandler.getNotesDataForProduct(readerAct.mbProductID,MagicBoxApp.loginDetails.userName, 2)
            readerAct.annoArray=JSONArray(sortAnnotations(MyNotesTabsActivityTemp.sorting,readerAct.annoArray))
            // With no notes, the "Notes" message replaces the list.
            if(readerAct.annoArray.length() == 0){
                textView!!.setVisibility(View.VISIBLE)
                listView!!.setVisibility(View.GONE)
                textView!!.setText(readerAct.addImageToTextString("Notes"),
                    TextView.BufferType.SPANNABLE)
                textView!!.setTextColor(ContextCompat.getColor(readerAct, R.color.black))
            }else{
                listView!!.visibility = View.VISIBLE
                textView!!.visibility = View.GONE
            }
            // As in the bookmarks path, an existing adapter is replaced and a null one is left as
            // null.
            if(myNotesListViewAdapter == null)return
            myNotesListViewAdapter = MyNotesListViewAdapter1(readerAct)
            listView!!.setAdapter(myNotesListViewAdapter)
            myNotesListViewAdapter!!.notifyDataSetChanged()
        }

 /**
  * Works like setNotesOption, but with code 2. It reads highlights for the same product and user
  * from the offline database.
  */
 fun setHighlightOption(readerAct: ReaderLaunchActivity){
     val menuTitle: CharSequence = AppUtil.getStringResourceByName(R.string.NATIVE_READER_SORT_DATE)
     val underlinedTitle = SpannableString(menuTitle)
     val textPaint = TextPaint()
     textPaint.linkColor = Color.parseColor("#006666")
     val underlineSpan = UnderlineSpan()
     underlineSpan.updateDrawState(textPaint)
     underlinedTitle.setSpan(underlineSpan, 0, underlinedTitle.length, 0)
     readerAct.currentMenuOption = 2
     readerAct.annoArray = readerAct.mreadOfflineDBHandler.getHighlightsDataForProduct(readerAct.mbProductID,MagicBoxApp.loginDetails.userName, 2)
     readerAct.annoArray=JSONArray(sortAnnotations(MyNotesTabsActivityTemp.sorting,readerAct.annoArray))
     // With no highlights, the "Highlights" message replaces the list.
     if(readerAct.annoArray.length() == 0){
         textView!!.setVisibility(View.VISIBLE)
         listView!!.setVisibility(View.GONE)
         textView!!.setText(readerAct.addImageToTextString("Highlights"),
             TextView.BufferType.SPANNABLE)
         textView!!.setTextColor(ContextCompat.getColor(readerAct, R.color.black))
     }else{
         listView!!.visibility = View.VISIBLE
         textView!!.visibility = View.GONE
     }
     // As in the other annotation paths, only an existing adapter is replaced.
     if(myNotesListViewAdapter == null)return
     myNotesListViewAdapter = MyNotesListViewAdapter1(readerAct)
     listView!!.setAdapter(myNotesListViewAdapter)
     myNotesListViewAdapter!!.notifyDataSetChanged()
 }

        /**
         * Clears the shared beans before setting code 4 and starting the fetch, so entries from an
         * earlier fetch are gone while the request is in flight.
         */
        fun setNucleiOption(readerAct: ReaderLaunchActivity){
            ReaderLaunchActivity.nucleiBeans.clear()
            readerAct.currentMenuOption = 4
            getNucleiData(readerAct)
        }
        /**
         * Builds the nuclei URL from the tenant's nucleiDomain and the nuclei access token, then
         * posts the request through the shared queue. With no connection it shows the
         * internet-unavailable text. Any exception while building the request shows the empty
         * "Collaborations" message.
         */
        private fun getNucleiData(readerAct: ReaderLaunchActivity) {
            ReaderLaunchActivity.nucleiBeans.clear()
            var url: String? = ""
            var dQueue: RequestQueue
            try {
                val tenantNucleiIp: String? = PersistenceManager.getTenantDetails("nucleiDomain")
                // The access token is sent in the query string, and the filter goes in the POST
                // body that getParams builds.
                url = tenantNucleiIp + "/api/Nucleus/getNucleusWithFilter?access_token=" + readerAct.nucleiDataBean.id
                val isInternetPresent: Boolean = AppUtil.isInternetAvailableOnDevice()
                if (isInternetPresent) {
                    val responseListener: com.android.volley.Response.Listener<String?> =
                        object : com.android.volley.Response.Listener<String?> {
                            // A null body throws at the !!. A non-null body is logged and passed
                            // to jsonResponse.
                            override fun onResponse(response: String?) {
                                AppLogs.e("Response", response!!)
                                jsonResponse(response, readerAct)
                            }
                        }
                    val errorListener: Response.ErrorListener = object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError) {
                            // While nuclei is still the open option, the unavailable message is shown.
                            if (readerAct.currentMenuOption == 4) {
                                textView?.setVisibility(View.VISIBLE)
                                textView?.setText(R.string.ALERT_RESOURCE_NOT_AVAILABLE_MSG)
                            }
                        }
                    }
                    // Volley calls getParams to form-encode the POST body. The body holds one
                    // field, "data", whose value is the JSON text of dataObj: userId, contextRef
                    // set to the book's productID, skip 1, limit 0 and order "date".
                    val postRequest: StringRequest = object : StringRequest(
                        Method.POST, url,
                        responseListener, errorListener
                    ) {
                        override fun getParams(): Map<String, String> {
                            val dataObj = JSONObject()
                            val params: MutableMap<String, String> = HashMap()
                            skipCount=skipCount+1
                            try {
                                dataObj.put("userId", readerAct.nucleiDataBean.userId)
                                dataObj.put("contextRef",readerAct.bookInfoData.productID)
                                dataObj.put("skip", 1)
                                dataObj.put("limit", 0)
                                dataObj.put("order", "date")
                            } catch (e: Exception) {
                            }
                            var jsonRequest = JSONObject()
                            try {
                                jsonRequest.put("data", dataObj)
                                val datBody: String = dataObj.toString()
                                params["data"] = datBody
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            return params
                        }
                    }
                    // One RequestQueue is created on first use and reused afterwards.
                    dQueue = nucleiQueue ?: Volley.newRequestQueue(readerAct.applicationContext).also { nucleiQueue = it }
                    // Times out after 20000 ms and retries once. With a backoff multiplier of 1.0,
                    // Volley doubles the timeout for the retry, to 40000 ms.
                    postRequest.setRetryPolicy(
                        DefaultRetryPolicy(
                            20000,
                            1,
                            1.0f
                        )
                    )
                    dQueue.add(postRequest)
                } else {
                    // The offline path writes only the text. It leaves the list's visibility as it
                    // was.
                    textView!!.setVisibility(View.VISIBLE)
                    textView!!.setText(R.string.ALERT_INTERNET_UNAVAILABLE_MSG)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                textView!!.setVisibility(View.VISIBLE)
                textView!!.setText(readerAct.addImageToTextString("Collaborations"),
                    TextView.BufferType.SPANNABLE)
                textView!!.setTextColor(ContextCompat.getColor(readerAct, R.color.black))
            }
        }

        /**
         * Handles the nuclei reply only while code 4 is still the open menu. A late reply after
         * the user has switched to another menu therefore changes nothing.
         */
        private fun jsonResponse(jsonStr: String, readerAct: ReaderLaunchActivity) {
            try {
                // Only this exact compact text is treated as empty here. Any other empty form, for
                // example one with spaces, is parsed below, and an empty result then shows the
                // same message.
                if (jsonStr == "{\"nucleuslist\":[]}" && readerAct.currentMenuOption == 4) {
                    textView!!.setVisibility(View.VISIBLE)
                    textView!!.setText(readerAct.addImageToTextString("Collaborations"),
                        TextView.BufferType.SPANNABLE)
                    textView!!.setTextColor(ContextCompat.getColor(readerAct, R.color.black))
                } else {
                    if (readerAct.currentMenuOption == 4) {
                        // Cleared again because parseNucleiServiceResponse appends to the shared
                        // list.
                        ReaderLaunchActivity.nucleiBeans.clear()
                        val jsonObject = JSONObject(jsonStr)
                        parseNucleiServiceResponse(jsonObject, readerAct)
                        if (ReaderLaunchActivity.nucleiBeans.isNotEmpty()) {
                            textView!!.setVisibility(View.GONE)
                        } else {
                            textView!!.setVisibility(View.VISIBLE)
                            textView!!.setText(readerAct.addImageToTextString("Collaborations"),
                                TextView.BufferType.SPANNABLE)
                            textView!!.setTextColor(ContextCompat.getColor(readerAct, R.color.black))
                        }
                        // The list is shown even when no beans were parsed. A new
                        // NucleiListAdapter is attached, and myNotesListViewAdapter is also
                        // notified. If that adapter is null, the !! throws into the catch below
                        // after the nuclei list is already attached.
                        listView!!.setVisibility(View.VISIBLE)
                        nucleiViewAdapter = NucleiListAdapter(readerAct)
                        listView!!.setAdapter(nucleiViewAdapter)
                        nucleiViewAdapter!!.notifyDataSetChanged()
                        myNotesListViewAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Appends to the shared ReaderLaunchActivity.nucleiBeans and returns that
         * same list, so callers clear it first to avoid duplicates.
         */
        private fun parseNucleiServiceResponse(
            jsonResponse: JSONObject,
            readerAct: ReaderLaunchActivity
        ): ArrayList<NucleiBean> {
            try {
                // Parses a new object from the response's text, then reads the required
                // "nucleuslist" array. If the key is missing, the JSONException is caught and the
                // list is returned unchanged.
                val responseObj = JSONObject(jsonResponse.toString())
                val nucleuslistArray = responseObj.getJSONArray("nucleuslist")
                var i = 0
                val size = nucleuslistArray.length()
                if (size > 0) {
                    // The loop runs only when size is greater than 0, so the do-while never reads
                    // index 0 of an empty array.
                    do {
                        val nucleiBean = NucleiBean()
                        val nucleuslistObj = nucleuslistArray.getJSONObject(i)
                        nucleiBean.nucleusId = nucleuslistObj.optString("nucleusId")
                        nucleiBean.moderated = nucleuslistObj.optString("moderated")
                        nucleiBean.statusId = nucleuslistObj.optString("statusId")
                        // "nucleus", "sourceRef", "context" and "creator" are read with
                        // getJSONObject, which throws when one is missing. That ends the whole
                        // loop: earlier items stay in the list and later ones are dropped.
                        val nucleusObj = nucleuslistObj.getJSONObject("nucleus")
                        val sourcerefObj = nucleusObj.getJSONObject("sourceRef")
                        nucleiBean.pageRef = sourcerefObj.optString("pageRef")
                        val contextObj = nucleusObj.getJSONObject("context")
                        nucleiBean.title = contextObj.optString("title")
                        val creatorObj = nucleusObj.getJSONObject("creator")
                        var userName: String = ""
                        // optString yields an empty string for a missing name. Names "Ana" and
                        // "Ruiz" give "Ana Ruiz", while a missing last name gives "Ana " with a
                        // trailing space.
                        userName = creatorObj.optString("firstName")
                        val lastName: String = creatorObj.optString("lastName")
                        userName = userName + " " + lastName
                        nucleiBean.userName = userName
                        ReaderLaunchActivity.nucleiBeans.add(nucleiBean)
                        i++
                    } while (i < size)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return ReaderLaunchActivity.nucleiBeans
        }

        /**
         * Runs 300 ms after the call. Reflowable books treat the entered text as a page within the
         * current chapter and scroll the web view. Fixed-layout books look the text up among spine
         * labels and move to that spine page. Each rejection shows an alert and restores the field
         * to stored_goTo.
         */
        fun setGoToOption(readerAct: ReaderLaunchActivity,text:String){
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (readerAct.isReflowable) {
                    // A chapter with no counted pages rejects any input.
                    if (readerAct.chapterPageCount == 0) {
                        UIUtil.showAlertDialog(readerAct, -1,
                            AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.NATIVE_READER_INVALID_PAGE_NUM),
                            null, null, null, null, null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                        readerAct.mGoPageNumber.setText(readerAct.stored_goTo)
                    } else {
                        // The database maps the typed text to a page-number string for this
                        // product, and that string is then parsed as an Int.
                        val pageNumberText = NativeReaderDatabaseHandler.getInstance(
                            readerAct
                        ).getPageNumber(
                            readerAct.productID,
                            text
                        )
                        var PageNumber = pageNumberText.toInt()
                        if (PageNumber >= 0) {
                            PageNumber = pageNumberText.toInt()
                            val strPageNumber = StringBuilder(pageNumberText).toString().trim { it <= ' ' }
                            // After trimming, only a non-empty result reaches the range check.
                            if (strPageNumber.length > 0) {
                                // A page equal to chapterPageCount is accepted. For example, with
                                // a count of 5, page 5 passes and page 6 is rejected.
                                if (PageNumber > readerAct.chapterPageCount) {
                                    UIUtil.showAlertDialog(readerAct, -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.NATIVE_READER_INVALID_PAGE_FOR_CHAPTER),
                                        null, null, null, null, null,
                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                                    readerAct.mGoPageNumber.setText(readerAct.stored_goTo)
                                } else {
                                    // The page is applied as a horizontal scroll of web view width
                                    // times index. With a width of 1080 and index 3, the web view
                                    // scrolls to x = 3240.
                                    readerAct.chapterPageIndex = PageNumber
                                    readerAct.getCurrentFragment().readerWebView.scrollTo(readerAct.getCurrentFragment().readerWebView.width *
                                            readerAct.chapterPageIndex, 0)

                                }
                            } else {
                                UIUtil.showAlertDialog(readerAct, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.NATIVE_READER_INVALID_PAGE_FOR_CHAPTER),
                                    null, null, null, null, null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                                readerAct.mGoPageNumber.setText(readerAct.stored_goTo)
                            }
                        } else {
                            UIUtil.showAlertDialog(readerAct, -1,
                                AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.NATIVE_READER_INVALID_PAGE_FOR_CHAPTER),
                                null, null, null, null, null,
                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                            readerAct.mGoPageNumber.setText(readerAct.stored_goTo)
                        }
                    }
                } else {
                    val mPageNumber: Int
                    try {
                        // Check if item is not in hashMap
                        var inArray = false
                        var pageNo: Map.Entry<String, String>? = null
                        // Scans the spine map for the first value equal to the typed text,
                        // ignoring case. The matching key is the spine index, held as a string.
                        for (entry in readerAct.annotationsSpineHashMap.entries) {
                            val key = entry.key
                            val value = entry.value
                            if (text.equals(value, ignoreCase = true)) {
                                inArray = true
                                pageNo = entry
                                break
                            }
                        }
                        // When any value is "0", the matched key is shifted by one; otherwise it
                        // is used as is. For example, the entry "4" to "5" gives 5 when a "0"
                        // value exists, and 4 when it does not. No match gives -1.
                        mPageNumber = if (readerAct.annotationsSpineHashMap.containsValue("0")) {
                            if (inArray) pageNo!!.key.toInt() + 1 else -1
                        } else {
                            if (inArray) pageNo!!.key.toInt() else -1
                        }
                        // The range is 0 up to and including spineArrayList.size. In two-page
                        // view, even non-zero numbers step back by one as in the TOC handlers, so
                        // 6 moves to 5.
                        if (mPageNumber >= 0 && mPageNumber <= readerAct.spineArrayList.size) {
                            if ( HTMLPageCreator.isTwoPageView(readerAct)) {
                                if (mPageNumber == 0) {
                                    readerAct.moveToPage(mPageNumber)
                                } else if (mPageNumber % 2 == 0) {
                                    readerAct.moveToPage(mPageNumber - 1)
                                } else {
                                    readerAct.moveToPage(mPageNumber)
                                }
                            } else {
                                readerAct.moveToPage(mPageNumber)
                            }
                        } else {
                            UIUtil.showAlertDialog(readerAct, -1,
                                AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.NATIVE_READER_INVALID_PAGE_NUM),
                                null, null, null, null, null,
                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                            readerAct.mGoPageNumber.setText(readerAct.stored_goTo)
                        }
                    } catch (e: NumberFormatException) {
                        UIUtil.showAlertDialog(readerAct, -1,
                            AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.NATIVE_READER_INVALID_PAGE_NUM),
                            null, null, null, null, null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                        readerAct.mGoPageNumber.setText(readerAct.stored_goTo)
                    }
                }
            }, 300)

        }

        /**
         * checkedId is a toggle button id, or 0 to return to the book's own default. Any other id
         * leaves pageViewMode unchanged but still refreshes the seek bar, the adapter and the page
         * mode.
         */
        fun  changePageView(readerAct: ReaderLaunchActivity,checkedId:Int){
            when (checkedId) {
                R.id.toggleButton_one_page -> {
                    ReaderLaunchActivity.pageViewMode = 1
                }
                R.id.toggleButton_two_page -> {
                    ReaderLaunchActivity.pageViewMode = 2
                }
                // The default comes from pageViewType, compared ignoring case: "none" gives 1;
                // "portrait", "landscape" or "both" give 2; "auto" gives 0. Any other value keeps
                // the 0 set first.
                0 -> {
                    ReaderLaunchActivity.pageViewMode = 0
                    if(readerAct.pageViewType.equals("none", true)){
                        ReaderLaunchActivity.pageViewMode = 1
                    }else if( readerAct.pageViewType.equals("portrait", true) || readerAct.pageViewType.equals("landscape", true) || readerAct.pageViewType.equals("both", true) ) {
                        ReaderLaunchActivity.pageViewMode = 2
                    }else if( readerAct.pageViewType.equals("auto", true)) {
                        ReaderLaunchActivity.pageViewMode = 0
                    }
                }
            }
            // The seek bar range and adapter refresh happen right away, while setPageMode runs 300
            // ms later.
            readerAct.setSeekBarRange()
            readerAct.adapter.notifyDataSetChanged()
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                readerAct.setPageMode()
            }, 300)
        }

        /**
         * Finishes the menu activity right away and posts the jump to run 500 ms later. i is the
         * tapped row's position in the list whose code was stored last.
         */
        fun onMenuItemSelect(readerAct: ReaderLaunchActivity,i:Int){
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                try {
                    // Dispatches on the code stored by the matching set*Option: 1 bookmarks, 2
                    // highlights, 3 notes, 4 nuclei. Other codes do nothing. For 1 to 3, i indexes
                    // annoArray; for 4 it indexes nucleiBeans.
                    when (readerAct.currentMenuOption) {
                        1 -> {
                            // object_id holds a 1-based page, so 7 maps to index 6. If the reader
                            // is already on that page, the JavaScript offset call runs with the
                            // annotation's JSON. Otherwise the annotation is stored in
                            // moveToAnnoObj, the page is moved, and the call is sent to whatever
                            // getCurrentFragment returns right after the move.
                            val bookmarkObj = readerAct.annoArray.getJSONObject(i)
                            if(readerAct.isReflowable) {
                                val pageNum: Int = bookmarkObj.optInt("object_id") - 1
                                if (readerAct.getCurrentFragment().pageIndex == pageNum) {
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + bookmarkObj.toString() + ");")
                                } else {
                                    readerAct.moveToAnnoObj = bookmarkObj
                                    readerAct.moveToPage(pageNum)
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + bookmarkObj.toString() + ");")
                                }
                            }else{
                                // Fixed-layout books only move to the page, and no offset call is
                                // made.
                                readerAct.moveToPage(bookmarkObj.optInt("object_id")-1)
                            }
                        }
                        2 -> {
                            // Follows the same path as bookmarks, using the highlight's object_id.
                            val highlightObj = readerAct.annoArray.getJSONObject(i)
                            if(readerAct.isReflowable) {
                                val pageNum: Int = highlightObj.optInt("object_id") - 1
                                if( readerAct.getCurrentFragment().pageIndex==pageNum) {
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + highlightObj.toString() + ");")
                                } else {
                                    readerAct.moveToAnnoObj = highlightObj
                                    readerAct.moveToPage(pageNum)
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + highlightObj.toString() + ");")
                                }
                            }else{
                                readerAct.moveToPage(highlightObj.optInt("object_id") - 1)
                            }
                        }
                        3 -> {
                            val  noteObj = readerAct.annoArray.getJSONObject(i)
                            // The transactionId and type_id are read before navigating. openNote
                            // uses them afterwards to find the note in the current fragment's
                            // arrays.
                            val noteID :String= noteObj.optString("transactionId")
                            val typeId:String= noteObj.optString("type_id")
                            if(readerAct.isReflowable) {
                                val pageNum: Int = noteObj.optInt("object_id") - 1
                                if(readerAct.getCurrentFragment().pageIndex==pageNum) {
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + noteObj.toString() + ");")
                                } else {
                                    readerAct.moveToAnnoObj = noteObj
                                    readerAct.moveToPage(pageNum)
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + noteObj.toString() + ");")
                                }
                            }else {
                                // Fixed-layout notes move to the page, and openNote still runs
                                // afterwards.
                                val pageNum: Int = noteObj.optInt("object_id") - 1
                                readerAct.moveToPage(pageNum)
                            }
                            ReaderMenuHelper1.openNote(noteID,typeId,readerAct)
                        }
                        4 -> {
                            val mNucleiListItemData: NucleiBean = ReaderLaunchActivity.nucleiBeans[i]
                            val nucleiPageNumber = mNucleiListItemData.pageRef
                            // pageRef is taken as a 1-based page. A null or non-numeric value
                            // skips the move, while "12" moves to index 11.
                            nucleiPageNumber?.toIntOrNull()?.let { readerAct.moveToPage(it - 1) }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, 500)
            activity!!.finish()
        }

        /**
         * Looks up the note by transactionId in the current fragment's arrays and opens the editor
         * on a match. toUpdateNoteObj is reset first, so a miss leaves it null and nothing opens.
         * An empty noteID, or a typeId other than "12" or "3", finds nothing.
         */
        fun openNote(noteID:String,typeId:String,readerAct: ReaderLaunchActivity) {
            val currentFragment:ReaderFragment  = readerAct.getCurrentFragment()
            var noteObj: JSONObject? = null
            readerAct.toUpdateNoteObj = null
            if (noteID != "") {
                // When contentInfo2 is set, two arrays are searched for each type. "12" checks
                // onTapNotesArray, then onTapNotes2Array. "3" checks notes2Array first, then
                // notesArray.
                if (currentFragment.contentInfo2 != null) {
                    if (typeId =="12"){
                        val count = currentFragment.onTapNotesArray.length()
                        if (count > 0) {
                            // The first entry whose transactionId matches wins. An entry lacking
                            // that key throws in getString, and the catch lets the loop go on to
                            // the next entry.
                            for (i in 0 until count) {
                                try {
                                    noteObj = currentFragment.onTapNotesArray.getJSONObject(i)
                                    if (noteObj.getString("transactionId") == noteID) {
                                        readerAct.toUpdateNoteObj = noteObj
                                        break
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // The second array is searched only when the first had no match.
                        if (readerAct.toUpdateNoteObj == null) {
                            val count = currentFragment.onTapNotes2Array.length()
                            if (count > 0) {
                                for (i in 0 until count) {
                                    try {
                                        noteObj = currentFragment.onTapNotes2Array.getJSONObject(i)
                                        if (noteObj.getString("transactionId") == noteID) {
                                            readerAct.toUpdateNoteObj = noteObj
                                            break
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }else if (typeId =="3"){
                        val count = currentFragment.notes2Array.length()
                        if (count > 0) {
                            for (i in 0 until count) {
                                try {
                                    noteObj = currentFragment.notes2Array.getJSONObject(i)
                                    if (noteObj.getString("transactionId") == noteID) {
                                        readerAct.toUpdateNoteObj = noteObj
                                        break
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // As with type "12", the fallback array is searched only after a miss.
                        if (readerAct.toUpdateNoteObj == null) {
                            val count = currentFragment.notesArray.length()
                            if (count > 0) {
                                for (i in 0 until count) {
                                    try {
                                        noteObj = currentFragment.notesArray.getJSONObject(i)
                                        if (noteObj.getString("transactionId") == noteID) {
                                            readerAct.toUpdateNoteObj = noteObj
                                            break
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Without contentInfo2, only one array is searched: onTapNotesArray for "12",
                    // or notesArray for "3".
                    if (typeId =="12"){
                        val count = currentFragment.onTapNotesArray.length()
                        if (count > 0) {
                            for (i in 0 until count) {
                                try {
                                    noteObj = currentFragment.onTapNotesArray.getJSONObject(i)
                                    if (noteObj.getString("transactionId") == noteID) {
                                        readerAct.toUpdateNoteObj = noteObj
                                        break
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }else if (typeId =="3"){
                        val count = currentFragment.notesArray.length()
                        if (count > 0) {
                            for (i in 0 until count) {
                                try {
                                    noteObj = currentFragment.notesArray.getJSONObject(i)
                                    if (noteObj.getString("transactionId") == noteID) {
                                        readerAct.toUpdateNoteObj = noteObj
                                        break
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            // updateNoteEditor is reached only after a match, and then toUpdateNoteObj holds the
            // matched note.
            if (readerAct.toUpdateNoteObj != null) {
                readerAct.updateNoteEditor()
            }
        }

    }
}
