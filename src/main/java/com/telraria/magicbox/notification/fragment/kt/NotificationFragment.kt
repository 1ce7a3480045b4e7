/*
 * Shows the notifications saved in persistent storage as a dialog list and lets the user mark them
 * all as read. onCreateView reads the stored JSON through
 * getNotificationDataFromPreferenceManager. That turns each stored entry into a
 * NotificationObject, gives only the first entry of each day a Today, Yesterday or dd-MMM-yyyy
 * header, and the result feeds a NotificationAdapter. A mark-all tap sets the shared selectAllRead
 * flag, rebuilds the list as all read while collecting the ids that were unread, writes the
 * all-read state back to storage and, when online, makes a service call with task code 36. The
 * stored unread count is kept in the companion's nCount and handed to the host's Callback in
 * onDestroy, so the host must implement Callback.
 */
package com.telraria.magicbox.notification.fragment.kt

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.notification.adapter.NotificationAdapter
import com.telraria.magicbox.notification.model.kt.NotificationObject
import com.telraria.magicbox.notification.model.kt.NotificationResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Implements WebServiceListener so it can be passed to WebManager as the listener of the mark-all
 * request; its callbacks have empty bodies, so the reply does not change what is shown.
 */
class NotificationFragment : DialogFragment(), WebServiceListener {

    /**
     * Host context saved in onAttach; used for resource and theme lookups before and after the
     * view exists, and cast to Callback there.
     */
    var activity: Context? = null
    private var rootViewNotificationsList: View? = null
    private var recyclerView: RecyclerView? = null
    private var notificationsTextView: TextView? = null
    private var markAllTextView: TextView? = null
    private var notificationNoDataTextView: TextView? = null
    /**
     * Written by getDateFromNotification for each parsed entry, so after a load it holds the
     * dd-MMM-yyyy date of the last entry that parsed.
     */
    var serverNotificationDate: String? = null
    private var dateWithDay: String? = null
    /**
     * The 12-hour time of the most recently parsed entry; each NotificationObject is built with
     * whatever value this holds at that moment.
     */
    var newTimeFormat: String? = null
    private var notificationAdapter: NotificationAdapter? = null
    /**
     * Replaced with a new list on each conversion; the list returned to callers is this same
     * object, so deserializeObjectNotification and the adapter hold it too.
     */
    private var notificationObjectList: ArrayList<NotificationObject>? = null
    private var deserializeObjectNotification: ArrayList<NotificationObject>? = null
    /**
     * Created once per instance in onCreate and passed by reference to every adapter built here;
     * the all-read conversion appends to it the ids that were unread before it ran.
     */
    private var unselectedReadNotificationIdList: ArrayList<Int>? = null
    private var cardView: CardView? = null
    var mFragment: Fragment? = null

    var callback: Callback? = null
    companion object{
        const val SIMPLE_DATE_FORMAT = "dd-MMM-yyyy"
        /**
         * Set to the latest instance made by newInstance and cleared in onDestroy only when the
         * destroyed fragment is that instance.
         */
        var notiDialogFragInstance: NotificationFragment? = null
        /**
         * Companion state is shared by every instance in the process. nCount is overwritten on
         * each load, and selectAllRead is true from a mark-all until the next opening, which uses
         * the stored read flags.
         */
        var nCount = 0
        var selectAllRead = false

        /**
         * Each call makes a new fragment and replaces any instance stored earlier.
         */
        fun newInstance(fragment: Fragment?): NotificationFragment? {
            notiDialogFragInstance = NotificationFragment()
            return notiDialogFragInstance
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("first", "on create")
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)

        unselectedReadNotificationIdList = ArrayList()
        // Reset here so the first load in onCreateView keeps each entry's stored read flag.
        selectAllRead = false
    }

    override fun onServiceBegin(taskCode: Int) {

    }

    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {

    }

    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {

    }

    override fun onValidationError(validationError: Array<out ValidationError>?, taskCode: Int) {

    }

    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {

    }

    /**
     * Host contract: receives the stored unread count when the dialog is destroyed.
     */
    interface Callback {
        fun callBackNotificationCount(nCOUNT: Int)
    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

        activity = context

