/*
 * Shows notification records as cards, styles each one as read or unread, and turns a tap on a
 * card into navigation to the item it refers to. A tap first marks the record read. That lowers
 * the unread count kept as JSON in PersistenceManager and in NotificationFragment, rewrites the
 * cached list, and sends a read request through WebManager when online. Routing then loads the
 * entity as BookData from SQLite. It branches on category, the portrait_only resource, tenant
 * settings and product type, and hands off to HomeActivity, the current tab's product handler or a
 * new activity. Licence days come from getExpiryDifference through the shared diff field.
 */
package com.telraria.magicbox.notification.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.notification.fragment.kt.NotificationFragment;
import com.telraria.magicbox.notification.model.kt.NotificationCountResponse;
import com.telraria.magicbox.notification.model.kt.NotificationObject;
import com.telraria.magicbox.notification.model.kt.NotificationReadUnreadRequest;
import com.telraria.magicbox.notification.model.kt.NotificationReadUnreadResponse;
import com.telraria.magicbox.notification.model.kt.NotificationResponse;
import com.telraria.magicbox.notification.model.kt.NotificationViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The adapter registers itself as the WebServiceListener for the read request it sends on a tap,
 * so the service callbacks below receive that request's outcome on this instance.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> implements WebServiceListener {
    private String previousDate = "";
    private final Context context;
    /**
     * Items are read by position throughout, and setRead mutates them in place. The same position
     * is also used to index the stored notifications JSON in resetNotificationDataOnHeap, so the
     * two lists must keep the same order.
     */
    private ArrayList<NotificationObject> notificationListData;
    /**
     * Only callSelectAllNotificationReadWebService reads this list, and there only to count
     * entries that are not zero. Any non-zero id triggers the read marking, whatever its value.
     */
    public ArrayList<Integer> unReadNotificationIdList;
    private NotificationResponse.InnerObjects.NotificationList.EntityDetails entityDetails;
    private String DateOfNotification = null;
    private String dateWithDay = null;
    private String newTimeFormat = null;
    private String newDateFormat = null;
    /**
     * Holds the last licence day count. It starts at -9000, the same marker calculateExpiryDate
     * returns when the dates cannot be parsed. The click handlers accept -9000 like a positive
     * count. getExpiryDifference returns this field unchanged for a null book, so its value
     * carries over between taps.
     */
    int diff = -9000;
    /**
     * This is the elapsedRealtime of the last tap that passed a one-second guard. It is shared by
     * every card, so a guarded tap on any card within 1000 ms of an accepted one returns early. It
     * starts at 0, so the first guarded tap passes unless the device booted less than a second
     * ago.
     */
    private long mLastClickTime = 0;


    /**
     * Both lists are kept by reference, not copied. Read flags set here are visible to the caller.
     * A caller that changes the list size must notify the adapter, because getItemCount reads the
     * live list.
     */
    public NotificationAdapter(Context context, ArrayList<NotificationObject> notificationData, ArrayList<Integer> unRadNotificationIdList) {
        this.notificationListData = notificationData;
        this.context = context;
        this.unReadNotificationIdList = unRadNotificationIdList;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated without a parent and not attached here. RecyclerView attaches the
        // returned view when it places the holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_card_item, null);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        // The click handler indexes the list with the position given at bind time, not with the
        // holder's current position.

        holder.getTextViewNotificationRead().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_READ_TEXT));
        // set date :
        if (notificationListData.get(position).getCreatedOn().equals("")) {
            // An empty createdOn hides the date. Any other value is shown exactly as stored, with
            // no reformatting here. Both branches set visibility, so a reused holder does not keep
            // the previous card's state.
            holder.getTextViewNotificationDate().setVisibility(View.GONE);

        } else {
            holder.getTextViewNotificationDate().setVisibility(View.VISIBLE);
            holder.getTextViewNotificationDate().setText(notificationListData.get(position).getCreatedOn());
        }

        // set title :
        if (notificationListData.get(position).getTitle().equalsIgnoreCase("CONTENT")) {
            // The type label is chosen from the title, compared ignoring case. For example
            // "homework", "ASSIGNMENT" and "assignmentV2" all reach the assignment/homework label
            // below. A title that matches none of the branches leaves the label text as it already
            // was on this holder.
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_CONTENT));
        } else if (notificationListData.get(position).getTitle().equalsIgnoreCase("Bulkproduct")) {
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_BULKPRODUCT));
        } else if (notificationListData.get(position).getTitle().equalsIgnoreCase("Product")) {
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_PRODUCT));
        } else if (notificationListData.get(position).getTitle().equalsIgnoreCase("ASSESSMENT")) {
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_ASSESSMENT));
        } else if (notificationListData.get(position).getTitle().equalsIgnoreCase("COLLABORATION")) {
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_COLLABORATION));
        } else if (notificationListData.get(position).getTitle().equalsIgnoreCase("ASSIGNMENT") || notificationListData.get(position).getTitle().equalsIgnoreCase("Assignmentv2") || notificationListData.get(position).getTitle().equalsIgnoreCase("Homework")) {
            // Three different titles share one localized label here, so the label alone cannot
            // tell them apart. The accessibility text set next uses the raw title instead.
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_ASSIGNMENT_HOMEWORK));
        } else if (notificationListData.get(position).getTitle().equalsIgnoreCase("Blog")) {
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_BLOG));
        } else if (notificationListData.get(position).getTitle().equalsIgnoreCase("Individual")) {
            holder.getTextViewNotificationContentType().setText(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_INDIVIDUAL));
        }
        // set accessibility title :
        holder.getTextViewNotificationContentType().setContentDescription(notificationListData.get(position).getTitle() + " " + AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_NOTIFICATIONS_TITLE_SUFFIX_LABEL));


        /// set image :
        if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("CONTENT") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Bulkproduct") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Product")) {
            // The icon is keyed on the notification category, not on the title used for the label,
            // so the two can disagree. A category of "Homework" is not listed here and gets the
            // announcement icon, the same as "Individual" and any unknown category.
            holder.getImageviewContentTypeIcon().setBackgroundResource(R.drawable.ic_notification_content);
        } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT")) {
            holder.getImageviewContentTypeIcon().setBackgroundResource(R.drawable.ic_notification_assessment);
        } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("COLLABORATION")) {
            holder.getImageviewContentTypeIcon().setBackgroundResource(R.drawable.ic_notification_collaboration);
        } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSIGNMENT") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Assignmentv2")) {
            holder.getImageviewContentTypeIcon().setBackgroundResource(R.drawable.ic_notification_homework);
        } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Blog")) {
            holder.getImageviewContentTypeIcon().setBackgroundResource(R.drawable.ic_notification_blog);
        } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Individual")) {
            holder.getImageviewContentTypeIcon().setBackgroundResource(R.drawable.ic_notification_announcement);
        } else {
            holder.getImageviewContentTypeIcon().setBackgroundResource(R.drawable.ic_notification_announcement);
        }

        /// set message :
        holder.getTextViewNotificationMessage().setText(notificationListData.get(position).getMessage());
        // Time is shown exactly as stored. Its content description prepends a localized prefix so
        // screen readers announce it as a time.
        holder.getTextViewNotificationTime().setText(notificationListData.get(position).getTime());
        // accessibility for time:
        holder.getTextViewNotificationTime().setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_NOTIFICATIONS_TIME_PREFIX_LABEL) + " " + notificationListData.get(position).getTime());

        // set other details :
        if (notificationListData.get(position).getEntityId() != 0) {
            // An entity id of 0 means no linked item. Any other id shows the item's title, author
            // and cover in the secondary row.
            holder.getLinearLayoutOtherContentType().setVisibility(View.VISIBLE);
            holder.getTextViewNotificationBookContentType().setText(notificationListData.get(position).getEntityTitle());
            holder.getTextViewNotificationContentTypeData().setText(notificationListData.get(position).getEntityAuthor());
            holder.getImageViewBook().setVisibility(View.VISIBLE);
            // The cover URL is loaded into the reused ImageView with a default book drawable as
            // placeholder. Picasso replaces any earlier request still pending for that view, so a
            // recycled card does not end up with the previous item's cover.
            Picasso.get().load(notificationListData.get(position).getImgURL()).placeholder(R.drawable.ic_book_default).into(holder.getImageViewBook());
            // FIT_XY is applied only when the tenant UI setting asks for it. Otherwise the scale
            // type on this view is left untouched.
            if (TenantUIManager.getInstance().isLibraryCardImageFitXY()) {
                holder.getImageViewBook().setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else {
            // Hiding the row, rather than clearing its views, is enough for items without an
            // entity, since nothing in it is visible.
            holder.getLinearLayoutOtherContentType().setVisibility(View.GONE);
        }
        // Read styling is applied after the content is set. The select-all block at the end of
        // this method can override it again for the same holder.
        isReadNotification(holder, position);


        // A new listener is attached on every bind. It captures this holder and the bind-time
        // position, and every lookup below uses that position.
        holder.getCardViewLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mark the card as read
                holder.getCardViewLayout().setCardElevation(3);
                // The card is restyled as read at once, before any routing decision, so the visual
                // change happens even when the tap later ends in an alert or is dropped by the
                // one-second guard.
                holder.getCardViewLayout().setRadius(9);
                holder.getTextViewNotificationRead().setVisibility(View.VISIBLE);
                holder.getTextViewNotificationMessage().setTextColor((NotificationAdapter.this.context.getResources().getColor(R.color.colorLightGrayNotification)));
                holder.getTextViewNotificationContentType().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.getCardViewLayout().setBackgroundResource(R.color.colorbackgroundNotification);
                // Read bookkeeping runs before routing, so it happens on every tap whatever branch
                // follows. Only the first tap on an unread item changes the stored count, because
                // the method checks isRead first.
                callNotificationReadWebService(position);

                // Stays empty when no BookData was found. Later comparisons against "web_link",
                // "link" and other types then all fail.
                String productType = "";

                // Notification Logic here
                if (notificationListData.get(position).getNotificationCategory() != null) {
                    if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("CONTENT") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("COLLABORATION") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSIGNMENT") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Blog") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Product") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Assignmentv2")) {
                        // The entity id is turned into a string key for the local database. bd is
                        // null when the item is not stored on the device, and several branches
                        // below turn that into a not-found alert.
                        BookData bd = SqliteHandler.getInstance(context).getBookData(notificationListData.get(position).getEntityId() + "");

                        // The portrait_only boolean resource selects between two routing trees.
                        // The tree below handles several categories with alerts only. The else
                        // tree further down opens assessments, assignments and collaboration
                        // content directly.
                        if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {

                            // With no local book, the category decides between simply closing the
                            // list and showing an assessment or homework alert.
                            if (bd == null) {
                                // Reached for CONTENT, COLLABORATION, Blog and Product. For these
                                // categories the nested assignment and assessment checks below
                                // cannot match, so the net effect is closing the notification
                                // screen and returning.
                                if (!notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT") && !notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSIGNMENT") && !notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Assignmentv2")) {
                                    // ignore repeated taps within a second
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return;
                                    }
                                    // The timestamp is recorded only after the guard passes, so a
                                    // burst of taps is measured from the first accepted one.
                                    mLastClickTime = SystemClock.elapsedRealtime();

                                    // A HomeActivity context means the list lives in
                                    // NotificationFragment's dialog, which is dismissed. Any other
                                    // context is cast to Activity and finished, so the adapter
                                    // must be built with an Activity.
                                    if (context instanceof HomeActivity) {
                                        NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                    } else {
                                        ((Activity) context).finish();
                                    }
                                    if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSIGNMENT") ||
                                            notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Assignmentv2")) {
                                        if (TenantSettingsManager.getInstance().isCustomLibraryBarEnable()) {
                                            HomeActivity.homeActivity.checkCustomBarClick(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_ASSIGNMENT_HOMEWORK), notificationListData.get(position).getEntityDetailsId(), "");
                                        } else {
                                            HomeActivity.homeActivity.checkClick(2, notificationListData.get(position).getEntityDetailsId(),
                                                    notificationListData.get(position).getNotificationType());
                                        }
                                    } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT")) {
                                        if (TenantSettingsManager.getInstance().isCustomLibraryBarEnable()) {
                                            HomeActivity.homeActivity.checkCustomBarClick("ASSESSMENT", notificationListData.get(position).getEntityDetailsId(), "");
                                        } else {
                                            HomeActivity.homeActivity.checkClick(3, notificationListData.get(position).getEntityDetailsId(),
                                                    notificationListData.get(position).getNotificationType());
                                        }
                                    }
                                    return;
                                }
                                // ASSESSMENT, ASSIGNMENT and Assignmentv2 with no local book land
                                // here. When the tenant hides these on phones, an alert ends the
                                // tap. Otherwise control falls through: an assessment is then
                                // opened below, and an assignment reaches the homework alert
                                // further down.
                                if (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                                    // The message is chosen in order. The ASSESSMENT category
                                    // gives the assessment message. A title of ASSIGNMENT,
                                    // Assignmentv2 or Homework gives the homework message.
                                    // Anything else gives the product-not-found message. The
                                    // second test looks at the title, not the category.
                                    UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                            notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT") ? (AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_ASSESSMENT_MSG)) :
                                                    (notificationListData.get(position).getTitle().equalsIgnoreCase("ASSIGNMENT") ||
                                                            notificationListData.get(position).getTitle().equalsIgnoreCase("Assignmentv2")) ? (AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_HOMEWORK_MSG)) :
                                                            notificationListData.get(position).getTitle().equalsIgnoreCase("Homework") ?
                                                                    (AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_HOMEWORK_MSG)) : (AppUtil.getStringResourceByName(R.string.ID_PRODUCT_NOT_FOUND_MSG)),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (NotificationAdapter.this.context instanceof HomeActivity) {
                                                        UIUtil.dismissDialog();
                                                        NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                    } else {
                                                        UIUtil.dismissDialog();
                                                        ((Activity) context).finish();
                                                    }
                                                }
                                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            null,
                                            null,
                                            null,
                                            null, false);
                                    return;
                                }
                            } else if (!PersistenceManager.getAssignedBookIds().contains(bd.bookID)) {
                                UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ID_PRODUCT_NOT_FOUND_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (context instanceof HomeActivity) {
                                                    UIUtil.dismissDialog();
                                                    NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                } else {
                                                    UIUtil.dismissDialog();
                                                    ((Activity) context).finish();
                                                }
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                        null, null, null,
                                        null, false);
                                return;
                            }

                            // productType wins when set, otherwise bookType is used. For example,
                            // productType null with bookType "link" gives "link", which the
                            // CONTENT/Product branch below sends to the link handler.
                            if (bd != null) {
                                try {
                                    if (bd.productType != null) {
                                        productType = bd.productType;
                                    } else {
                                        productType = bd.bookType;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        productType = bd.productType;
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        productType = bd.bookType;
                                    }
                                }
                            }

                            // Assessments are opened through HomeActivity only when the tenant
                            // allows them on phones. Otherwise an alert is shown and the list
                            // stays open.
                            if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT")) {

                                // The one-second guard comes before navigation here, so a repeated
                                // tap neither closes the list twice nor opens the assessment
                                // twice.
                                if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return;
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime();

                                    if (context instanceof HomeActivity) {
                                        NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                    } else {
                                        ((Activity) context).finish();
                                    }
                                    if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSIGNMENT") ||
                                            notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Assignmentv2")) {
                                        if (TenantSettingsManager.getInstance().isCustomLibraryBarEnable()) {
                                            HomeActivity.homeActivity.checkCustomBarClick(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_ASSIGNMENT_HOMEWORK), notificationListData.get(position).getEntityDetailsId(), "");
                                        } else {
                                            HomeActivity.homeActivity.checkClick(2, notificationListData.get(position).getEntityDetailsId(),
                                                    notificationListData.get(position).getNotificationType());
                                        }
                                    } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT")) {
                                        // With a custom library bar the assessment is opened by
                                        // key; otherwise checkClick is called with 3, the entity
                                        // details id and the notification type.
                                        if (TenantSettingsManager.getInstance().isCustomLibraryBarEnable()) {
                                            HomeActivity.homeActivity.checkCustomBarClick("ASSESSMENT", notificationListData.get(position).getEntityDetailsId(), "");
                                        } else {
                                            HomeActivity.homeActivity.checkClick(3, notificationListData.get(position).getEntityDetailsId(),
                                                    notificationListData.get(position).getNotificationType());
                                        }
                                    }
                                    return;
                                } else {
                                    // The OK handler only dismisses the alert. Both branches do
                                    // the same thing, and the notification list stays open behind
                                    // it.
                                    UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                            AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_ASSESSMENT_MSG),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (NotificationAdapter.this.context instanceof HomeActivity) {
                                                        UIUtil.dismissDialog();
                                                    } else {
                                                        UIUtil.dismissDialog();
                                                    }
                                                }
                                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            null,
                                            null,
                                            null,
                                            null, false);
                                }
                            } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("COLLABORATION")) {
                                // On this tree, collaboration items are never opened; the tap ends
                                // with an informational alert.
                                UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_COLLABORATION_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (NotificationAdapter.this.context instanceof HomeActivity) {
                                                    UIUtil.dismissDialog();
                                                } else {
                                                    UIUtil.dismissDialog();
                                                }
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                        null,
                                        null,
                                        null,
                                        null, false);
                            } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSIGNMENT") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Assignmentv2") || notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Homework")) {
                                // Assignment items, including assessments and assignments that
                                // fell through from the null-book case, end here with the homework
                                // alert.
                                UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_HOMEWORK_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (NotificationAdapter.this.context instanceof HomeActivity) {
                                                    UIUtil.dismissDialog();
                                                } else {
                                                    UIUtil.dismissDialog();
                                                }
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                        null,
                                        null,
                                        null,
                                        null, false);
                            } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Blog")) {

                                // Blog items get their own alert on this tree. The other tree
                                // opens them like products.
                                UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.NOTIFICATION_BLOG_ALERT_FOR_SMARTPHONE),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (NotificationAdapter.this.context instanceof HomeActivity) {
                                                    UIUtil.dismissDialog();
                                                } else {
                                                    UIUtil.dismissDialog();
                                                }
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                        null,
                                        null,
                                        null,
                                        null, false);
                            } else {
                                // Only CONTENT and Product reach this point. The day count from
                                // the book's licence decides whether the product may open.
                                diff = getExpiryDifference(bd);
                                // A positive day count, or -9000 when no dates could be read,
                                // allows opening. Zero, which calculateExpiryDate returns once the
                                // end date has passed, or any negative count, leads to the
                                // licence-expired alert.
                                if (diff > 0 || diff == -9000) {
                                    if (bd == null) {
                                        UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                AppUtil.getStringResourceByName(R.string.ID_PRODUCT_NOT_FOUND_MSG),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (context instanceof HomeActivity) {
                                                            UIUtil.dismissDialog();
                                                            NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                        } else {
                                                            UIUtil.dismissDialog();
                                                            ((Activity) context).finish();
                                                        }
                                                    }
                                                }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                null, null, null,
                                                null, false);
                                    } else if (productType.equals("web_link")) {
                                        // The link types are handed to the product handler of
                                        // whichever tab HomeActivity reports as current. A tab
                                        // other than library or explore does nothing. These
                                        // branches do not close the notification list.
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                                            LibraryFragment.prodAccess.openLink(bd.bookID, bd.zipDownloadPath,
                                                    bd.bookName, false, null, "",
                                                    true);
                                        }
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                            ExploreFragment.prodAccess.openLink(bd.bookID, bd.zipDownloadPath,
                                                    bd.bookName, false, null, "",
                                                    true);
                                        }
                                    } else if (productType.equals("link")) {
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                            LibraryFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                            ExploreFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                                    } else if (productType.equals("LTI_TOOL")) {
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                            LibraryFragment.prodAccess.onLTIClick(bd);
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                            ExploreFragment.prodAccess.onLTIClick(bd);
                                    } else if (productType.equalsIgnoreCase("kea_course")) {
                                        // The list is closed before the course check, so when the
                                        // tenant lacks course support the tap just closes the
                                        // list. Otherwise CourseTocActivity receives the book as a
                                        // Serializable extra under "bd".
                                        if (context instanceof HomeActivity) {
                                            NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                        } else {
                                            ((Activity) context).finish();
                                        }
                                        if (TenantSettingsManager.getInstance().isCourseContentSupport()) {
                                            Intent i = new Intent(context, CourseTocActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("bd", bd);
                                            i.putExtras(b);
                                            context.startActivity(i);
                                        }
                                    } else if (bd.productLocalPath == null) {

                                        // The assigned ids are fetched from PersistenceManager on
                                        // each pass. The first id equal to bd.bookID opens the
                                        // screen, and the loop stops there.
                                        for (int i = 0; i < PersistenceManager.getAssignedBookIds().size(); i++) {
                                            if (PersistenceManager.getAssignedBookIds().get(i).equals(bd.bookID)) {

                                                // ProductDescriptionActivity receives the book id
                                                // under "position" and the progress, turned into a
                                                // string, under "text".
                                                Intent intent = new Intent(view.getContext(), ProductDescriptionActivity.class);
                                                intent.putExtra("position", bd.bookID);
                                                intent.putExtra("text", bd.progress + "");

                                                // A LibraryFragment instance is created in the
                                                // static slot before the description activity
                                                // starts, so that slot is never null after this
                                                // point.
                                                if (LibraryFragment.fragment == null) {
                                                    LibraryFragment.fragment = new LibraryFragment();
                                                }
                                                view.getContext().startActivity(intent);

                                                if (context instanceof HomeActivity) {
                                                    NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                } else {
                                                    ((Activity) context).finish();
                                                }

                                                break;

                                            }
                                        }


                                        // Runs after the loop in every case. When a match was
                                        // found, the close step has already run once inside the
                                        // loop.
                                        if (context instanceof HomeActivity) {
                                            NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                        } else {
                                            ((Activity) context).finish();
                                        }


                                    } else {
                                        // A locally stored product is dispatched by bookType,
                                        // except web_link, which is tested on productType. For
                                        // example, bookType "PSSX" goes to onPssPssxClick with the
                                        // book id, and an unlisted type goes to
                                        // productAccessedFor.
                                        if (bd.bookType.equals("LTI_TOOL")) {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                                LibraryFragment.prodAccess.onLTIClick(bd);
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                                ExploreFragment.prodAccess.onLTIClick(bd);
                                        } else if (bd.bookType.equals("link")) {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                                LibraryFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                                ExploreFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                                        } else if (productType.equals("web_link")) {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                                LibraryFragment.prodAccess.openLink(bd.bookID, bd.zipDownloadPath,
                                                        bd.bookName, false, null, "",
                                                        true);
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                                ExploreFragment.prodAccess.openLink(bd.bookID, bd.zipDownloadPath,
                                                        bd.bookName, false, null, "",
                                                        true);
                                        } else if (bd.bookType.equals("folder")) {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                                LibraryFragment.prodAccess.onFolderClick(bd.bookName, bd.bookID);
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                                ExploreFragment.prodAccess.onFolderClick(bd.bookName, bd.bookID);
                                        } else if (bd.bookType.equals("PSS") || bd.bookType.equals("PSSX")) {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                                LibraryFragment.prodAccess.onPssPssxClick(bd.bookID);
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                                ExploreFragment.prodAccess.onPssPssxClick(bd.bookID);
                                        } else {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library"))
                                                LibraryFragment.prodAccess.productAccessedFor(bd, -1, false,
                                                        null, null);
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore"))
                                                ExploreFragment.prodAccess.productAccessedFor(bd, -1, false,
                                                        null, null);
                                        }
                                        // This guard runs after the product was handed off. A
                                        // second quick tap can therefore still reach the handler;
                                        // the guard only decides whether the list is closed again.
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                            return;
                                        }
                                        mLastClickTime = SystemClock.elapsedRealtime();

                                        if (context instanceof HomeActivity) {
                                            NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                        } else {
                                            ((Activity) context).finish();
                                        }
                                    }
                                } else {
                                    // The alert is built on the tapped view's context rather than
                                    // the adapter's. OK only dismisses it.
                                    UIUtil.showAlertDialog(view.getContext(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_LICENCE_HAS_EXPIRED_TITLE_TEXT),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    UIUtil.dismissDialog();
                                                }
                                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            null,
                                            null,
                                            null,
                                            null, false);
                                }
                            }
                        } else if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSESSMENT")) {

                            // On this tree, assessments open through HomeActivity straight away,
                            // without a local book or licence check. The one-second guard below
                            // only limits closing the list.
                            if (TenantSettingsManager.getInstance().isCustomLibraryBarEnable()) {
                                HomeActivity.homeActivity.checkCustomBarClick("ASSESSMENT", notificationListData.get(position).getEntityDetailsId(), "");
                            } else {
                                HomeActivity.homeActivity.checkClick(3, notificationListData.get(position).getEntityDetailsId(),
                                        notificationListData.get(position).getNotificationType());
                            }

                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            if (context instanceof HomeActivity) {
                                NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                            } else {
                                ((Activity) context).finish();
                            }

                        } else if (!notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("ASSIGNMENT") && !notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("Assignmentv2")) {
                            // CONTENT, COLLABORATION, Blog and Product share this path. The diff
                            // value is computed before the null check, so a null book leaves the
                            // field as it was.
                            diff = getExpiryDifference(bd);
                            if (diff > 0 || diff == -9000) {
                                if (bd == null) {
                                    UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                            AppUtil.getStringResourceByName(R.string.ID_PRODUCT_NOT_FOUND_MSG),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (context instanceof HomeActivity) {
                                                        UIUtil.dismissDialog();
                                                        NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                    } else {
                                                        UIUtil.dismissDialog();
                                                        ((Activity) context).finish();
                                                    }
                                                }
                                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            null, null, null,
                                            null, false);
                                    return;
                                }
                                // A book counts as available only if its id is in
                                // AppConstants.bookDataDictionary or AppConstants.viewIds. If it
                                // is in neither, the tap ends with the not-found alert.
                                if (!AppConstants.bookDataDictionary.containsKey(bd.bookID) && !AppConstants.viewIds.contains(bd.bookID)) {
                                    UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                            AppUtil.getStringResourceByName(R.string.ID_PRODUCT_NOT_FOUND_MSG),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (context instanceof HomeActivity) {
                                                        UIUtil.dismissDialog();
                                                        NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                    } else {
                                                        UIUtil.dismissDialog();
                                                        ((Activity) context).finish();
                                                    }
                                                }
                                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            null, null, null,
                                            null, false);
                                    return;
                                }
                                String prodType2;
                                // Same rule as productType above: productType when set, else
                                // bookType.
                                try {
                                    if (bd.productType != null) {
                                        prodType2 = bd.productType;
                                    } else {
                                        prodType2 = bd.bookType;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    prodType2 = bd.productType;
                                }

                                if (bd == null) {
                                    UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                            AppUtil.getStringResourceByName(R.string.ID_PRODUCT_NOT_FOUND_MSG),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (context instanceof HomeActivity) {
                                                        UIUtil.dismissDialog();
                                                        NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                    } else {
                                                        UIUtil.dismissDialog();
                                                        ((Activity) context).finish();
                                                    }
                                                }
                                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            null, null, null,
                                            null, false);
                                } else {
                                    // The link, web link and LTI branches hand off to the current
                                    // tab and leave the list open, as on the other tree.
                                    if (prodType2.equals("link")) {
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                                            LibraryFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                                        }
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                            ExploreFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                                        }
                                    } else if (prodType2.equals("web_link")) {
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                                            LibraryFragment.prodAccess.openLink(bd.bookID, bd.zipDownloadPath,
                                                    bd.bookName, false, null, "",
                                                    true);
                                        }
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                            ExploreFragment.prodAccess.openLink(bd.bookID, bd.zipDownloadPath,
                                                    bd.bookName, false, null, "",
                                                    true);
                                        }
                                    } else if (prodType2.equals("LTI_TOOL")) {
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                                            LibraryFragment.prodAccess.onLTIClick(bd);
                                        }
                                        if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                            ExploreFragment.prodAccess.onLTIClick(bd);
                                        }
                                    } else if (prodType2.equalsIgnoreCase("kea_course")) {
                                        if (context instanceof HomeActivity) {
                                            NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                        } else {
                                            ((Activity) context).finish();
                                        }
                                        if (TenantSettingsManager.getInstance().isCourseContentSupport()) {
                                            Intent i = new Intent(context, CourseTocActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("bd", bd);
                                            i.putExtras(b);
                                            context.startActivity(i);
                                        }
                                    } else if (bd.productLocalPath != null) {
                                        if (prodType2.equals("folder")) {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                                                LibraryFragment.prodAccess.onFolderClick(bd.bookName, bd.bookID);
                                            }
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                                ExploreFragment.prodAccess.onFolderClick(bd.bookName, bd.bookID);
                                            }
                                        } else if (prodType2.equals("PSS") || prodType2.equals("PSSX")) {
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                                                LibraryFragment.prodAccess.onPssPssxClick(bd.bookID);
                                            }
                                            if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                                ExploreFragment.prodAccess.onPssPssxClick(bd.bookID);
                                            }
                                        } else {
                                            // The object id is used only for collaboration items,
                                            // so the target within the product can be opened.
                                            // Other categories pass -1.
                                            int objectId = notificationListData.get(position).getObjectId();
                                            if (notificationListData.get(position).getNotificationCategory().equalsIgnoreCase("COLLABORATION")) {

                                                if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                                                    LibraryFragment.prodAccess.productAccessedFor(bd, objectId,
                                                            notificationListData.get(position).getNotificationCategory(), false, null, null);
                                                }
                                                if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                                    ExploreFragment.prodAccess.productAccessedFor(bd, objectId,
                                                            notificationListData.get(position).getNotificationCategory(), false, null, null);
                                                }
                                            } else {
                                                // The library tab needs the book in viewIds or the
                                                // dictionary. The explore tab opens it without that
                                                // check.
                                                if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library") &&
                                                        (AppConstants.viewIds.contains(bd.bookID)
                                                                || AppConstants.bookDataDictionary.containsKey(bd.bookID))) {
                                                    LibraryFragment.prodAccess.productAccessedFor(bd, -1, false,
                                                            null, null);
                                                }
                                                if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                                                    ExploreFragment.prodAccess.productAccessedFor(bd, -1, false,
                                                            null, null);
                                                }
                                            }
                                        }
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                            return;
                                        }
                                        mLastClickTime = SystemClock.elapsedRealtime();

                                        if (context instanceof HomeActivity) {
                                            NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                        } else {
                                            ((Activity) context).finish();
                                        }

                                    } else {
                                        // Unlike the other tree, a match returns at once, so the
                                        // list is closed exactly once here.
                                        for (int i = 0; i < PersistenceManager.getAssignedBookIds().size(); i++) {
                                            if (PersistenceManager.getAssignedBookIds().get(i).equals(bd.bookID)) {

                                                Intent intent = new Intent(view.getContext(), ProductDescriptionActivity.class);
                                                intent.putExtra("position", bd.bookID);
                                                intent.putExtra("text", bd.progress + "");

                                                if (LibraryFragment.fragment == null) {
                                                    LibraryFragment.fragment = new LibraryFragment();
                                                }
                                                view.getContext().startActivity(intent);

                                                if (context instanceof HomeActivity) {
                                                    NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                } else {
                                                    ((Activity) context).finish();
                                                }

                                                return;

                                            }
                                        }
                                        // This fallback tests the notification's entity id as a
                                        // string, not bd.bookID. A book with no local path and no
                                        // such assigned id gets the not-found alert.
                                        if (bd.productLocalPath == null && !PersistenceManager.getAssignedBookIds().contains("" + notificationListData.get(position).getEntityId())) {
                                            UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ID_PRODUCT_NOT_FOUND_MSG),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (context instanceof HomeActivity) {
                                                                UIUtil.dismissDialog();
                                                                NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                                            } else {
                                                                UIUtil.dismissDialog();
                                                                ((Activity) context).finish();
                                                            }
                                                        }
                                                    }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    null, null, null,
                                                    null, false);
                                            return;
                                        }


                                        // Reached when the entity id is assigned but no assigned
                                        // id matched bd.bookID in the loop; the list is just
                                        // closed.
                                        if (context instanceof HomeActivity) {
                                            NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                                        } else {
                                            ((Activity) context).finish();
                                        }


                                    }
                                }
                            } else {
                                UIUtil.showAlertDialog(view.getContext(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_LICENCE_HAS_EXPIRED_TITLE_TEXT),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                        null,
                                        null,
                                        null,
                                        null, false);
                            }
                        } else {

                            // Only ASSIGNMENT and Assignmentv2 reach here. With a custom bar the
                            // homework key is used; otherwise checkClick is called with 2, the
                            // entity details id and the notification type.
                            if (TenantSettingsManager.getInstance().isCustomLibraryBarEnable()) {
                                HomeActivity.homeActivity.checkCustomBarClick(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_ASSIGNMENT_HOMEWORK), notificationListData.get(position).getEntityDetailsId(), "");
                            } else {
                                HomeActivity.homeActivity.checkClick(2, notificationListData.get(position).getEntityDetailsId(),
                                        notificationListData.get(position).getNotificationType());
                            }

                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            if (context instanceof HomeActivity) {
                                NotificationFragment.Companion.getNotiDialogFragInstance().dismiss();
                            } else {
                                ((Activity) context).finish();
                            }

                        }
                    }
                }
            }
        });


        // While NotificationFragment's select-all flag is set, every bind restyles the card as
        // read and runs the select-all bookkeeping for this position. Scrolling re-applies both,
        // and this overrides the unread styling set by isReadNotification.
        if (NotificationFragment.Companion.getSelectAllRead()) {
            holder.getCardViewLayout().setCardElevation(3);
            holder.getCardViewLayout().setRadius(9);
            holder.getCardViewLayout().setBackgroundResource(R.color.colorbackgroundNotification);
            holder.getTextViewNotificationContentType().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.getTextViewNotificationRead().setVisibility(View.VISIBLE);
            holder.getTextViewNotificationMessage().setTextColor((context.getResources().getColor(R.color.colorLightGrayNotification)));
            callSelectAllNotificationReadWebService(position);
        }
    }


    /**
     * Looks up Context.getThemeResId by reflection and invokes it. Any exception from the lookup
     * or the call is printed, and 0 is returned.
     */
    int getThemeId() {
        try {
            Class<?> wrapper = Context.class;
            Method method = wrapper.getMethod("getThemeResId");
            method.setAccessible(true);
            return (Integer) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Marks items read for select-all using only stored data; no request is sent from here. The
     * count JSON must be present, because Gson returns null for null input and innerObjects is
     * dereferenced next.
     */
    private void callSelectAllNotificationReadWebService(int position) {
        String NOTIFICATION_COUNT_DATA = PersistenceManager.getNotificationCountData();
        Gson gson = new Gson();
        NotificationCountResponse notificationCountResponse = gson.fromJson(NOTIFICATION_COUNT_DATA, NotificationCountResponse.class);

        NotificationCountResponse.InnerObjects innerObjects = notificationCountResponse.innerObjects;

        // NotificationFragment's count is first synced to the stored value, so the later
        // comparison reflects what was persisted, not an older in-memory figure.
        NotificationFragment.Companion.setNCount(innerObjects.getNotificationCount());
        AppLogs.e("Notification Count :" + NotificationFragment.Companion.getNCount());

        // Any positive stored count is cleared to zero in the parsed object. A count already at
        // zero or below is left as is.
        if (NotificationFragment.Companion.getNCount() > 0) {
            innerObjects.setNotificationCount(0);
        }

        // Each non-zero unread id sets the same position's item to read and writes the count JSON
        // again. For example, ids [5, 0, 9] write twice with identical content. An empty or
        // all-zero list writes nothing, so the zeroed count is not persisted.
        for (int i = 0; i < unReadNotificationIdList.size(); i++) {
            if (unReadNotificationIdList.get(i) != 0) {
                notificationListData.get(position).setRead(true);
                if (innerObjects.getNotificationCount() >= 0) {
                    PersistenceManager.setNotificationCountData(gson.toJson(notificationCountResponse));
                }
            }
        }
        // The fragment count ends up as the parsed object's value: 0 if it was positive, otherwise
        // the original stored value.
        NotificationFragment.Companion.setNCount(innerObjects.getNotificationCount());
    }


    /**
     * Handles the read bookkeeping for one tapped item and, when online, reports the read flag to
     * the server. The name aside, the stored count and list are updated before, and without
     * waiting for, any network call.
     */
    private void callNotificationReadWebService(int position) {
        String NOTIFICATION_COUNT_DATA = PersistenceManager.getNotificationCountData();
        Gson gson = new Gson();
        NotificationCountResponse notificationCountResponse = gson.fromJson(NOTIFICATION_COUNT_DATA, NotificationCountResponse.class);

        NotificationCountResponse.InnerObjects innerObjects = notificationCountResponse.innerObjects;

        // The in-memory count is reset from storage each time, so a stale fragment value cannot
        // drift from what is persisted.
        NotificationFragment.Companion.setNCount(innerObjects.getNotificationCount());

        // Only an unread item changes anything. A repeat tap on the same item just resyncs the
        // count and returns without writing or sending.
        if (!notificationListData.get(position).isRead()) {
            notificationListData.get(position).setRead(true);
            AppLogs.e("GET NOTIFICATION: " + notificationListData.get(position).isRead());
            // The count is lowered by one only while positive. For example, 5 becomes 4 in both
            // the fragment and the stored JSON. At 0 it stays 0 and is still written below.
            if (NotificationFragment.Companion.getNCount() > 0) {
                int count = NotificationFragment.Companion.getNCount();
                NotificationFragment.Companion.setNCount((count -= 1));
                innerObjects.setNotificationCount(NotificationFragment.Companion.getNCount());
            }
            // Written whenever the count is zero or more. A negative stored count is left
            // unwritten.
            if (innerObjects.getNotificationCount() >= 0) {
                PersistenceManager.setNotificationCountData(gson.toJson(notificationCountResponse));
            }
            // The cached notification list must be updated with the same position. A different
            // order there would mark the wrong entry or go out of bounds.
            resetNotificationDataOnHeap(position);
            // When the device is offline, nothing is queued or retried here; only the local state
            // above has changed.
            if (AppUtil.isInternetAvailableOnDevice()) {
                NotificationReadUnreadRequest notificationReadUnreadRequest = new NotificationReadUnreadRequest();
                notificationReadUnreadRequest.getObject().setUserName(PersistenceManager.getLoginDetails("userName"));
                notificationReadUnreadRequest.getObject().setNotificationId(notificationListData.get(position).getNotificationId());
                notificationReadUnreadRequest.getObject().setRead(true);
                // The request goes out with code 18 and this adapter as the listener for its
                // outcome.
                WebManager.getService(18, this).getData(notificationReadUnreadRequest);
            }
        }
    }


    /**
     * Parses the stored notifications JSON, flags the entry at this position as read, copies the
     * fragment's current count into readUnreadCount, and saves the result with the flag false.
     */
    private void resetNotificationDataOnHeap(int position) {
        Gson gson = new Gson();
        String NOTIFICATIONS_DATA = PersistenceManager.getNotificationsData();
        NotificationResponse notificationResponse = gson.fromJson(NOTIFICATIONS_DATA, NotificationResponse.class);

        NotificationResponse.InnerObjects innerObjects = notificationResponse.innerObjects;

        // Relies on the stored list holding at least position+1 entries in adapter order. A
        // shorter list throws IndexOutOfBoundsException.
        innerObjects.getNotificationList().get(position).setIsread(true);
        innerObjects.setReadUnreadCount(NotificationFragment.Companion.getNCount());

        PersistenceManager.saveNotificationsData(gson.toJson(notificationResponse), false);
    }


    /**
     * Both branches set every styled property, so a recycled holder is fully reset whichever state
     * its previous item had.
     */
    private void isReadNotification(NotificationViewHolder viewHolder, int position) {
        if (notificationListData.get(position).isRead()) {
            viewHolder.getCardViewLayout().setCardElevation(3);
            viewHolder.getCardViewLayout().setRadius(9);
            viewHolder.getCardViewLayout().setBackgroundResource(R.color.colorbackgroundNotification);
            viewHolder.getTextViewNotificationContentType().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.getTextViewNotificationRead().setVisibility(View.VISIBLE);
            viewHolder.getTextViewNotificationMessage().setTextColor((context.getResources().getColor(R.color.colorLightGrayNotification)));
        } else {
            viewHolder.getCardViewLayout().setCardElevation(3);
            viewHolder.getCardViewLayout().setRadius(9);
            // INVISIBLE rather than GONE keeps the read label's space, so read and unread cards
            // keep the same layout.
            viewHolder.getTextViewNotificationRead().setVisibility(View.INVISIBLE);
            viewHolder.getTextViewNotificationContentType().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            /*Set color black for unread cards*/
            viewHolder.getTextViewNotificationMessage().setTextColor(context.getResources().getColor(R.color.colorBlackNotification));
            viewHolder.getCardViewLayout().setBackgroundResource(R.color.colorLightGrayNotificationBackground);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns RecyclerView's default, NO_ID unless stable ids are configured elsewhere.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list live. Changes to it must be followed by a notify call before
        // RecyclerView binds again.
        return notificationListData.size();
    }

    @Override
    public void onServiceBegin(int requestCode) {

    }

    @Override
    public void onServiceSuccess(MasterResponse webObject, int requestCode) {
        // Only request code 17 is dispatched to validation. Every other code, including the 18
        // used for the read request, passes through without action.
        if (requestCode == 17) {
            validateNotificationReadUnreadResponse((NotificationReadUnreadResponse) webObject);
        }
    }

    private void validateNotificationReadUnreadResponse(NotificationReadUnreadResponse notificationReadUnreadResponse) {
        AppUtil.isObjectEmpty(notificationReadUnreadResponse);
    }


    @Override
    public void onServiceSuccessStringResponse(String str, int requestCode) {

    }

    @Override
    public void onServiceError(String error, int requestCode, int errorCode) {

    }

    @Override
    public void onValidationError(ValidationError[] validationErrors, int requestCode) {

    }


    /**
     * Calculates the number of days left before the product's licence expires.
     */
    public int getExpiryDifference(BookData bookData) {
        // A null book returns whatever diff currently holds: -9000 before any computation,
        // otherwise the value left by the previous call.
        if (bookData == null)
            return diff;
        // Recomputed only when both dates exist. With a system date missing but an expiry date
        // present, the earlier value of diff is kept and used below.
        if (bookData.SYSDate != null && bookData.SUBExpiryDate != null)
            diff = (int) calculateExpiryDate(bookData.SUBExpiryDate, bookData.SYSDate);
        // A missing expiry, or the literal text "null", means no licence limit. The result is then
        // 1000 days, stored in the field as well as returned.
        if (bookData.SUBExpiryDate == null || bookData.SUBExpiryDate.equalsIgnoreCase("null")) {
            return diff = 1000;
        }
        {
            try {

                // The offline window applies only with a non-empty download timestamp and an
                // offlineDays value other than "0". Otherwise the licence count stands alone.
                if (bookData.downloadedTimeStamp != null && bookData.offlineDays != null && !bookData.downloadedTimeStamp.equals("")) {
                    if (bookData.downloadedTimeStamp != null && !(bookData.offlineDays.equals("0"))) {

                        long todayDate = System.currentTimeMillis();

                        //**********set Time stamp format************
                        SimpleDateFormat formatter1 = new SimpleDateFormat(AppConstants.DATE_FORMAT_9);
                        Date d1 = new Date(todayDate);

                        System.out.println("asdasdasdas------>" + formatter1.format(d1));

                        // The offline deadline is the download time in milliseconds plus
                        // offlineDays multiples of AppConstants.millisecondsInADay. It is
                        // formatted and measured against now formatted the same way, so both go
                        // through calculateExpiryDate's parse.
                        int concurencyDiff = (int) calculateExpiryDate(formatter1.format(Long.parseLong(bookData.downloadedTimeStamp) + Long.parseLong(bookData.offlineDays) * AppConstants.millisecondsInADay), formatter1.format(d1));
                        AppLogs.e("concurencyDiff----->", String.valueOf(concurencyDiff));
                        // The smaller of the licence and offline counts wins. For example, 30
                        // licence days with 3 offline days left gives 3.
                        if (concurencyDiff < diff) {
                            diff = concurencyDiff;
                        }


                    }
                }
            } catch (Exception e) {
                // A non-numeric timestamp or offlineDays throws NumberFormatException here. It is
                // printed, and diff keeps the licence-only value.
                e.printStackTrace();
            }


        }
        return diff;
    }

    /**
     * Returns whole days until subExpiryDate, plus one, measured from SYSDate if that is still
     * ahead of now, otherwise from now. It returns 0 once the end date has passed, and -9000 when
     * parsing fails.
     */
    private long calculateExpiryDate(String subExpiryDate, String SYSDate) {

        //**********set Time stamp format************
        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_9, Locale.getDefault());

        Date todayDate;

        Date startDate;
        Date endDate;
        // This local diff shadows the field, so the method never changes the adapter's stored
        // value. Its -9000 start matters only in the exact-end case below.
        long diff = -9000;
        long diffDays;
        try {
            todayDate = new Date();

            // Both strings must match AppConstants.DATE_FORMAT_9. A mismatch throws
            // ParseException, and a null string throws NullPointerException from parse.
            startDate = formatter.parse(SYSDate);
            endDate = formatter.parse(subExpiryDate);
            // When now is before SYSDate, the span runs from SYSDate to the end. For example, 9.5
            // days truncate to 9, and the +1 gives 10. An end date earlier than SYSDate gives a
            // negative span, which the click handlers treat as expired.
            if (todayDate.before(startDate)) {
                diff = endDate.getTime() - startDate.getTime();
                diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                diffDays = diffDays + 1;
                return diffDays;
            } else if (todayDate.before(endDate)) {
                // From now to the end. For example, 36 hours truncate to 1 day, and the +1 returns
                // 2.
                diff = endDate.getTime() - todayDate.getTime();
                diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                diffDays = diffDays + 1;
                return diffDays;
            } else if (todayDate.after(endDate)) {
                return 0;
            }

            // Reached only when now equals the end instant exactly. The -9000 ms converts to 0
            // days, so the method returns 1.
            diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            diffDays = diffDays + 1;
            return diffDays;

        } catch (ParseException e) {
            e.printStackTrace();
            return -9000;   // no expiry date for the book
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return -9000;   //  no expiry date for the book
        }
    }
}