        Log.e("first", "on attach")


        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as callback so we can send events to it
            callback = activity as Callback?
        } catch (e: ClassCastException) {

            // The context doesn't implement the interface, throw exception
            throw RuntimeException(activity!!.javaClass.simpleName + " must implement Callback")
        }

    }
    override fun onStart() {
        super.onStart()

        val density = AppUtil.getDeviceDensityId()
        Log.d("Display :", "" + activity?.resources?.getInteger(R.integer.NOTIFICATION_WIDTH) + " Density :" + density)
        // Only the density ids "5" and "6" give the dialog a fixed width, with the
        // NOTIFICATION_WIDTH integer taken as pixels by setLayout; other densities keep the
        // theme's size.
        if (density == "5" || density == "6") {
            // The dialog property is null when the fragment is not shown as a dialog, and then the
            // width is left alone.
            val dialog = dialog ?: return
            val width = activity?.resources?.getInteger(R.integer.NOTIFICATION_WIDTH)
            dialog.window!!.setLayout(width!!, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootViewNotificationsList = inflater.inflate(R.layout.notification_fragment, container, false)

        if (rootViewNotificationsList != null) {

            recyclerView = rootViewNotificationsList!!.findViewById(R.id.recycler_listView)
            notificationsTextView = rootViewNotificationsList!!.findViewById(R.id.notifications)
            markAllTextView = rootViewNotificationsList!!.findViewById(R.id.markAll)
            notificationNoDataTextView = rootViewNotificationsList!!.findViewById(R.id.notification_no_data_textview)
            cardView = rootViewNotificationsList!!.findViewById(R.id.card_view)


        }

        // These text views are dereferenced with !!, so the inflated layout must contain them or
        // onCreateView throws.
        notificationsTextView!!.text = AppUtil.getStringResourceByName(R.string.NOTIFICATIONS)
        notificationNoDataTextView!!.text = AppUtil.getStringResourceByName(R.string.NO_NOTIFICATIONS_ERROR_CODE_2019)
        markAllTextView?.let {
            it.text = AppUtil.getStringResourceByName(R.string.MARK_ALL_AS_READ_BUTTON_TEXT)
            it.setOnClickListener { selectAllRead = true }
        }
        // Only layouts not limited to portrait move the dialog. dialog is already built here when
        // the fragment is shown as a dialog, because DialogFragment creates it before
        // onCreateView.
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
            val window = dialog!!.window
            val wlp = window!!.attributes
            // Place the dialog at the top end, just below the action bar
            val tv = TypedValue()
            activity?.getTheme()?.resolveAttribute(android.R.attr.actionBarSize, tv, true)
            // resolveAttribute fills tv with the resource id of the theme's action bar size, which
            // getDimensionPixelSize converts to pixels; wlp.y then pushes the window down by that
            // height.
            val actionBarHeight = resources.getDimensionPixelSize(tv.resourceId)
            wlp.x = 0
            wlp.y = actionBarHeight
            window.setGravity(Gravity.TOP or Gravity.END)
            window.attributes = wlp
        }

        // Loading also sets nCount from the stored readUnreadCount. When nothing is stored or the
        // list is empty, no adapter is attached and the recycler shows nothing.
        val deserializeObjectNotification = getNotificationDataFromPreferenceManager()
        this.deserializeObjectNotification = deserializeObjectNotification
        if (deserializeObjectNotification != null) {
            if (deserializeObjectNotification.size > 0) {
                this.notificationAdapter = NotificationAdapter(
                        getActivity(),
                        this.deserializeObjectNotification,
                        unselectedReadNotificationIdList
                )
                val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
                recyclerView!!.layoutManager = mLayoutManager
                recyclerView!!.adapter = notificationAdapter
            }
        }
        // Replaces the listener set above, so a tap runs this whole all-read sequence.
        markAllTextView?.setOnClickListener {
            // Clearing empties the list the current adapter holds before the new list is built.
            this.deserializeObjectNotification?.clear()
            // selectAllRead must be set before the reload so
            // getNotificationDataFromPreferenceManager takes the all-read mapping; the reload
            // reads storage before it is rewritten below, so unread entries are still seen and
            // their ids recorded.
            selectAllRead = true
            this.deserializeObjectNotification = getNotificationDataFromPreferenceManager()
            // The stored list keeps the all-read state for the next opening, as a tapped row's does.
            PersistenceManager.getNotificationsData()?.let {
                val stored = Gson().fromJson(it, NotificationResponse::class.java)
                stored.innerObjects.notificationList?.forEach { n -> n.isread = true }
                stored.innerObjects.readUnreadCount = 0
                PersistenceManager.saveNotificationsData(Gson().toJson(stored), false)
            }
            // A new adapter is built only when the reload returned entries; otherwise the cleared
            // list stays in the current adapter and notifyDataSetChanged shows it empty.
            if ((this.deserializeObjectNotification?.size ?: 0) > 0) {
                notificationAdapter = NotificationAdapter(
                        getActivity(),
                        this.deserializeObjectNotification,
                        unselectedReadNotificationIdList
                )
                recyclerView!!.adapter = notificationAdapter
            }
            notificationAdapter?.notifyDataSetChanged()
            // The request runs only when the device reports a connection; offline, only the local
            // storage changes.
            if (AppUtil.isInternetAvailableOnDevice()) {
                WebManager.getService(
                        36,
                        this
                ).getData()
            }
        }
        return rootViewNotificationsList
    }


    /**
     * Returns null when nothing is stored or the stored response has no list, and an empty list
     * for a stored empty list. nCount is set whenever stored data exists, and selectAllRead
     * decides which mapping runs.
     */
    private fun getNotificationDataFromPreferenceManager(): java.util.ArrayList<NotificationObject>? {

        val NOTIFICATION_DATA = PersistenceManager.getNotificationsData()
        val gson = Gson()
        if (NOTIFICATION_DATA != null) {
            val notificationResponse = gson.fromJson(
                    NOTIFICATION_DATA,
                    NotificationResponse::class.java
            )
            val innerObjects = notificationResponse.innerObjects
            val notificationList = innerObjects.notificationList
            nCount = innerObjects.readUnreadCount
            if (selectAllRead) {
                return if (notificationList != null) {
                    deserializeDataOfNotificationSelectAll(notificationList)
                } else null
            } else {
                return if (notificationList != null) {
                    deserializeDataOfNotification(notificationList)
                } else null
            }
        }
        return null
    }

    /**
     * Maps each stored entry, in stored order, to a NotificationObject that keeps its read flag.
     * entityDetail is dereferenced with !!, so an entry without it throws. Headers compare only
     * with the previous dated entry: entries from today, today, yesterday get Today, "" and
     * Yesterday, while today, yesterday, today get Today, Yesterday, Today.
     */
    private fun deserializeDataOfNotification(notificationList: ArrayList<NotificationResponse.InnerObjects.NotificationList>): java.util.ArrayList<NotificationObject>? {

        notificationObjectList = ArrayList()

        var previousDate = ""
        for (i in 0 until notificationList.size) {

            val entityDetail: NotificationResponse.InnerObjects.NotificationList.EntityDetails = notificationList[i].entityDetail!!

            var createdOn: String? = notificationList[i].createdOn

            createdOn = createdOn?.let { getDateFromNotification(it) }

            // Only the first notification of each day carries the date header
            if (createdOn == null || previousDate == createdOn) {

                // An entry whose date is missing or does not parse also gets an empty header and
                // leaves previousDate unchanged.
                createdOn = ""

            } else {

                previousDate = createdOn!!
            }

            val creatorUserName = notificationList[i].creatorUserName
            val description = notificationList[i].description
            val learnerUserName = notificationList[i].learnerUserName
            val message = notificationList[i].message
            val notificationId = notificationList[i].notificationId
            val notificationType = notificationList[i].notificationType
            val notificationCategory = notificationList[i].notificationCategory
            val notificationGroup = notificationList[i].notificationGroup
            val isRead = notificationList[i].isread
            val title = notificationList[i].title

            val evtDetAuthor = entityDetail.entityAuthor
            val evtDetEntityId = entityDetail.entityId
            val evtDetEntityTitle = entityDetail.entityTitle
            val evtDetImgURL = entityDetail.imgURL
            val evtDetObjId = entityDetail.objectId

            val evtDetId = entityDetail.id

            // The time passed below comes from newTimeFormat, which getDateFromNotification sets
            // as a side effect, so that call must come first.
            notificationObjectList!!.add(
                    NotificationObject(
                            createdOn,
                            creatorUserName,
                            description,
                            learnerUserName,
                            message,
                            notificationId,
                            notificationType,
                            notificationCategory,
                            notificationGroup,
                            title,
                            null,
                            null,
                            null,
                            newTimeFormat,
                            isRead,
                            evtDetAuthor,
                            evtDetEntityId,
                            evtDetEntityTitle,
                            evtDetImgURL,
                            evtDetId,
                            evtDetObjId
                    )
            )
        }
        return notificationObjectList
    }


    /**
     * Same mapping and header rule as deserializeDataOfNotification, but every object is built as
     * read, and each entry stored as unread has its id appended to
     * unselectedReadNotificationIdList for the adapter.
     */
    private fun deserializeDataOfNotificationSelectAll(notificationList: ArrayList<NotificationResponse.InnerObjects.NotificationList>): java.util.ArrayList<NotificationObject>? {
        notificationObjectList = ArrayList()

        var previousDate = ""
        for (i in 0 until notificationList.size) {
            val entityDetail = notificationList[i].entityDetail!!
            var createdOn: String? = notificationList[i].createdOn

            createdOn = createdOn?.let { getDateFromNotification(it) }

            // Only the first notification of each day carries the date header
            if (createdOn == null || previousDate == createdOn) {

                createdOn = ""

            } else {

                previousDate = createdOn!!
            }

            val creatorUserName = notificationList[i].creatorUserName
            val description = notificationList[i].description
            val learnerUserName = notificationList[i].learnerUserName
            val message = notificationList[i].message
            val notificationId = notificationList[i].notificationId
            val notificationType = notificationList[i].notificationType
            val notificationCategory = notificationList[i].notificationCategory
            val notificationGroup = notificationList[i].notificationGroup
            val title = notificationList[i].title

            val evtDetAuthor = entityDetail.entityAuthor
            val evtDetEntityId = entityDetail.entityId
            val evtDetEntityTitle = entityDetail.entityTitle
            val evtDetImgURL = entityDetail.imgURL
            val evtDetObjId = entityDetail.objectId
            val evtDetId = entityDetail.id
            // Remember the notifications that were unread before marking all as read
            if (!notificationList[i].isread) {
                unselectedReadNotificationIdList!!.add(notificationId)
            }
            notificationObjectList!!.add(
                    NotificationObject(
                            createdOn,
                            creatorUserName,
                            description,
                            learnerUserName,
                            message,
                            notificationId,
                            notificationType,
                            notificationCategory,
                            notificationGroup,
                            title,
                            null,
                            null,
                            null,
                            newTimeFormat,
                            true,
                            evtDetAuthor,
                            evtDetEntityId,
                            evtDetEntityTitle,
                            evtDetImgURL,
                            evtDetId,
                            evtDetObjId
                    )
            )
        }
        return notificationObjectList
    }


    /**
     * Expects a timestamp like yyyy-MM-dd'T'HH:mm:ss followed by a numeric offset such as +0000,
     * and formats it in the device's default time zone. Returns null on ParseException; otherwise
     * it sets serverNotificationDate and newTimeFormat and returns the label from
     * checkTodayDateOrNot.
     */
    private fun getDateFromNotification(dateTime: String): String? {

        val gregorianCalendar = GregorianCalendar.getInstance()

        var newDate: Date? = null

        val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
        val dateFormat = SimpleDateFormat(DATE_FORMAT)
        try {
            newDate = dateFormat.parse(dateTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }

        gregorianCalendar.time = newDate
        // These formatters use the default locale, so the month abbreviation and the AM/PM marker
        // follow the device language.
        serverNotificationDate = SimpleDateFormat(SIMPLE_DATE_FORMAT).format(newDate)
        newTimeFormat = SimpleDateFormat("hh:mm a").format(newDate)

        dateWithDay = checkTodayDateOrNot(serverNotificationDate!!)
        return dateWithDay

    }

    /**
     * Compares dd-MMM-yyyy strings, not dates. A match, ignoring case, with today's string gives
     * "Today", a match with yesterday's gives "Yesterday", and any other string is returned
     * unchanged.
     */
    private fun checkTodayDateOrNot(getNotificationDate: String): String? {

        val dateFormat = SimpleDateFormat(SIMPLE_DATE_FORMAT)

        val d = Date()

        var finalNotificationDate = getNotificationDate

        if (getNotificationDate.equals(dateFormat.format(d), ignoreCase = true)) {

            finalNotificationDate = "Today"

        } else if (isYesterday(d, getNotificationDate)) {

            finalNotificationDate = "Yesterday"

        }
        return finalNotificationDate

    }

    /**
     * Calendar.add rolls over month and year boundaries, so on the first day of a month
     * yesterday's string is the last day of the previous month.
     */
    private fun isYesterday(d: java.util.Date, getNotificationDate: String): Boolean {

        val dateFormat = SimpleDateFormat(SIMPLE_DATE_FORMAT)
        val cal = GregorianCalendar()
        cal.time = d
        cal.add(Calendar.DATE, -1)
        val yesterday = dateFormat.format(cal.time)

        return getNotificationDate.equals(yesterday, ignoreCase = true)
    }


    /**
     * Sends nCount to the host on every destroy; it holds the readUnreadCount from the most recent
     * load by any instance.
     */
    override fun onDestroy() {

        super.onDestroy()

        AppLogs.e("Notification Fragment Count : $nCount")
        callback!!.callBackNotificationCount(nCount)
        // The identity check keeps a newer instance made by newInstance from being cleared when an
        // older one is destroyed.
        if (notiDialogFragInstance === this) notiDialogFragInstance = null
    }



}
