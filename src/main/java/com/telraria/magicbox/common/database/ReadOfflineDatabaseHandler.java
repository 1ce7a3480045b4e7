/*
 * Keeps a reader app's offline data in one SQLite file and returns it as JSON, lists and value
 * objects: annotations in ProductInformation, PDFTronData rows, assessment hotspots in
 * AssessmentHotspotInfo, assignment, attachment and teacher-response rows, and queued records in
 * ProductTinCanInformation. A single shared instance comes from getInstance, and SQLiteOpenHelper
 * runs onCreate or the onUpgrade chain when the file is first opened. Most public methods take the
 * fair one-permit SEMAPHORE, open the database, run a query or a transaction, then close it
 * through DBUtils and release the permit in finally, so those calls run one at a time. The
 * sqliteDatabase field is shared and reassigned by each call. Errors are mostly caught, printed
 * and shown as a generic alert rather than thrown.
 */
package com.telraria.magicbox.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.constants.AssignmentsConstants;
import com.telraria.magicbox.assessment.utils.AssessmentVO;
import com.telraria.magicbox.assessment.utils.AssignmentsDAO;
import com.telraria.magicbox.assessment.utils.Attachment;
import com.telraria.magicbox.assessment.utils.AttachmentDetailsDAO;
import com.telraria.magicbox.assessment.utils.TeacherResponseDAO;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.DBUtils;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the class extends SQLiteOpenHelper, the schema hooks below run lazily, the first time
 * getReadableDatabase or getWritableDatabase opens the file. The stored version is compared
 * against the DB_VERSION_OFFLINE integer resource.
 */
public class ReadOfflineDatabaseHandler extends SQLiteOpenHelper implements ResponseCodes {

	/**
	 * getInstance fills this lazily and then reuses it, so it keeps the Context passed on the
	 * first call for the life of the process.
	 */
	private static ReadOfflineDatabaseHandler mreadOfflineDBHandler;
	/**
	 * Shared by every method: each call reassigns it from getReadableDatabase or
	 * getWritableDatabase and closes it through DBUtils.closeDatabase. Private helpers such as
	 * updateAssessmentHotspot use it as their caller left it open.
	 */
	private SQLiteDatabase sqliteDatabase;
	/**
	 * Result codes of isToInsert. insertUserAssignments switches on them to choose an INSERT, an
	 * UPDATE or no statement for an assignment row.
	 */
	private final int DB_INSERT_REQUIRED = 0;
	private final int DB_UPDATE_REQUIRED = 1;
	private final int DB_NOACTION_REQUIRED = 2;
	/**
	 * Used for the alert dialogs raised on errors and for reading the version resource in
	 * onUpgrade.
	 */
	private Context context;
	// Semaphore allowing max one access, with fairness true.
	private final Semaphore SEMAPHORE = new Semaphore(1,true);
	/**
	 * Method get the instance of the database.If <b>mreadOfflineDBHandler</b>  is
	 * null, it will create a new instance by calling constructor with passed context.
	 * @param context The context of the calling method
	 * @return The instance of ReadOfflineDatabaseHandler class.
	 */
	public static ReadOfflineDatabaseHandler getInstance(Context context) {
		// The first caller's context is kept; later calls return the same object whatever context
		// they pass.
		if(mreadOfflineDBHandler == null)
			mreadOfflineDBHandler = new ReadOfflineDatabaseHandler(context);

		return mreadOfflineDBHandler;
	}
	/**
	 * The constructor of <b>ReadOfflineDatabaseHandler</b> class.
	 * @param context The context of the calling activity.
	 */
	private ReadOfflineDatabaseHandler(Context context) {
		// The database file is annotations.sqlite under AppConstants.basePackagePath. Raising the
		// DB_VERSION_OFFLINE resource is what makes SQLiteOpenHelper call onUpgrade on the next
		// open. getTinCanData checks for this same path before opening.
		super(context, AppConstants.basePackagePath+File.separator+"annotations.sqlite", null,  context.getResources().getInteger(R.integer.DB_VERSION_OFFLINE));
		AppLogs.e("no su --------- !!!!! -----"+AppConstants.basePackagePath+File.separator+"annotations.sqlite" + " |"
				+ context.getResources().getInteger(R.integer.DB_VERSION_OFFLINE));
		this.context = context;
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		// Called before the database is handed out. Write-ahead logging lets readers proceed while
		// a writer holds a transaction, which suits the many short open-read-close calls below.
		db.enableWriteAheadLogging();
		super.onConfigure(db);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLogs.e("db version annotations ============  " + db.getVersion());
		// Only a fresh file reaches here: DBUtils.createOfflineTables builds the tables, and none
		// of the upgradeDataBaseSupportForV steps run.
		DBUtils.createOfflineTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		AppLogs.e("doing it  " + oldVersion);
		AppLogs.e("db annotations oldVersion ============  " + oldVersion);
		AppLogs.e("db annotations newVersion ============  "+newVersion);
		// SQLiteOpenHelper calls onUpgrade only when the resource version is above the stored one,
		// so on that path the first test already holds and the chain below runs.
		if(newVersion>oldVersion|| newVersion==context.getResources().getInteger(R.integer.DB_VERSION_OFFLINE)) {
			AppLogs.e("db oldVersion ============  " + oldVersion);
			AppLogs.e("db newVersion ============  " + newVersion);
			try{

				// Every step of one upgrade shares this transaction, so the schema changes are
				// committed together or not at all.
				db.beginTransaction();
				// Each case replays every later step in order, as an explicit fall-through. For
				// example, a file at version 5 gets lastUpdatedTime (V6), hotspotId (V7) and the
				// PDFTronData table (V8). A stored version outside 2 to 7 matches no case and
				// changes nothing.
				switch (oldVersion) {
					case 2:
						upgradeDataBaseSupportForV3(db);
						upgradeDataBaseSupportForV4(db);
						upgradeDataBaseSupportForV5(db);
						upgradeDataBaseSupportForV6(db);
						upgradeDataBaseSupportForV7(db);
						upgradeDataBaseSupportForV8(db);
						break;
					case 3:
						upgradeDataBaseSupportForV4(db);
						upgradeDataBaseSupportForV5(db);
						upgradeDataBaseSupportForV6(db);
						upgradeDataBaseSupportForV7(db);
						upgradeDataBaseSupportForV8(db);
						break;
					case 4:
						upgradeDataBaseSupportForV5(db);
						upgradeDataBaseSupportForV6(db);
						upgradeDataBaseSupportForV7(db);
						upgradeDataBaseSupportForV8(db);
						break;
					case 5:
						upgradeDataBaseSupportForV6(db);
						upgradeDataBaseSupportForV7(db);
						upgradeDataBaseSupportForV8(db);
						break;
					case 6:
						upgradeDataBaseSupportForV7(db);
						upgradeDataBaseSupportForV8(db);
						break;
					case 7:
						upgradeDataBaseSupportForV8(db);
						break;
				}
				// Marks the shared transaction so that ending it in finally commits every step run
				// above.
				db.setTransactionSuccessful();
				AppLogs.e("<<<--->>> setTransactionSuccessful()");
			}catch(Exception e){
				AppLogs.e("|||--||| SqliteHandler exception");
				e.printStackTrace();
			}finally{
				DBUtils.endSqliteTransaction(db);
				AppLogs.e("<<<--->>> endSqliteTransaction");
			}
		}
	}
	/**
	 * Adds five TEXT columns to AssignmentDetails in its own transaction, which nests inside the
	 * one opened by onUpgrade. insertUserAssignments later writes all five columns.
	 */
	private void upgradeDataBaseSupportForV3(SQLiteDatabase db) {
		try{
			db.beginTransaction();
			addColumn(db,"TeacherProfileImageAdded");
			addColumn(db,"TeacherProfileImagePath");
			addColumn(db,"TeacherFirstName");
			addColumn(db,"TeacherUserName");
			addColumn(db,"DueStatus");
			// This is a nested transaction: if it ends without being marked successful, Android
			// marks the enclosing transaction as failed as well.
			db.setTransactionSuccessful();
		}catch(Exception e){
			System.out.println("|||--||| ReadOfflineDatabaseHandler exception");
			e.printStackTrace();
		}finally{
			DBUtils.endSqliteTransaction(db);

		}

	}
	private void upgradeDataBaseSupportForV4(SQLiteDatabase db) {
		// ALTER TABLE ADD COLUMN fails when the column already exists, which would send onUpgrade
		// into its catch and drop the whole chain.
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'questionId' TEXT");
	}

	private void upgradeDataBaseSupportForV5(SQLiteDatabase db) {
		// The INSERT in insertAssessmentsHotSpotInfo writes these five columns positionally,
		// together with the ones added by V6 and V7, so the order of these statements matters.
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'thumbnailPath' TEXT");
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'hotspotType' TEXT");
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'launchContainer' TEXT");
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'visibleToTeacher' TEXT");
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'transactionID' TEXT");
	}

	private void upgradeDataBaseSupportForV6(SQLiteDatabase db) {
		// Holds the timestamp that getLastUpdatedTime orders by.
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'lastUpdatedTime' TEXT");
	}

	private void upgradeDataBaseSupportForV7(SQLiteDatabase db) {
		// getAllAssessmentsHotspotData2 uses this column as the map key for
		// AppConstants.Learnosity and AppConstants.Exploration hotspots.
		db.execSQL("ALTER TABLE AssessmentHotspotInfo ADD COLUMN 'hotspotId' TEXT");
	}

	private void upgradeDataBaseSupportForV8(SQLiteDatabase db) {
		// The column order here is the index order that getPDFTronData, getPDFTronDataForSync and
		// getCurrentDataFromDb read. productId at index 5 and isDirty at index 12 are INTEGER and
		// are read with getInt. annotationId is the primary key, so a lookup by id finds at most
		// one row.
		db.execSQL("CREATE TABLE PDFTronData ('annotationId' TEXT NOT NULL PRIMARY KEY, 'annotationType' TEXT, 'documentSource' TEXT, 'pageNumber' TEXT, 'pdftronAnnotation' TEXT, 'productId' INTEGER, 'courseId' TEXT, 'courseArtifactId' TEXT, 'action' TEXT, 'createdAt' TEXT, 'modifiedAt' TEXT, 'loginId' TEXT, 'isDirty' INTEGER)");
	}

	private void addColumn(SQLiteDatabase db, String columnName){
	// The column name is wrapped in single quotes and typed TEXT; the target table is always
	// AssignmentDetails.
	db.execSQL("Alter table AssignmentDetails add column '"+columnName+"' TEXT");
}
	/**
	 * Method to get the annotations data whose isDirty is 'false'.
	 *
	 * @return array of annotations data in JSONArray.
	 */
	public JSONArray getAnnotationsData() {
		// isDirty is stored as the text 'false' or 'true'. The local insert and update methods
		// below write 'false', while insertAnnotations loads server rows with 'true', so this
		// returns the locally written rows, soft-deleted ones included.
		String selectAnnotationQuery = "select Product_Data from ProductInformation where isDirty='false'";
		JSONArray data = new JSONArray();
		Cursor cursor = null;
		try {
			// Taken before the database is opened and released in finally, so no other
			// permit-holding method can reopen or close the shared handle mid-read.
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectAnnotationQuery, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					try {
						// Product_Data holds the whole annotation JSON. A row that does not parse
						// shows the alert and is skipped, and the loop goes on.
						data.put(new JSONObject(cursor.getString(0)));
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
								null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
					null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
			if(sqliteDatabase!=null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return data;
	}

	/**
	 * Method to get the auto bookmark of a specific productId and userName.
	 *
	 * @param productId
	 *            The productId whose auto bookmark is needed
	 * @param userName
	 *            The userName whose auto bookmark is needed
	 * @return The auto bookmark, or null if there is none.
	 */
	public JSONObject getAutoBookMarkForProductAndUser(String productId, String userName) {
		// Product_Data_Type '8' is the type insertAutoBookMarkForProductAndUser writes. If several
		// rows match, each overwrites finalBookMarkData, so the last row read is returned; with no
		// match, null is returned.
		String selectHighlightQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
				+ "' AND Login_ID = '" + userName + "' AND Product_Data_Type = '8'";
		JSONObject finalBookMarkData = null;
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectHighlightQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						finalBookMarkData = new JSONObject(cursor.getString(0));
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
								null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
					null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return finalBookMarkData;
	}

	/**
	 * Finds the row by the object's transactionId and rewrites Page_Num, Product_Data,
	 * LastModified and Action. isDirty is set back to 'false', so getAnnotationsData includes the
	 * row again. A null argument does nothing.
	 */
	public void updateAutoBookMarkForProductAndUser(JSONObject autoBokmarkObj) {
		if (autoBokmarkObj != null) {
			// object_id goes in unquoted, as a number. If it is missing, optString gives an empty
			// string, the statement does not parse, and the catch shows the alert.
			String updateQuery = "UPDATE ProductInformation SET Page_Num=" + autoBokmarkObj.optString("object_id")
					+ ", Product_Data = '" + autoBokmarkObj.toString() + "', Action='update', isDirty='false',LastModified='"
					+ autoBokmarkObj.optString("modifyDate") + "' WHERE Transaction_ID = '"
					+ autoBokmarkObj.optString("transactionId") + "'";
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
	}

	public void insertBookMarkForProductAndUser(JSONObject bookmarkObject) {
		if (bookmarkObject != null) {
			// Product_Data_Type follows the static ReaderLaunchActivity.readerLaunchActivity: '18'
			// for a reflowable book and '1' otherwise, the same choice getBookMarksDataForProduct
			// makes when reading. The ten positional values are the transaction id, the user name,
			// content_id and object_id (both unquoted numbers), the type, the JSON itself, the
			// creation and modify dates, action 'insert' and isDirty 'false'.
			String updateQuery = ReaderLaunchActivity.readerLaunchActivity.isReflowable ? "INSERT INTO ProductInformation VALUES ('"
					+ bookmarkObject.optString("transactionId")
					+ "','"
					+ bookmarkObject.optString("userName")
					+ "',"
					+ bookmarkObject.optString("content_id")
					+ ","
					+ bookmarkObject.optString("object_id")
					+ ",'18','"
					+ bookmarkObject.toString()
					+ "','"
					+ bookmarkObject.optString("creationDate")
					+ "','"
					+ bookmarkObject.optString("modifyDate") + "','insert','false')" :

			"INSERT INTO ProductInformation VALUES ('"
					+ bookmarkObject.optString("transactionId")
					+ "','"
					+ bookmarkObject.optString("userName")
					+ "',"
					+ bookmarkObject.optString("content_id")
					+ ","
					+ bookmarkObject.optString("object_id")
					+ ",'1','" 	+ bookmarkObject.toString()
					+ "','"
					+ bookmarkObject.optString("creationDate")
					+ "','"
					+ bookmarkObject.optString("modifyDate") + "','insert','false')";

			// The insert runs in its own transaction under the permit. On failure nothing is
			// written and the alert is shown.
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
	}


	public void insertAutoBookMarkForProductAndUser(JSONObject bookmarkObject) {
		if (bookmarkObject != null) {
			// Same row layout as insertBookMarkForProductAndUser, but the type is always '8',
			// which getAutoBookMarkForProductAndUser reads back.
			String updateQuery =  "INSERT INTO ProductInformation VALUES ('"
					+ bookmarkObject.optString("transactionId")
					+ "','"
					+ bookmarkObject.optString("userName")
					+ "',"
					+ bookmarkObject.optString("content_id")
					+ ","
					+ bookmarkObject.optString("object_id")
					+ ",'8','" 	+ bookmarkObject.toString()
					+ "','"
					+ bookmarkObject.optString("creationDate")
					+ "','"
					+ bookmarkObject.optString("modifyDate") + "','insert','false')";

			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
	}

	/**
	 * Upserts one annotation into PDFTronData, keyed by annotationId, by copying thirteen fields
	 * from the JSON object into ContentValues. Every step runs inside the try, including a missing
	 * annotationId that makes getString throw, so failures show the alert and write nothing.
	 */
	public void insertOrUpdatePDFTronData(JSONObject insertPDFTronData) throws JSONException{
		if(insertPDFTronData!=null){
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				String selectQuery = "Select * from PDFTronData where annotationId=?";
				// Looks for an existing row before the fields are copied; the row count decides
				// between insert and update below.
				Cursor cursor = sqliteDatabase.rawQuery(selectQuery, new String[] { insertPDFTronData.getString("annotationId") });
				ContentValues cv = new ContentValues();


				// The same rule holds for all thirteen fields: a present, non-empty value is
				// copied, and anything else becomes an empty string. For example,
				// {"annotationId":"a1","isDirty":"0"} yields annotationId a1, isDirty "0" and
				// empty strings in the other eleven columns.
				if(insertPDFTronData.has("annotationId") && insertPDFTronData.getString("annotationId")!=null && !insertPDFTronData.getString("annotationId").isEmpty()){
					cv.put("annotationId", insertPDFTronData.getString("annotationId"));
				}else{
					cv.put("annotationId", "");
				}

				if(insertPDFTronData.has("annotationType") && insertPDFTronData.getString("annotationType")!=null && !insertPDFTronData.getString("annotationType").isEmpty()){
					cv.put("annotationType",insertPDFTronData.getString("annotationType"));
				}else{
					cv.put("annotationType","");
				}
				if(insertPDFTronData.has("documentSource") && insertPDFTronData.getString("documentSource")!=null && !insertPDFTronData.getString("documentSource").isEmpty()){
					cv.put("documentSource",insertPDFTronData.getString("documentSource"));
				}else{
					cv.put("documentSource","");
				}
				if(insertPDFTronData.has("pageNumber") && insertPDFTronData.getString("pageNumber")!=null && !insertPDFTronData.getString("pageNumber").isEmpty()){
					cv.put("pageNumber",insertPDFTronData.getString("pageNumber"));
				}else{
					cv.put("pageNumber","");
				}
				if(insertPDFTronData.has("pdftronAnnotation") && insertPDFTronData.getString("pdftronAnnotation")!=null && !insertPDFTronData.getString("pdftronAnnotation").isEmpty()){
					cv.put("pdftronAnnotation",insertPDFTronData.getString("pdftronAnnotation"));
				}else{
					cv.put("pdftronAnnotation","");
				}
				if(insertPDFTronData.has("productId") && insertPDFTronData.getString("productId")!=null && !insertPDFTronData.getString("productId").isEmpty()){
					// productId and isDirty are INTEGER columns. SQLite converts numeric text put
					// here to an integer, while an empty string stays text.
					cv.put("productId",insertPDFTronData.getString("productId"));
				}else{
					cv.put("productId","");
				}
				if(insertPDFTronData.has("courseId") && insertPDFTronData.getString("courseId")!=null && !insertPDFTronData.getString("courseId").isEmpty()){
					cv.put("courseId",insertPDFTronData.getString("courseId"));
				}else{
					cv.put("courseId","");
				}
				if(insertPDFTronData.has("courseArtifactId") && insertPDFTronData.getString("courseArtifactId")!=null && !insertPDFTronData.getString("courseArtifactId").isEmpty()){
					cv.put("courseArtifactId",insertPDFTronData.getString("courseArtifactId"));
				}else{
					cv.put("courseArtifactId","");
				}
				if(insertPDFTronData.has("action") && insertPDFTronData.getString("action")!=null && !insertPDFTronData.getString("action").isEmpty()){
					cv.put("action",insertPDFTronData.getString("action"));
				}else{
					cv.put("action","");
				}
				if(insertPDFTronData.has("createdAt") && insertPDFTronData.getString("createdAt")!=null && !insertPDFTronData.getString("createdAt").isEmpty()){
					cv.put("createdAt",insertPDFTronData.getString("createdAt"));
				}else{
					cv.put("createdAt","");
				}
				if(insertPDFTronData.has("modifiedAt") && insertPDFTronData.getString("modifiedAt")!=null && !insertPDFTronData.getString("modifiedAt").isEmpty()){
					cv.put("modifiedAt",insertPDFTronData.getString("modifiedAt"));
				}else{
					cv.put("modifiedAt","");
				}
				if(insertPDFTronData.has("loginId") && insertPDFTronData.getString("loginId")!=null && !insertPDFTronData.getString("loginId").isEmpty()){
					cv.put("loginId",insertPDFTronData.getString("loginId"));
				}else{
					cv.put("loginId","");
				}
				if(insertPDFTronData.has("isDirty") && insertPDFTronData.getString("isDirty")!=null && !insertPDFTronData.getString("isDirty").isEmpty()){
					cv.put("isDirty",insertPDFTronData.getString("isDirty"));
				}else{
					cv.put("isDirty","");
				}

				// With no existing row the values are inserted. Otherwise every column of the
				// matching row is overwritten, including blanks for fields missing from the input.
				if (cursor != null && cursor.getCount()<1) {
					sqliteDatabase.insert("PDFTronData", null, cv);
				} else {
					sqliteDatabase.update("PDFTronData", cv, "annotationId = ?",
							new String[] { insertPDFTronData.getString("annotationId") });
				}

				sqliteDatabase.setTransactionSuccessful();
			}catch(Exception ie){
				Log.e("SQLITEEXCEPTION-->",ie.getMessage());
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				ie.printStackTrace();
			}finally{
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
	}
	/**
	 * Removes the user's PDFTronData rows whose isDirty is '1'. For a book the ProductId argument
	 * is matched against productId, otherwise against courseArtifactId.
	 */
	public void deletePDFTronAnnotations(String userName,String ProductId,boolean isBook){
		try{
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			if (isBook){
				sqliteDatabase.execSQL("delete from PDFTronData where isDirty='1' AND loginId=? AND productId=?",
						new Object[] { String.valueOf(userName), String.valueOf(ProductId) });
			}else {
				sqliteDatabase.execSQL("delete from PDFTronData where isDirty='1' AND loginId=? AND courseArtifactId=?",
						new Object[] { String.valueOf(userName), String.valueOf(ProductId) });
			}
				sqliteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
					null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
			e.printStackTrace();
		}finally{
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	/**
	 * Runs without taking SEMAPHORE. For a book it matches loginId and productId, otherwise
	 * loginId, courseId and courseArtifactId. Returns null rather than an empty list when nothing
	 * matches, so callers must check for null.
	 */
	public List<PDFTronData> getPDFTronData(String userName,String ProducId , String CourseId,String courseArtifactId,boolean isBook){
		List<PDFTronData> singleAnnotationList = null;
		try{
			sqliteDatabase = getReadableDatabase();
			Cursor cursorPDFTronData;
			if(isBook)
				cursorPDFTronData = sqliteDatabase.rawQuery("SELECT * FROM PDFTronData where loginId=? and productId=?",
						new String[] { String.valueOf(userName), String.valueOf(ProducId) });
			else
				cursorPDFTronData = sqliteDatabase.rawQuery("SELECT * FROM PDFTronData where loginId=? and courseId=? and courseArtifactId=?",
						new String[] { String.valueOf(userName), String.valueOf(CourseId), String.valueOf(courseArtifactId) });
			if (cursorPDFTronData != null && cursorPDFTronData.getCount()>0) {
				if (cursorPDFTronData.moveToFirst()) {
					singleAnnotationList = new ArrayList<>();
					do {
						singleAnnotationList.add(new PDFTronData(cursorPDFTronData.getString(0), cursorPDFTronData.getString(1),
								cursorPDFTronData.getString(2), cursorPDFTronData.getString(3), cursorPDFTronData.getString(4), cursorPDFTronData.getInt(5),
								cursorPDFTronData.getString(6), cursorPDFTronData.getString(7), cursorPDFTronData.getString(8), cursorPDFTronData.getString(9),
								cursorPDFTronData.getString(10), cursorPDFTronData.getString(11), cursorPDFTronData.getInt(12)));
					} while (cursorPDFTronData.moveToNext());
				}
			}
		}
		catch(Exception e){
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
					null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		}finally{
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return singleAnnotationList;
	}

	/**
	 * Picks the rows with isDirty '0' belonging to the login stored in PersistenceManager, reading
	 * columns by the index order of the table. Returns null when none match, and takes no permit.
	 */
	public List<PDFTronData> getPDFTronDataForSync(){
		List<PDFTronData> singleAnnotationList = null;
		try{
			sqliteDatabase = getReadableDatabase();
			String query="SELECT * FROM PDFTronData Where isDirty='0' and loginId='"+PersistenceManager.getLoginDetails("userName")+"'";
			Cursor cursorPDFTronData = sqliteDatabase.rawQuery(query, null);
			if (cursorPDFTronData.moveToFirst()) {
				singleAnnotationList = new ArrayList<>();
				do{
				singleAnnotationList.add(new PDFTronData(cursorPDFTronData.getString(0),cursorPDFTronData.getString(1),
						cursorPDFTronData.getString(2),cursorPDFTronData.getString(3),cursorPDFTronData.getString(4),cursorPDFTronData.getInt(5),
						cursorPDFTronData.getString(6),cursorPDFTronData.getString(7),cursorPDFTronData.getString(8),cursorPDFTronData.getString(9),
						cursorPDFTronData.getString(10),cursorPDFTronData.getString(11),cursorPDFTronData.getInt(12)));}while (cursorPDFTronData.moveToNext());
			}


		}catch(Exception e){
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
					null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		}finally{
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return singleAnnotationList;
	}

	/**
	 * annotationId is the primary key, so at most one row matches; null is returned when none
	 * does.
	 */
	public PDFTronData getCurrentDataFromDb(String annotationID){
		PDFTronData singleAnnotationList = null;
		try{
			sqliteDatabase = getReadableDatabase();

			String query="SELECT * FROM PDFTronData Where annotationId = ?";
			String[] args = new String[] {annotationID};
			Cursor cursorPDFTronAnnot = sqliteDatabase.rawQuery(query, args);
			if (cursorPDFTronAnnot.moveToFirst()) {
				do{
					singleAnnotationList = new PDFTronData(cursorPDFTronAnnot.getString(0),cursorPDFTronAnnot.getString(1),
							cursorPDFTronAnnot.getString(2),cursorPDFTronAnnot.getString(3),cursorPDFTronAnnot.getString(4),cursorPDFTronAnnot.getInt(5),
							cursorPDFTronAnnot.getString(6),cursorPDFTronAnnot.getString(7),cursorPDFTronAnnot.getString(8),cursorPDFTronAnnot.getString(9),
							cursorPDFTronAnnot.getString(10),cursorPDFTronAnnot.getString(11),cursorPDFTronAnnot.getInt(12));
				}while (cursorPDFTronAnnot.moveToNext());
			}
		}
		catch(Exception e){
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
					null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		}finally{
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return singleAnnotationList;
	}

	/**
	 * Only isDirty changes. Its value comes from the object's isDirty and the row is matched on
	 * the object's annotationId; all other columns keep their values.
	 */
	public void updatePDFTronData(JSONObject UpdatePDFTronData) throws JSONException{
		if(UpdatePDFTronData!=null){
			try{
				ContentValues cv = new ContentValues();
				cv.put("isDirty", UpdatePDFTronData.getString("isDirty"));
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.update("PDFTronData",cv, "annotationId = ?",
						new String[] { UpdatePDFTronData.getString("annotationId")});
				sqliteDatabase.setTransactionSuccessful();
			}catch(Exception e){
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			}finally{
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
	}


	/**
	 * Errors here are only printed; no alert dialog is shown.
	 */
	public void deletePDFTronData(String annotationId){
		try{
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL("delete from PDFTronData where annotationId = ?", new Object[] { String.valueOf(annotationId) });
			sqliteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	/**
	 * Method to insert a drawing for a product and user.
	 *
	 * @param drawingsObject
	 *            The drawing to be inserted
	 */
	public void insertDrawingsForProductAndUser(JSONObject drawingsObject) throws JSONException {
		// The getString calls run before the try, so a missing key throws JSONException to the
		// caller and nothing is written. Drawings use Product_Data_Type '15', which
		// getDrawingsDataForProduct reads back.
		if (drawingsObject != null) {
			String updateQuery = "INSERT INTO ProductInformation VALUES ('" + drawingsObject.getString("transactionId")
					+ "','" + drawingsObject.getString("userName") + "'," + drawingsObject.getString("content_id") + ","
					+ drawingsObject.getString("object_id") + ",'15','" + drawingsObject.toString() + "','"
					+ drawingsObject.getString("creationDate") + "','" + drawingsObject.getString("modifyDate")
					+ "','insert','false')";
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
	}

	/**
	 * Method to insert a highlight for a product and user and mark the
	 * overlapped highlights as deleted.
	 *
	 * @param highlightObject
	 *            The highlight to be inserted
	 * @param overlappedHighlightsArray
	 *            The highlights to be marked as deleted
	 * @throws JSONException
	 */
	public void insertHighlightForProductAndUser(JSONObject highlightObject, JSONArray overlappedHighlightsArray)
			throws JSONException {
		// Highlights use Product_Data_Type '2'. getString on a missing key throws to the caller
		// before anything is written.
		if (highlightObject != null) {
			String updateQuery = "INSERT INTO ProductInformation VALUES ('" + highlightObject.getString("transactionId")
					+ "','" + highlightObject.getString("userName") + "'," + highlightObject.getString("content_id")
					+ "," + highlightObject.getString("object_id") + ",'2','" + highlightObject.toString() + "','"
					+ highlightObject.getString("creationDate") + "','" + highlightObject.getString("modifyDate")
					+ "','insert','false')";
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				// Runs after the insert's transaction has ended but before the permit is released.
				// deleteMultipleHighlightForProductAndUser takes no permit of its own, so it works
				// under this one, and it runs even when the insert failed.
				deleteMultipleHighlightForProductAndUser(overlappedHighlightsArray);
				SEMAPHORE.release();
			}
		}
	}

	/**
	 * Method to insert a note of the passed type for a product and user and
	 * mark the overlapped highlights as deleted.
	 *
	 * @param noteObject
	 *            The note to be inserted
	 * @param overlappedHighlightsArray
	 *            The highlights to be marked as deleted
	 * @param type
	 *            The Product_Data_Type of the note
	 * @throws JSONException
	 */
	public void insertNoteForProductAndUser(JSONObject noteObject, JSONArray overlappedHighlightsArray, String type)
			throws JSONException {
		// The caller supplies the type. getNotesDataForProduct reads types '3' and '12',
		// getNotesDataForProductAndPageIndex reads only '3', and getNotesDataForOnTapNotes reads
		// only '12'.
		if (noteObject != null) {
			String updateQuery = "INSERT INTO ProductInformation VALUES ('" + noteObject.getString("transactionId")
					+ "','" + noteObject.getString("userName") + "'," + noteObject.getString("content_id") + ","
					+ noteObject.getString("object_id") + ",'" + type + "','" + noteObject.toString() + "','"
					+ noteObject.getString("creationDate") + "','" + noteObject.getString("modifyDate")
					+ "','insert','false')";
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				// As in insertHighlightForProductAndUser, the overlapped highlights are
				// soft-deleted under this call's permit, after the note's own transaction ends.
				deleteMultipleHighlightForProductAndUser(overlappedHighlightsArray);
				SEMAPHORE.release();
			}
		}
	}

	/**
	 * Method to update a note by its transactionId.
	 *
	 * @param noteObject
	 *            The updated note
	 * @throws JSONException
	 */
	public void updateNoteForProductAndUser(JSONObject noteObject) throws JSONException {
		if (noteObject != null) {
			// The new JSON, the action and the modify date are bound as arguments, so quotes in
			// the note text need no escaping. A missing action becomes an empty string, which
			// still passes the Action != 'delete' filters of the read methods.
			String updateQuery = "UPDATE ProductInformation SET Product_Data=?,Action=?,isDirty='false',LastModified=? WHERE Transaction_ID=?";
			Object[] updateArgs = new Object[] { noteObject.toString(), noteObject.optString("action"),
					noteObject.getString("modifyDate"), noteObject.getString("transactionId") };
			System.out.println("----updateNoteForProductAndUser QUERY---" + updateQuery);
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery, updateArgs);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}

	}

	/**
	 * Method to update a highlight by its transactionId.
	 *
	 * @param highlightObject
	 *            The updated highlight
	 * @throws JSONException
	 */
	public void updateHighlightForProductAndUser(JSONObject highlightObject) throws JSONException {
		if (highlightObject != null) {
			// Same effect as updateNoteForProductAndUser, but the values are placed into the SQL
			// text instead of being bound.
			String updateQuery = "UPDATE ProductInformation SET Product_Data='" + highlightObject.toString() + "',Action='"
					+ highlightObject.optString("action") + "',isDirty='false',LastModified='" + highlightObject.getString("modifyDate")
					+ "' WHERE Transaction_ID='" + highlightObject.getString("transactionId") + "'";
			System.out.println("----updateNoteForProductAndUser QUERY---" + updateQuery);
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}

	}

	/**
	 * Method to update a drawing by its transactionId.
	 *
	 * @param drawingObject
	 *            The updated drawing
	 * @throws JSONException
	 */
	public void updateDrawingForProductAndUser(JSONObject drawingObject) throws JSONException {
		if (drawingObject != null) {
			// Same shape as updateHighlightForProductAndUser, applied to a drawing's row.
			String updateQuery = "UPDATE ProductInformation SET Product_Data='" + drawingObject.toString() + "',Action='"
					+ drawingObject.optString("action") + "',isDirty='false',LastModified='" + drawingObject.getString("modifyDate")
					+ "' WHERE Transaction_ID='" + drawingObject.getString("transactionId") + "'";
			System.out.println("----updateNoteForProductAndUser QUERY---" + updateQuery);
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}

	}

	/**
	 * Method to mark a bookmark as deleted by its transactionId.
	 *
	 * @param bookmarkObject
	 *            The bookmark to be marked as deleted
	 * @throws JSONException
	 */

	public void deleteBookmarkForProductAndUser(JSONObject bookmarkObject) throws JSONException {

		if (bookmarkObject != null) {
			// A soft delete: the row stays, with Action 'delete' and isDirty 'false'. Reads that
			// filter Action != 'delete' hide it, while getAnnotationsData still returns it.
			String updateQuery = "UPDATE ProductInformation SET Product_Data='" + bookmarkObject.toString()
					+ "',Action='delete',isDirty='false',LastModified='" + bookmarkObject.optString("modifyDate")
					+ "' WHERE Transaction_ID='" + bookmarkObject.optString("transactionId") + "'";
			System.out.println("----deleteBookmarkForProductAndUser QUERY---" + updateQuery);
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}

	}

	/**
	 * Method to mark a drawing as deleted by its transactionId.
	 *
	 * @param drawingObject
	 *            The drawing to be marked as deleted
	 * @throws JSONException
	 */
	public void deleteDrawingForProductAndUser(JSONObject drawingObject) throws JSONException {
		if (drawingObject != null) {
			// Soft-deletes a drawing in the same way as deleteBookmarkForProductAndUser;
			// getDrawingsDataForProduct skips rows whose Action is 'delete'.
			String updateQuery = "UPDATE ProductInformation SET Product_Data='" + drawingObject.toString()
					+ "',Action='delete',isDirty='false',LastModified='" + drawingObject.optString("modifyDate")
					+ "' WHERE Transaction_ID='" + drawingObject.optString("transactionId") + "'";
			System.out.println("----updateNoteForProductAndUser QUERY---" + updateQuery);
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}

	}

	/**
	 * Method to mark a highlight as deleted by its transactionId.
	 *
	 * @param highlightObject
	 *            The highlight to be marked as deleted
	 * @throws JSONException
	 */
	public void deleteHighlightForProductAndUser(JSONObject highlightObject) throws JSONException {
		if (highlightObject != null) {
			// Soft-deletes a highlight; getHighlightsDataForProductAndPageIndex still returns it
			// when its deletedHighlights flag is true.
			String updateQuery = "UPDATE ProductInformation SET Product_Data='" + highlightObject.toString()
					+ "',Action='delete',isDirty='false',LastModified='" + highlightObject.optString("modifyDate")
					+ "' WHERE Transaction_ID='" + highlightObject.optString("transactionId") + "'";
			System.out.println("----updateNoteForProductAndUser QUERY---" + updateQuery);
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}

	}

	/**
	 * Method to mark multiple highlights as deleted, with the current time as
	 * modify date.
	 *
	 * @param highlightsArray
	 *            The highlights to be marked as deleted
	 * @throws JSONException
	 */

	public void deleteMultipleHighlightForProductAndUser(JSONArray highlightsArray) throws JSONException {

		// Null or empty input does nothing. No permit is taken here, because the insert methods
		// call this while holding theirs.
		if (highlightsArray != null && highlightsArray.length() > 0) {
			try {
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				// Each element is changed in place, so the caller's objects also end up with
				// action 'delete' and the new modifyDate.
				for (int i = 0; i < highlightsArray.length(); i++) {
					JSONObject highlightObject = highlightsArray.getJSONObject(i);
					highlightObject.put("action", "delete");
					SimpleDateFormat df = new SimpleDateFormat(AppConstants.DATE_FORMAT_2);
					// The current time, formatted with AppConstants.DATE_FORMAT_2, becomes both
					// the stored LastModified and the JSON's modifyDate.
					highlightObject.putOpt("modifyDate", df.format(new Date()));
					String updateQuery = "UPDATE ProductInformation SET Product_Data='" + highlightObject.toString()
							+ "',Action='delete',isDirty='false',LastModified='"
							+ highlightObject.optString("modifyDate") + "' WHERE Transaction_ID='"
							+ highlightObject.optString("transactionId") + "'";
					System.out.println("----deleteMultipleHighlightForProductAndUser QUERY---" + updateQuery);
					sqliteDatabase.execSQL(updateQuery);
				}
				// All updates share one transaction: if any element fails, none of the marks is
				// committed.
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
			}
		}
	}

	/**
	 * Method to insert assessments hotspot information into AssessmentHotspotInfo,
	 * updating the rows that already exist.
	 *
	 * @param assessments
	 */

	public synchronized void insertAssessmentsHotSpotInfo(ArrayList<AssessmentVO> assessments) {
		// Upserts each AssessmentVO into AssessmentHotspotInfo inside one transaction. The lookup
		// for an existing row depends on the hotspot type. AppConstants.Learnosity and
		// AppConstants.Exploration hotspots are matched by transactionID. Others are matched by
		// AssignmentID, AssessmentID and questionId when questionId is set, or else by
		// AssignmentID alone. A found row goes to updateAssessmentHotspot; otherwise the VO is
		// inserted.
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			for (int i = 0; i < assessments.size(); i++) {
				boolean isQueryExecuted = false;
				// equalsIgnoreCase on a null hotspot type throws. The outer catch then ends the
				// loop, and the whole list is rolled back.
				if(assessments.get(i).getHotspotType().equalsIgnoreCase(AppConstants.Learnosity)||assessments.get(i).getHotspotType()
						.equalsIgnoreCase(AppConstants.Exploration)){
					String indexCheckQuery="SELECT * FROM AssessmentHotspotInfo WHERE transactionID=?";
					Cursor cursor = sqliteDatabase.rawQuery(indexCheckQuery,
							new String[] { String.valueOf(assessments.get(i).getTransactionId()) });
					if(cursor!=null && cursor.getCount()>0){
						// The update it performs is keyed on the VO's transactionID, whichever
						// lookup found the existing row.
						updateAssessmentHotspot(assessments.get(i));
						isQueryExecuted=true;
					}
					if(cursor!=null)
						cursor.close();
				}else {

					if(assessments.get(i).getQuestionId()!=null){

						String indexCheckQuery="SELECT * FROM AssessmentHotspotInfo WHERE AssignmentID=? AND  AssessmentID= ? AND questionId=?";

						Cursor cursor = sqliteDatabase.rawQuery(indexCheckQuery,
								new String[] { String.valueOf(assessments.get(i).getAssignmentId()),
										String.valueOf(assessments.get(i).getAssessmentId()),
										String.valueOf(assessments.get(i).getQuestionId()) });
						if(cursor!=null && cursor.getCount()>0){
							updateAssessmentHotspot(assessments.get(i));
							isQueryExecuted=true;
						}
						if(cursor!=null)
							cursor.close();
					}else{
						String indexCheckQuery="SELECT * FROM AssessmentHotspotInfo WHERE AssignmentID=?";
						Cursor cursor = sqliteDatabase.rawQuery(indexCheckQuery,
								new String[] { String.valueOf(assessments.get(i).getAssignmentId()) });
						if(cursor!=null && cursor.getCount()>0){
							updateAssessmentHotspot(assessments.get(i));
							isQueryExecuted=true;
						}
						if(cursor!=null)
							cursor.close();
					}
				}
				// A VO is inserted only when none of the lookups above found a row.
				if(!isQueryExecuted) {
					// The fourteen positional values follow the table's column order; the upgrade
					// steps append questionId, thumbnailPath, hotspotType, launchContainer,
					// visibleToTeacher, transactionID, lastUpdatedTime and hotspotId in this same
					// order. LoginID comes from the login stored in PersistenceManager, and each
					// value passes through DBUtils.getDBOptimizedString before being quoted.
					String insertQuery = "INSERT INTO AssessmentHotspotInfo VALUES ('" +
							DBUtils.getDBOptimizedString(assessments.get(i).getAssignmentId())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getAssessmentId())
							+ "','" + DBUtils.getDBOptimizedString(PersistenceManager.getLoginDetails("userName"))
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getContentId())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getObject_id())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getObjectJSON())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getQuestionId())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getThumbnailPath())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getHotspotType())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getLaunchContainer())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getVisibleToTeacher())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getTransactionId())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getTimeStamp())
							+ "','" + DBUtils.getDBOptimizedString(assessments.get(i).getHotspotId())
							+ "')";
					sqliteDatabase.execSQL(insertQuery);
				}

			}
			// The commit happens once for the whole list; after any exception none of it is saved,
			// and the error is only printed.
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	/**
	 * Takes no permit and opens nothing, so it depends on the handle and transaction that
	 * insertAssessmentsHotSpotInfo has open.
	 */
	private void updateAssessmentHotspot(AssessmentVO assessmentVO){
		String updateQuery="UPDATE AssessmentHotspotInfo SET AssignmentID = '"+DBUtils.getDBOptimizedString(assessmentVO.getAssignmentId())
				+"',AssessmentID = '"+DBUtils.getDBOptimizedString(assessmentVO.getAssessmentId())
				+"',LoginID = '"+DBUtils.getDBOptimizedString(PersistenceManager.getLoginDetails("userName"))
				+"',ContentID = '"+DBUtils.getDBOptimizedString(assessmentVO.getContentId())
				+"',PageNum = '"+DBUtils.getDBOptimizedString(assessmentVO.getObject_id())
				+"',HotspotData = '"+DBUtils.getDBOptimizedString(assessmentVO.getObjectJSON())
				+"',questionID = '"+DBUtils.getDBOptimizedString(assessmentVO.getQuestionId())
				+"',thumbnailPath = '"+DBUtils.getDBOptimizedString(assessmentVO.getThumbnailPath())
				+"',hotspotType = '"+DBUtils.getDBOptimizedString(assessmentVO.getHotspotType())
				+"',launchContainer = '"+DBUtils.getDBOptimizedString(assessmentVO.getLaunchContainer())
				+"',visibleToTeacher = '"+DBUtils.getDBOptimizedString(assessmentVO.getVisibleToTeacher())
				+"',lastUpdatedTime = '"+DBUtils.getDBOptimizedString(assessmentVO.getTimeStamp())
				+"',hotspotId = '"+DBUtils.getDBOptimizedString(assessmentVO.getHotspotId())
				+"' WHERE transactionID=?";
		AppLogs.e("updateLTQuery-->",updateQuery);
		// Every column is overwritten, and the row is matched only by transactionID.
		sqliteDatabase.execSQL(updateQuery, new Object[] { String.valueOf(assessmentVO.getTransactionId()) });
	}
	/**
	 * Method to get the latest lastUpdatedTime of the Learnosity and
	 * Exploration hotspots of a content from AssessmentHotspotInfo.
	 *
	 *@return lastUpdatedTime
	 */

	public String getLastUpdatedTime(String contentID) {
		// Returns an empty string when no row matches.
		String lastUpdatedTime = "";
		// ORDER BY on this TEXT column compares strings, so the row picked is the latest only if
		// the stored times sort as text in time order. LIMIT 1 makes the loop below run at most
		// once.
		String selectQuery = "select lastUpdatedTime from AssessmentHotspotInfo where ContentID = '" + contentID + "' AND (hotspotType = '"+AppConstants.Learnosity+"' OR hotspotType = '"+AppConstants.Exploration+"') ORDER BY lastUpdatedTime DESC LIMIT 1";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						lastUpdatedTime = cursor.getString(cursor.getColumnIndex("lastUpdatedTime"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return lastUpdatedTime;
	}

	/**
	 * Method to get the thumbnail file names from AssessmentHotspotInfo.
	 *
	 *@return list of thumbnail names
	 */

	public ArrayList<String> getAllThumbnailPath() {
		// Gathers names derived from the stored thumbnail paths; rows whose value cannot be turned
		// into a name add nothing.
		ArrayList<String>allThumbnailPaths=new ArrayList<>();
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery("select thumbnailPath from AssessmentHotspotInfo WHERE  thumbnailPath IS NOT NULL AND thumbnailPath !=''", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						String thumbnailPathString= cursor.getString(cursor.getColumnIndex("thumbnailPath"));
						if(!thumbnailPathString.equalsIgnoreCase("")){
						// A value containing '{' is read as JSON keyed by screen density, and the
						// entry for AppUtil.getDeviceDensityId() is used. A missing key throws,
						// and that row is skipped.
						if(thumbnailPathString.contains("{")){
							JSONObject thumbnailJsonObject=new JSONObject(thumbnailPathString);
							thumbnailPathString=thumbnailJsonObject.getString(AppUtil.getDeviceDensityId());
						}
						if(thumbnailPathString.contains("/")){
								String[]splittedThumbnail=thumbnailPathString.split("/");
								// The last two path segments are joined with '_':
								// "x/y/thumbs/pic.png" gives "thumbs_pic.png". A value without '/'
								// adds nothing.
								String thumbnailName=splittedThumbnail[splittedThumbnail.length-2]+"_"+splittedThumbnail[splittedThumbnail.length-1];
								allThumbnailPaths.add(thumbnailName);
							}
							}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return allThumbnailPaths;
	}
	/**
	 * Method to get hotspots of a page from AssessmentHotspotInfo.
	 *
	 * @param pageNo
	 * @param contentId
	 * @return HashMap of AssessmentVO
	 */

	public HashMap<String, AssessmentVO> getAssessmentsHotspotPageData(String pageNo, String contentId) {
		// Keyed by AssignmentID, so when two rows on the page share one, the later row read
		// replaces the earlier. Only rows of the current login and the given page number are read.
		HashMap<String, AssessmentVO> assessmentsArray = new HashMap<>();

		String selectQuery = "select AssignmentID, AssessmentID, HotspotData from AssessmentHotspotInfo where ContentID = '" + contentId + "' AND LoginID = '" + PersistenceManager.getLoginDetails("userName") + "' AND PageNum = '" + pageNo + "'";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						AssessmentVO assessmentObj = new AssessmentVO();
						assessmentObj.setAssignmentId(cursor.getString(cursor.getColumnIndex("AssignmentID")));
						assessmentObj.setAssessmentId(cursor.getString(cursor.getColumnIndex("AssessmentID")));
						assessmentObj.setObjectJSON(cursor.getString(cursor.getColumnIndex("HotspotData")));
						assessmentsArray.put(cursor.getString(cursor.getColumnIndex("AssignmentID")), assessmentObj);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return assessmentsArray;
	}

	/**
	 * Method to get all hotspot data of a content from AssessmentHotspotInfo.
	 *
	 * @param contentId
	 * @param loingId
	 * @return JSONArray of hotspotData for the contentId.
	 */

	public JSONArray getAllAssessmentsHotspotData(String contentId, String loingId) {
		// Parses the HotspotData of every row with the given ContentID; rows that are not valid
		// JSON are skipped.
		JSONArray assessmentsArray = new JSONArray();

		String selectQuery = "select HotspotData from AssessmentHotspotInfo where ContentID = '" + contentId + "'";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						assessmentsArray.put(new JSONObject(cursor.getString(cursor.getColumnIndex("HotspotData"))));

					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return assessmentsArray;
	}

	/**
	 * Method to get the hotspot data of a page from AssessmentHotspotInfo.
	 * Learnosity and Exploration hotspots are keyed by hotspotId, the others
	 * by AssignmentID.
	 *
	 * @param contentId
	 * @param pageIndex
	 * @return HashMap of hotspotData for the given page.
	 */

	public HashMap<String, JSONObject> getAllAssessmentsHotspotData2(String contentId, String pageIndex) {
		// Keys the page's hotspots by hotspotId for AppConstants.Learnosity and
		// AppConstants.Exploration types and by AssignmentID for the rest. A later row with an
		// equal key replaces the earlier one.
		HashMap<String, JSONObject> assessmentsArray = new HashMap<>();

		String selectQuery = "select AssignmentID, HotspotData, questionId, hotspotType, hotspotId from AssessmentHotspotInfo where ContentID = '"
				+ contentId + "' AND PageNum = '" + pageIndex + "'";

		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						// A null hotspotType throws here, and the inner catch skips just that row.
						if (cursor.getString(cursor.getColumnIndex("hotspotType"))
								.equalsIgnoreCase(AppConstants.Learnosity)||cursor.getString(cursor.getColumnIndex("hotspotType"))
								.equalsIgnoreCase(AppConstants.Exploration)) {
							assessmentsArray.put(cursor.getString(cursor.getColumnIndex("hotspotId")),new JSONObject(
									cursor.getString(cursor.getColumnIndex("HotspotData"))));
						} else {
							assessmentsArray.put(cursor.getString(cursor.getColumnIndex("AssignmentID")),
									new JSONObject(cursor.getString(cursor.getColumnIndex("HotspotData"))));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return assessmentsArray;
	}

	/**
	 * Method to get the weblink hotspot of a transaction Id.
	 *
	 * @param transactionID
	 * @return JSONObject of the hotspot
	 */
	public JSONObject getAssessmentsHotspotDataFromTransactionId(String transactionID) {
		// Returns an empty object, not null, when no weblink row matches. If several rows match,
		// the last row's values remain.
		JSONObject assessmentObj = new JSONObject();

		String selectQuery = "select transactionID, thumbnailPath, hotspotType,launchContainer,visibleToTeacher,HotspotData FROM AssessmentHotspotInfo WHERE transactionID = ? AND hotspotType = 'weblink'";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			AppLogs.e("Avery--->",selectQuery);
			cursor = sqliteDatabase.rawQuery(selectQuery, new String[] { String.valueOf(transactionID) });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						// JSONObject.put with a null value removes the key, so null columns are
						// absent from the result rather than present as null.
						assessmentObj.put("transactionID", cursor.getString(cursor.getColumnIndex("transactionID")));
						assessmentObj.put("thumbnailPath", cursor.getString(cursor.getColumnIndex("thumbnailPath")));
						assessmentObj.put("hotspotType", cursor.getString(cursor.getColumnIndex("hotspotType")));
						assessmentObj.put("launchContainer", cursor.getString(cursor.getColumnIndex("launchContainer")));
						assessmentObj.put("visibleToTeacher", cursor.getString(cursor.getColumnIndex("visibleToTeacher")));
						assessmentObj.put("HotspotData", cursor.getString(cursor.getColumnIndex("HotspotData")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return assessmentObj;
	}



	/**
	 * Method to get the launch container of the weblink hotspot of a transaction Id.
	 *
	 * @param transactionID
	 * @return The launch container, or "0" if none is found
	 */
	public String getLaunchContainerWebLinkFromTransactionId(String transactionID) {
		JSONObject assessmentObj = new JSONObject();

		// Returns the first matching row's launchContainer, or "0" when no weblink row matches.
		String selectQuery = "select launchContainer FROM AssessmentHotspotInfo WHERE transactionID = ? AND hotspotType = 'weblink'";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			AppLogs.e("Avery--->",selectQuery);
			cursor = sqliteDatabase.rawQuery(selectQuery, new String[] { String.valueOf(transactionID) });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						// Returning from inside the try still runs finally, so the cursor is
						// closed and the permit released before the value leaves the method.
						return cursor.getString(cursor.getColumnIndex("launchContainer"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return "0";
	}


	/**
	 * Method to get the hotspot info of a content, keyed by AssignmentID.
	 *
	 * @param contentId
	 * @return HashMap of AssignmentIds and hotspot data.
	 */

	public HashMap<String, JSONObject> getAssessmentHotspotData(String contentId) {
		// Keyed by AssignmentID; each value is the parsed HotspotData with hotspotType, pageNum
		// and questionId added from their columns.
		HashMap<String, JSONObject> assessmentsArray = new HashMap<>();

		// A row whose hotspotType is NULL fails both != tests under SQL's NULL rules, so it is
		// left out just like the two excluded types.
		String selectQuery = "select PageNum , HotspotData ,AssignmentID, questionId, hotspotType from AssessmentHotspotInfo where ContentID ='"
				+ contentId + "' AND (hotspotType != '" + AppConstants.Learnosity + "' AND hotspotType != '"
				+ AppConstants.Exploration + "')";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						assessmentsArray.put(cursor.getString(cursor.getColumnIndex("AssignmentID")),
								new JSONObject(cursor.getString(cursor.getColumnIndex("HotspotData")))
										.put("hotspotType",
												cursor.getString(cursor.getColumnIndex("hotspotType")))
										.put("pageNum", cursor.getString(cursor.getColumnIndex("PageNum")))
										.put("questionId",
												cursor.getString(cursor.getColumnIndex("questionId"))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return assessmentsArray;
	}

	/**
	 * Method to delete the complete hotspot info for a contentId.
	 *
	 * @param contentId
	 */
	public void deleteAssessmentsData(String contentId) {
		// Removes every hotspot row of the content, whatever its login.
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL("delete from AssessmentHotspotInfo where ContentID = '"
					+ contentId + "'");
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}



	/**
	 * Method to delete the complete hotspot info for an assessmentId.
	 *
	 * @param assessmentId
	 */
	public void deleteAssessmentsFromAssessmentID(String assessmentId) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			// SQLite column names are case-insensitive, so AssessmentId here matches the
			// AssessmentID column.
			sqliteDatabase.execSQL("delete from AssessmentHotspotInfo where AssessmentId = '"
					+ assessmentId + "'");
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}


	/**
	 * Method to get the hotspot info for a specific transaction Id and content Id.
	 *
	 * @param transactionID
	 * @param contentId
	 * @return Assessment object
	 */
	public AssessmentVO getAssessmentsHotspotData(String transactionID, String contentId) {
		// Returns null when no row of the current login matches. If several rows match, the last
		// row's values remain.
		AssessmentVO assessmentObj = null;
		String selectQuery = "select AssignmentID, HotspotData from AssessmentHotspotInfo where ContentID = ? AND LoginID = ? AND " +
				"TransactionID = ?";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, new String[] { String.valueOf(contentId),
					String.valueOf(PersistenceManager.getLoginDetails("userName")), String.valueOf(transactionID) });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						assessmentObj = new AssessmentVO();
						assessmentObj.setAssignmentId(cursor.getString(cursor.getColumnIndex("AssignmentID")));
						assessmentObj.setObjectJSON(cursor.getString(cursor.getColumnIndex("HotspotData")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return assessmentObj;
	}

	public JSONArray getHighlightsDataForProductAndPageIndex(String productId,
	                                                         String loginId, int pageIndex, Boolean deletedHighlights) {
		// pageIndex is zero-based while Page_Num is one-based: pageIndex 0 reads Page_Num 1. With
		// deletedHighlights true, soft-deleted rows are included; a null Boolean throws on
		// unboxing before the try.
		String selectHighlightsQuery = deletedHighlights ? "select Product_Data from ProductInformation where ProductID = '"
				+ productId
				+ "' AND Login_ID = '"
				+ loginId
				+ "' AND Product_Data_Type = '2' AND Page_Num = "
				+ (pageIndex + 1)
				: "select Product_Data from ProductInformation where ProductID = '"
				+ productId
				+ "' AND Login_ID = '"
				+ loginId
				+ "' AND Product_Data_Type = '2' AND Page_Num = "
				+ (pageIndex + 1)
				+ " AND Action != 'delete'";
		JSONArray finalJsonArray = new JSONArray();
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();

			Cursor cursor = sqliteDatabase.rawQuery(selectHighlightsQuery,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						finalJsonArray.put(new JSONObject(cursor.getString(0)));
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return finalJsonArray;
	}

	/**
	 * Method to get the highlights of a product and user in the order given
	 * by sortType.
	 */
	public JSONArray getHighlightsDataForProduct(String productId, String loginId, int sortType) {
		// sortType chooses both order and filter. Values 1 to 4 drop rows with an empty Page_Num:
		// 1 lists newest first, 2 oldest first, 3 by Page_Num ascending and 4 by Page_Num
		// descending. Any other value, 0 included, lists newest first without that filter.
		String selectHighlightsQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
				+ "' AND Login_ID = '" + loginId
				+ "' AND Product_Data_Type = '2' AND Action != 'delete' ORDER BY LastModified desc";
		if (sortType == 1) {
			selectHighlightsQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND Product_Data_Type = '2' AND Action != 'delete' AND Page_Num != '' ORDER BY LastModified desc";
		} else if (sortType == 2) {
			selectHighlightsQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND Product_Data_Type = '2' AND Action != 'delete' AND Page_Num != '' ORDER BY LastModified ";
		} else if (sortType == 3) {
			selectHighlightsQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND Product_Data_Type = '2' AND Action != 'delete' AND Page_Num != '' ORDER BY Page_Num ";
		} else if (sortType == 4) {
			selectHighlightsQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND Product_Data_Type = '2' AND Action != 'delete' AND Page_Num != '' ORDER BY Page_Num desc";
		}
		JSONArray finalJsonArray = new JSONArray();
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery(selectHighlightsQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						finalJsonArray.put(new JSONObject(cursor.getString(0)));
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return finalJsonArray;
	}

	/**
	 * Method to get the drawing of a page for a product and user. Returns null
	 * when the drawing has no data.
	 */
	public JSONObject getDrawingsDataForProduct(String productId, String loginId, int pageIndex) {
		// Reads type '15' rows that are not soft-deleted. If several rows match the page, the last
		// row read is kept.
		String selectDrawingsQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
				+ "' AND Login_ID = '" + loginId + "' AND Product_Data_Type = '15' AND Action != 'delete' AND Page_Num = "
				+ (pageIndex + 1);
		JSONObject drawingsObject = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery(selectDrawingsQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						drawingsObject = new JSONObject(cursor.getString(0));
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		try {
			// A drawing whose type is "drawings" and whose data is the text "null" counts as empty
			// and gives null. With no row at all, drawingsObject is null, has throws, the catch
			// prints it and null is returned.
			if (drawingsObject.has("type") && drawingsObject.getString("type").equalsIgnoreCase("drawings")
					&& drawingsObject.has("data") && drawingsObject.getString("data").equalsIgnoreCase("null")) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawingsObject;
	}

	/**
	 * Method to get the notes of a product and user in the order given by
	 * sortType.
	 */
	public JSONArray getNotesDataForProduct(String productId, String loginId, int sortType) {
		// Notes are types '3' and '12'. sortType 1 and the default both list newest first, 2 lists
		// oldest first, 3 sorts by Page_Num ascending and 4 descending. Unlike the highlight
		// query, no empty Page_Num filter applies.
		String selectNotesQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
				+ "' AND Login_ID = '" + loginId
				+ "' AND (Product_Data_Type = '3' OR Product_Data_Type = '12') AND Action != 'delete' ORDER BY LastModified desc";
		if (sortType == 1) {
			selectNotesQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND (Product_Data_Type = '3' OR Product_Data_Type = '12') AND Action != 'delete' ORDER BY LastModified desc";
		} else if (sortType == 2) {
			selectNotesQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND (Product_Data_Type = '3' OR Product_Data_Type = '12') AND Action != 'delete' ORDER BY LastModified ";
		} else if (sortType == 3) {
			selectNotesQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND (Product_Data_Type = '3' OR Product_Data_Type = '12') AND Action != 'delete' ORDER BY Page_Num ";
		} else if (sortType == 4) {
			selectNotesQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId
					+ "' AND (Product_Data_Type = '3' OR Product_Data_Type = '12') AND Action != 'delete' ORDER BY Page_Num desc";
		}
		JSONArray finalJsonArray = new JSONArray();
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery(selectNotesQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						finalJsonArray.put(new JSONObject(cursor.getString(0)));
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return finalJsonArray;
	}

	public JSONArray getNotesDataForProductAndPageIndex(String productId,
	                                                    String loginId, int pageIndex, Boolean deletedNotes) {
		// Reads only type '3'; type '12' notes come from getNotesDataForOnTapNotes. The page and
		// deleted-row rules are the same as in getHighlightsDataForProductAndPageIndex.
		String selectNotesQuery = deletedNotes ? "select Product_Data from ProductInformation where ProductID = '"
				+ productId
				+ "' AND Login_ID = '"
				+ loginId
				+ "' AND Product_Data_Type = '3' AND Page_Num = "
				+ (pageIndex + 1)
				: "select Product_Data from ProductInformation where ProductID = '"
				+ productId
				+ "' AND Login_ID = '"
				+ loginId
				+ "' AND Product_Data_Type = '3' AND Page_Num = "
				+ (pageIndex + 1)
				+ " AND Action != 'delete'";
		JSONArray finalJsonArray = new JSONArray();
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();

			Cursor cursor = sqliteDatabase.rawQuery(selectNotesQuery,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						finalJsonArray.put(new JSONObject(cursor.getString(0)));
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return finalJsonArray;
	}

	/**
	 * Method to get the bookmarks of a product and user keyed by object_id, in
	 * the order given by sortType.
	 */
	public HashMap<Integer, JSONObject> getBookMarksDataForProduct(String productId, String loginId, int sortType) {
		// Reflowable books store bookmarks with data type 18
		String bookmarkDataType;
		// Must match the choice insertBookMarkForProductAndUser makes, so the reflowable flag has
		// to be the same when a bookmark is written and when it is read.
		if (ReaderLaunchActivity.readerLaunchActivity.isReflowable) {
			bookmarkDataType = "18";
		} else {
			bookmarkDataType = "1";
		}
		String selectBookmarksQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
				+ "' AND Login_ID = '" + loginId + "' AND Product_Data_Type = '" + bookmarkDataType
				+ "' AND Action != 'delete' ORDER BY LastModified desc";
		// sortType 0 and any unlisted value give newest first, 1 gives oldest first, and 2 or 3
		// order by Page_Num.
		if (sortType == 0) {
			selectBookmarksQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId + "' AND Product_Data_Type ='" + bookmarkDataType
					+ "' AND Action != 'delete' ORDER BY LastModified desc";
		} else if (sortType == 1) {
			selectBookmarksQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId + "' AND Product_Data_Type ='" + bookmarkDataType
					+ "' AND Action != 'delete' ORDER BY LastModified";
		} else if (sortType == 2 || sortType == 3) {
			selectBookmarksQuery = "select Product_Data from ProductInformation where ProductID = '" + productId
					+ "' AND Login_ID = '" + loginId + "' AND Product_Data_Type ='" + bookmarkDataType
					+ "' AND Action != 'delete' ORDER BY Page_Num";
		}
		// A LinkedHashMap keeps the query's order when iterated. Keys come from
		// optInt("object_id"), which gives 0 when the value is missing or non-numeric. A second
		// bookmark with the same key replaces the value but keeps the first one's position.
		HashMap<Integer, JSONObject> bookmarksMap = new LinkedHashMap<>();
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery(selectBookmarksQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					try {
						JSONObject bookmarkObject = new JSONObject(cursor.getString(0));
						bookmarksMap.put(bookmarkObject.optInt("object_id"), bookmarkObject);
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return bookmarksMap;
	}

	/**
	 * Method to set the isDirty status of the annotations that the server
	 * accepted with code 200, following the dirty flag in the response.
	 */
	public void updateDirtyStatus(String response) {
		// Reads a response of the form {"object":[...]}. For each entry with code 200, the row
		// with that transactionId gets isDirty 'true' when the entry's dirty flag is true and
		// 'false' otherwise. Entries with other codes leave their rows unchanged.
		if (response == null) {
			return;
		}
		ArrayList<String> dirtyTransactionIds = new ArrayList<>();
		ArrayList<String> nonDirtyTransactionIds = new ArrayList<>();
		try {
			JSONArray responseArray = new JSONObject(response).getJSONArray("object");
			for (int count = 0; count < responseArray.length(); count++) {
				JSONObject responseObject = responseArray.getJSONObject(count);
				if (responseObject.optInt("code") == 200) {
					String transactionId = responseObject.getString("transactionId");
					if (responseObject.optBoolean("dirty")) {
						dirtyTransactionIds.add(transactionId);
					} else {
						nonDirtyTransactionIds.add(transactionId);
					}
				}
			}
		} catch (JSONException e) {
			// A parse failure part-way keeps the ids gathered so far, and the updates below still
			// run for them.
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		}
		if (dirtyTransactionIds.size() > 0) {
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				String placeholders = "";
				// Builds one placeholder per id, separated by commas: three ids give "?,?,?",
				// which binds to the three array entries.
				for (int count = 0; count < dirtyTransactionIds.size(); count++) {
					placeholders = placeholders + "?"
							+ (count == dirtyTransactionIds.size() - 1 ? "" : ",");
				}
				System.out.println("---------queryupdate ProductInformation set isDirty=\"true\" where Transaction_ID IN ("
						+ dirtyTransactionIds + ")");
				// No column is named true, so SQLite reads the double-quoted "true" as the string
				// 'true', the same value that is written with single quotes elsewhere.
				sqliteDatabase.execSQL("update ProductInformation set isDirty=\"true\" where Transaction_ID IN ("
						+ placeholders + ")", dirtyTransactionIds.toArray());
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
		// Runs as a second transaction with its own permit, so the first group may already be
		// saved even when this one fails.
		if (nonDirtyTransactionIds.size() > 0) {
			try {
				SEMAPHORE.acquire();
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				String placeholders = "";
				for (int count = 0; count < nonDirtyTransactionIds.size(); count++) {
					placeholders = placeholders + "?"
							+ (count == nonDirtyTransactionIds.size() - 1 ? "" : ",");
				}
				sqliteDatabase.execSQL("update ProductInformation set isDirty=\"false\" where Transaction_ID IN ("
						+ placeholders + ")", nonDirtyTransactionIds.toArray());
				sqliteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
				SEMAPHORE.release();
			}
		}
	}

	/**
	 * Removes the user's rows of one product whose isDirty is 'true', such as server rows loaded
	 * by insertAnnotations, and keeps the 'false' rows written locally. productId is placed
	 * unquoted, as a number.
	 */
	public void deleteAnnotations(String userName,String productId) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL("delete from ProductInformation where isDirty='true' AND Login_ID='"+userName+"' AND ProductID="+productId);
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	/**
	 * Loads a server response into ProductInformation as rows with isDirty 'true'. Only code 200
	 * is handled. "object" may be a single JSON object or an array; any other value closes the
	 * database and returns.
	 */
	public void insertAnnotations(String response) {
		if(response == null){
			return;
		}
		try {
			System.out.println("-------------INSERT ANNOTATION-------------"+response);
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.optInt("code");
			if(code == 200){

				JSONArray dataArray;
				Object tempObject = jsonObject.get("object");
				if(tempObject instanceof JSONObject){
					dataArray = new JSONArray();
					dataArray.put(tempObject);
				}else if(tempObject instanceof JSONArray){
					dataArray = (JSONArray) tempObject;
				}else{
					DBUtils.closeDatabase(sqliteDatabase);
					return;
				}

				for(int count=0;count<dataArray.length();count++){
					jsonObject = dataArray.getJSONObject(count);
					// objects without contentId or transactionId are not added to the DB
					if(jsonObject.isNull("transactionId") || jsonObject.isNull("content_id"))
						continue;
					// Apart from the skipped entries, the ids are stored back as strings ("" when
					// absent), so the JSON saved in Product_Data carries them in string form.
					jsonObject.put("transactionId", jsonObject.optString("transactionId", ""))
							.put("object_id", jsonObject.optString("object_id", ""))
							.put("content_id", jsonObject.optString("content_id", ""));
					// The dates are removed here and appended again below, so they end up as the
					// last two keys of the saved JSON. A non-string date fails the cast; the outer
					// catch fires and the remaining entries are not processed.
					String creationDate = (String) jsonObject.remove("creationDate");
					String modifyDate = (String) jsonObject.remove("modifyDate");
					// type_id is made a string too; optInt then parses it back, giving 0 when it
					// is missing or not numeric.
					jsonObject.putOpt("type_id",jsonObject.optString("type_id"));
					int type_id = jsonObject.optInt("type_id", 0);
					// For types 2, 3 and 18, body_text passes through DBUtils.getDBOptimizedString
					// before it is saved.
					if(type_id == 2 || type_id == 3 || type_id ==18){
						jsonObject.put("body_text", DBUtils.getDBOptimizedString(jsonObject.optString("body_text", "")));
					}
					String actualInfo = jsonObject.toString();
					// JSONObject.toString ends with '}', which is cut off so the dates can be
					// appended. For example, {"a":"1"} with dates X and Y becomes
					// {"a":"1","creationDate":"X","modifyDate":"Y"}. A missing date is appended as
					// the text null.
					StringBuilder finalProductInfo = new StringBuilder(actualInfo.substring(0, actualInfo.length() - 1)).append(",\"creationDate\":\"" + creationDate + "\",\"modifyDate\":\"" + modifyDate + "\"}");

					// "or ignore" skips a row that would break a table constraint instead of
					// raising an error. Product_Data is placed in the SQL text, and the other
					// eight values are bound.
					String insertAnnotationQuery = "insert or ignore into ProductInformation values (?, ?, ?, ?, ?, '"
							+ DBUtils.getDBOptimizedString(finalProductInfo.toString()) + "', ?, ?, ?, '" + "true" + "')";
					// content_id and object_id are bound as integers parsed from their strings, 0
					// when they are not numeric; the login comes from PersistenceManager.
					Object[] insertAnnotationArgs = new Object[] {
							jsonObject.getString("transactionId"),
							String.valueOf(PersistenceManager.getLoginDetails().get("userName")),
							String.valueOf(jsonObject.optInt("content_id", 0)),
							String.valueOf(jsonObject.optInt("object_id", 0)),
							jsonObject.optString("type_id", ""),
							creationDate != null ? creationDate : "",
							modifyDate != null ? modifyDate : "",
							jsonObject.optString("action", "") };
					// Each entry has its own transaction, so a failing entry shows the alert and
					// the loop continues with the next one.
					try{
						sqliteDatabase.beginTransaction();
						sqliteDatabase.execSQL(insertAnnotationQuery, insertAnnotationArgs);
						sqliteDatabase.setTransactionSuccessful();
					}catch(Exception e){
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					finally{
						DBUtils.endSqliteTransaction(sqliteDatabase);
					}

				}

			}else{
				System.err.println("-----insertAnnotations CODE IS NOT 200 "+code);
				return;
			}

		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}
	public void insertAssessments(String response) {
		if(response == null){
			return;
		}
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			JSONObject jsonObject = new JSONObject(response);
			jsonObject = jsonObject.getJSONObject("object");
			int code = jsonObject.optInt("code");
			if(code == 200){
				jsonObject.get("object");
				JSONArray arrayAssesment = jsonObject.getJSONArray("assessments");

				for(int count=0;count<arrayAssesment.length();count++){
					jsonObject = arrayAssesment.getJSONObject(count);
					System.out.println(jsonObject);

				}

			}else{
				System.err.println("-----insertAnnotations CODE IS NOT 200 "+code);
				return;
			}

		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	public JSONArray getTinCanData() {
		JSONArray jsonArray = new JSONArray();
		// Checks the same path the constructor gives SQLiteOpenHelper, so a missing file returns
		// an empty array instead of getReadableDatabase creating a new database.
		File tincanDBFileExists = new File(AppConstants.basePackagePath+File.separator+"annotations.sqlite");
		// check file exists or not
		if (!tincanDBFileExists.exists()) {
			return jsonArray;
		}
		String selectQuery = "select TinCanObject from ProductTinCanInformation";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						// All backslashes are removed before parsing, so stored text such as
						// {\"k\":1} parses as {"k":1}.
						JSONObject jsonObject = new JSONObject(cursor.getString(0).replaceAll("\\\\", ""));
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return jsonArray;
	}

	public JSONArray getAssessmentsData() {
		JSONArray jsonArray = new JSONArray();
		// Returns an empty array without opening the database when nothing exists at
		// AppConstants.BOOK_SHELF_DATA_PATH plus annotations.sqlite.
		File tincanDBFileExists = new File(AppConstants.BOOK_SHELF_DATA_PATH+"annotations.sqlite");
		// check file exists or not
		if (!tincanDBFileExists.exists()) {
			return jsonArray;
		}
		String selectQuery = "select assignmentID,modifiedDate from AssessmentInfo";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						// Each row becomes an object {"assignmentID": ..., "modifiedDate": ...}.
						JSONObject jsonObject = new JSONObject().put("assignmentID", cursor.getString(0))
								.put("modifiedDate", cursor.getString(1));
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return jsonArray;
	}
	public void deleteTinCanData(String transactionID) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			// Removes the queued row with this Transaction_ID; the id is bound as an argument
			// rather than concatenated.
			sqliteDatabase.execSQL("delete from ProductTinCanInformation where Transaction_ID=?",
					new Object[] { String.valueOf(transactionID) });
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	/**
	 * Returns true when ProductTinCanInformation has no rows. If the count query fails, count
	 * stays 0, so the result is also true.
	 */
	public boolean isTinCanSynced() {
		String query = "select count(*) from ProductTinCanInformation";
		int count = 0;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		if (count == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces a local attachment URL with the uploaded one and sets isDirty to 'true'. In
	 * AttachmentDetails, 'false' marks an attachment still waiting for upload: insertAttachment
	 * writes that value and getAttachmentToSync reads it.
	 */
	public void setAttachmentDownloadUrl(String s3Url, String assignmentId, String loginId, String attachmentLocalUrl) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL("update AttachmentDetails set AttachmentURL = '" + s3Url + "' , "
					+ "isDirty = 'true' where AssignmentID = '" + assignmentId + "' AND LoginID = '"
					+ loginId + "' AND AttachmentURL = '" + attachmentLocalUrl + "'");
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}

	}

	public boolean isAllAttachmentsUploaded(String assignmentId, String loginId) {
		// Returns true only when the assignment has no 'false' (not yet uploaded) attachment rows
		// for that login. A failed query gives false.
		String query = "select count(*) from AttachmentDetails where AssignmentID = '" + assignmentId + "' AND "
				+ "LoginID = '" + loginId + "' AND isDirty = 'false'";
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			Cursor cursor = sqliteDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count == 0) {
					// Returning here still runs finally, which closes the database and releases
					// the permit.
					return true;
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return false;
	}

	public void moveAssignmentTinCanData(String assignmentId, String loginId) {
		// Moves an assignment row's TinCanObject into ProductTinCanInformation under one permit,
		// held across both database openings and released at the end.
		System.out.println("uploading result--------------------IN moveAssignmentTinCanData");
		try {
			SEMAPHORE.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		String transactionID = null;
		String tincanObject = null;

		try {
			sqliteDatabase = getReadableDatabase();
			String query = "select TransactionID , TinCanObject from AssignmentDetails where "
					+ "AssignmentId = '" + assignmentId + "' AND LoginID = '" + loginId + "'";
			Cursor cursor = sqliteDatabase.rawQuery(query, null);

			// Only the first matching row is read.
			if (cursor.moveToFirst()) {
				transactionID = cursor.getString(0);
				tincanObject = cursor.getString(1);
			}
			System.out.println("----------------transactionID" + transactionID);
			System.out.println("----------------tincanObject" + tincanObject);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
		}

		// Both values must be present and must not be the text "null"; otherwise nothing is moved.
		if (transactionID != null && tincanObject != null && !transactionID.equalsIgnoreCase("null") && !tincanObject.equalsIgnoreCase("null")) {
			try {
				sqliteDatabase = getWritableDatabase();
				sqliteDatabase.beginTransaction();
				// The copy and the clearing of TincanObject share one transaction, so either both
				// happen or neither does. The row is tagged 'assignments', the value
				// isAssignmentTinCan checks for.
				String updateQuery = "insert or ignore into ProductTinCanInformation ('TinCanType','Transaction_ID','TinCanObject') values ('assignments','"
						+ transactionID + "','" + tincanObject + "')";
				sqliteDatabase.execSQL(updateQuery);
				sqliteDatabase.execSQL("update AssignmentDetails set TincanObject = NULL where AssignmentID"
						+ " = '" + assignmentId + "' AND LoginID = '" + loginId + "'");
				sqliteDatabase.setTransactionSuccessful();
				System.out.println("------------------sqliteDatabase.setTransactionSuccessful();");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBUtils.endSqliteTransaction(sqliteDatabase);
				DBUtils.closeDatabase(sqliteDatabase);
			}

		}
		SEMAPHORE.release();
		System.out.println("--------------------SUCESSFULLY MOVED");
	}
	/**
	 * Reads every 'false' row of AttachmentDetails, whatever its login, and builds each Attachment
	 * from the first three columns, which insertAttachment fills with assignment id, login id and
	 * URL. Returns null when there are none. No permit is taken.
	 */
	public List<Attachment> getAttachmentToSync() {
		List<Attachment> attachmentList = null;
		try {
			sqliteDatabase = getReadableDatabase();
			String query = "SELECT * FROM AttachmentDetails where isDirty = 'false'";
			Cursor cursor = sqliteDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				attachmentList = new ArrayList<>();
				do {
					attachmentList.add(new Attachment(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
				} while (cursor.moveToNext());
			}
		}catch (Exception e){
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		}
		finally {
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return attachmentList;
	}

	public int getUnsyncedAttachments(String assignmentId){
		// Counts the current login's 'false' rows for the assignment; returns 0 when there are
		// none or on error.
		String query = "select count(*) from AttachmentDetails where AssignmentID = '"+assignmentId+"' AND LoginID = '"+ PersistenceManager.getLoginDetails("userName") +"' AND isDirty = 'false'";
		Cursor cursor = null;
		int attachments = 0;
		try{
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(query, null);
			if(cursor.moveToFirst()){
				attachments = cursor.getInt(0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return attachments;
	}
	/**
	 * Runs caller-built SQL in a transaction under the permit; failures are only printed.
	 */
	public void insertInTincan(String insertInTincanQuery) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL(insertInTincanQuery);
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	/**
	 * Runs caller-built SQL and returns false when it throws, true otherwise. The return inside
	 * the catch still runs finally.
	 */
	public boolean upDateAssignmentDetails(String updatePrviousStatus) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL(updatePrviousStatus);
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
			return false;
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return true;
	}

	public String fetchupdatedData(String assignmentId) {
		// Returns the Status of the last matching row, for any login, or null when none matches.
		String query = "SELECT Status FROM AssignmentDetails WHERE AssignmentID = '"
				+ assignmentId + "'";
		String status = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					status = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);

		}
		return status;
	}


	public String fetchupdatedDataandUpdate(String assignmentId) {
		// Returns column 0 of SELECT * from the last matching row, or null when none matches.
		String query = "SELECT * FROM AssignmentDetails WHERE AssignmentID = '" + assignmentId + "'";
		String updatedAssirnment = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					updatedAssirnment = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return updatedAssirnment;
	}

	public void insertAttachment(String assignmentId, String loginId, String attachmentUrl) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			// Four positional values with isDirty 'false', which marks the attachment for upload
			// until setAttachmentDownloadUrl flips it.
			String query = "insert into AttachmentDetails values ('" + assignmentId + "','" + loginId + "','"+attachmentUrl+"','false')";
			sqliteDatabase.execSQL(query);
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}

	}
	public String getSyncStatusOfAssignment(String assirnmentId){
		// Returns SyncStatus of the first row for the assignment and the current login, or null
		// when there is none or on error; finally runs before the return.
		String query = "select SyncStatus from AssignmentDetails where AssignmentId = '"+ assirnmentId+"' AND LoginID = '"+PersistenceManager.getLoginDetails("userName")+"'";
		Cursor cursor = null;
		try{
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(query, null);
			if(cursor.moveToFirst()){
				String syncStatus = cursor.getString(0);
				return syncStatus;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null)
				cursor.close();
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return null;
	}

	/**
	 * Clears SyncStatus for the transaction, then reads the row back. Returns AssignmentID,
	 * SubmittedDate and Status, or null when no row matches or on error.
	 */
	public String[] setSyncStatusNull(String transactionID) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL("update AssignmentDetails set SyncStatus = NULL where "
					+ "TransactionID = ?", new Object[] { String.valueOf(transactionID) });
			sqliteDatabase.setTransactionSuccessful();
			// Ending the transaction here commits the update before the read below, so the query
			// sees the change. The finally then only closes the database and releases the permit.
			DBUtils.endSqliteTransaction(sqliteDatabase);

			Cursor cursor = sqliteDatabase
					.rawQuery("select AssignmentID , SubmittedDate,Status"
												+ " from AssignmentDetails"
												+ " where transactionID = ?",
							new String[] { String.valueOf(transactionID) });
			if (cursor.moveToFirst()) {
				return new String[]{cursor.getString(cursor.getColumnIndex("AssignmentID")),
									cursor.getString(cursor.getColumnIndex("SubmittedDate")),
									cursor.getString(cursor.getColumnIndex("Status"))};
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return null;
	}
	/**
	 * Rebuilds the current login's attachment and teacher-response rows from
	 * AssignmentsConstants.assignmentsDAOArrayList in one transaction. Uploaded attachments
	 * ('true') and all teacher responses are deleted first. 'false' attachments waiting for upload
	 * survive, and "insert or ignore" stops a clashing reinsert from failing the transaction.
	 */
	public void insertAttachmentAndTeacherResponse() {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			sqliteDatabase.execSQL("delete from AttachmentDetails where isDirty = 'true' AND LoginID = '"
					+ PersistenceManager.getLoginDetails("userName") + "'");
			sqliteDatabase.execSQL(
					"delete from TeacherResponseDetails where LoginID = '"
							+ PersistenceManager.getLoginDetails("userName") + "'");
			for (AssignmentsDAO assignmentsDAO : AssignmentsConstants.assignmentsDAOArrayList) {
				ArrayList<AttachmentDetailsDAO> attachmentDetailsDAOArrayList = assignmentsDAO
						.getAttachmentDetailsDAOArrayList();
				ArrayList<TeacherResponseDAO> teacherResponseDAOArrayList = assignmentsDAO
						.getTeacherResponseDAOArrayList();
				String score = assignmentsDAO.getScore();
				String HighScore = assignmentsDAO.getMaxAssignmentScore();


				if (attachmentDetailsDAOArrayList != null) {
					for (AttachmentDetailsDAO attachmentDetailsDAO : attachmentDetailsDAOArrayList) {
						// Attachments listed in the DAO are stored as 'true', meaning already
						// uploaded.
						sqliteDatabase.execSQL("insert or ignore into AttachmentDetails values ('"
								+ assignmentsDAO.getAssignmentId() + "','"
								+ PersistenceManager.getLoginDetails("userName") + "','"
								+ attachmentDetailsDAO.getFileUrl() + "','true')");
					}
				}

				// With no response list but a score, one row with empty response text keeps the
				// score, timestamp, maximum score and grade. With a list, one row is written per
				// response; with neither, nothing is written.
				if (teacherResponseDAOArrayList == null && score != null) {
					sqliteDatabase.execSQL("insert or ignore into TeacherResponseDetails values ('"
							+ assignmentsDAO.getAssignmentId() + "','"
							+ PersistenceManager.getLoginDetails("userName") + "','" + "','"
							+ assignmentsDAO.getScore() + "','" + assignmentsDAO.getAssignmentTimeStampData()
							+ "','" + assignmentsDAO.getMaxAssignmentScore() + "','" + assignmentsDAO.getGrade()  + "')");
				}

				else if (teacherResponseDAOArrayList != null) {
					for (TeacherResponseDAO teacherResponseDAO : teacherResponseDAOArrayList) {
						sqliteDatabase.execSQL("insert or ignore into TeacherResponseDetails values ('"
								+ assignmentsDAO.getAssignmentId() + "','"
								+ PersistenceManager.getLoginDetails("userName") + "','"
								+ DBUtils.getDBOptimizedString(teacherResponseDAO.getResponseText()) + "','"
								+ assignmentsDAO.getScore() + "','" + teacherResponseDAO.getTimeStampData()
								+ "','" + assignmentsDAO.getMaxAssignmentScore() + "','" + assignmentsDAO.getGrade() + "')");
					}
				}

			}
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	public void updateTeacherResponseDetails(String assignmentId, String loginId) {
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			sqliteDatabase.beginTransaction();
			// Sets Score, HighScore and Grade to the text 'null', not SQL NULL, for one assignment
			// and login.
			sqliteDatabase.execSQL("update TeacherResponseDetails set Score = 'null', HighScore = 'null', Grade = 'null' where AssignmentID = ? AND LoginID = ?",
					new Object[] { String.valueOf(assignmentId), String.valueOf(loginId) });
			sqliteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			DBUtils.endSqliteTransaction(sqliteDatabase);
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}

	}
	public void insertUserAssignments(String userName) {
		// Writes AssignmentsConstants.assignmentsDAOArrayList into AssignmentDetails for userName.
		// Rows whose TinCanObject is the text 'null' are deleted first. Each DAO then gets its own
		// transaction, and isToInsert decides between insert, update and nothing.
		System.out.println("----------uploading result START INSERTING USER ASSIGNMENTS DATA--------------");
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getWritableDatabase();
			// IS compares like = for non-NULL values, so only rows holding the text 'null' match;
			// rows with SQL NULL do not.
			sqliteDatabase.execSQL("delete from AssignmentDetails where TinCanObject IS 'null' AND LoginID = '"+userName+"'");
			for(AssignmentsDAO assignmentsDAO : AssignmentsConstants.assignmentsDAOArrayList){
				sqliteDatabase.beginTransaction();
				String dueDate = null;

				// The due date string is split on '-' and its parts reordered from 0, 1, 2 to 2,
				// 0, 1, so "A-B-C" is stored as "C-A-B". A string with fewer than three parts
				// throws, and the outer catch stops the loop.
				if (assignmentsDAO.getDueDateString() != null) {
					String[] archiveDate = assignmentsDAO.getDueDateString().split("-");
					dueDate = archiveDate[2] + "-" + archiveDate[0] + "-" + archiveDate[1];
				}

				String learnerResponseText = DBUtils.getDBOptimizedString(assignmentsDAO.getResponseText());
				// A null or "null" response text is stored as an empty string.
				if(learnerResponseText == null || learnerResponseText.trim().equalsIgnoreCase("null")){
					learnerResponseText = "";
				}
				System.out.println("learnerResponseText ======== "+learnerResponseText);
				String insertQuery = "";
				insertQuery = "insert or ignore into AssignmentDetails (AssignmentID, LoginID, ProductID, Title, Description, "
						+ "DueDate, SubmittedDate, Status, LearnerResponseText, "
						+ "CreatedDate, ModifiedDate, hasAttachment, TransactionID, "
						+ "TinCanObject, TeacherUserName, TeacherFirstName, TeacherProfileImagePath, TeacherProfileImageAdded, DueStatus) values ('"
						+ assignmentsDAO.getAssignmentId() + "','"
						+ userName + "','"
						+ assignmentsDAO.getProductID() + "','"
						+ DBUtils.getDBOptimizedString(assignmentsDAO.getTitle()) + "','"
						+ DBUtils.getDBOptimizedString(assignmentsDAO.getDescription()) + "','"
						+ dueDate + "','"
						+ assignmentsDAO.getSubmittedDate() + "','"
						+ assignmentsDAO.getAssignmentStatus() + "','"
						+ learnerResponseText + "','"
						+ assignmentsDAO.getAssignmentStoredOn() + "','"
						+ assignmentsDAO.getAssignmentTimeStampData() + "','"
						+ (assignmentsDAO.getHasAttachment()) + "','"
						+ assignmentsDAO.getTransactionID() + "','"
						+ DBUtils.getDBOptimizedString(assignmentsDAO.getTincanObject()) + "','"
						+ assignmentsDAO.getTeacherUserName() + "','"
						+ assignmentsDAO.getTeacherFirstName() + "','"
						+ assignmentsDAO.getTeacherProfileImagePath() + "','"
						+ assignmentsDAO.getTeacherProfileImageAdded() + "','"
						+ assignmentsDAO.getDueStatus()+ "')";
				System.out.println("<<-->> assignment" + assignmentsDAO.getTitle());
				try {
					switch (isToInsert(sqliteDatabase, assignmentsDAO.getAssignmentId(), userName, assignmentsDAO.getAssignmentStoredOn(),assignmentsDAO.getTincanObject())) {
						case DB_INSERT_REQUIRED:
							System.out.println("<<-->>isToInsert DB_INSERT_REQUIRED");
							sqliteDatabase.execSQL(insertQuery);
							break;
						case DB_UPDATE_REQUIRED:
							System.out.println("<<-->>isToInsert DB_UPDATE_REQUIRED");
							// Rewrites every column of the existing row; the WHERE clause uses the
							// login stored in PersistenceManager.
							String update = "update AssignmentDetails set " +
											"AssignmentID = '" + assignmentsDAO.getAssignmentId() + "', " +
											"LoginID = '" + userName + "', " +
											"ProductID='"+assignmentsDAO.getProductID() +"',"+
											"Title='"+ DBUtils.getDBOptimizedString(assignmentsDAO.getTitle())+"',"+
											"Description='"+DBUtils.getDBOptimizedString(assignmentsDAO.getDescription())+"',"+
											"DueDate='"+dueDate+"',"+
											"SubmittedDate='"+assignmentsDAO.getSubmittedDate()+"',"+
											"Status='"+assignmentsDAO.getAssignmentStatus()+"',"+
											"LearnerResponseText='"+learnerResponseText+"',"+
											"CreatedDate='"+assignmentsDAO.getAssignmentStoredOn()+"',"+
											"ModifiedDate='"+assignmentsDAO.getAssignmentTimeStampData()+"',"+
											"hasAttachment='"+assignmentsDAO.getHasAttachment()+"',"+
											"TransactionID='"+assignmentsDAO.getTransactionID()+"',"+
											"TinCanObject='"+DBUtils.getDBOptimizedString(assignmentsDAO.getTincanObject())+"',"+
											"TeacherUserName='"+assignmentsDAO.getTeacherUserName()+"',"+
											"TeacherFirstName='"+assignmentsDAO.getTeacherFirstName()+"',"+
											"TeacherProfileImagePath='"+assignmentsDAO.getTeacherProfileImagePath()+"',"+
											"TeacherProfileImageAdded='"+assignmentsDAO.getTeacherProfileImageAdded()+"',"+
											"DueStatus='"+assignmentsDAO.getDueStatus()+"'"+
											" where AssignmentID = '"+assignmentsDAO.getAssignmentId()+"' AND LoginID = '"+PersistenceManager.getLoginDetails("userName")+"' ";
							sqliteDatabase.execSQL(update);
							break;
						default:
							System.out.println("<<-->>isToInsert default");
							break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// setTransactionSuccessful sits in finally, so each DAO's transaction commits
					// even when its statement threw. That row is left unchanged and the loop moves
					// on to the next DAO.
					sqliteDatabase.setTransactionSuccessful();
					DBUtils.endSqliteTransaction(sqliteDatabase);
				}
			}
		} catch (Exception e) {
			System.out.println("<<-->>isToInsert exception in updation");

			e.printStackTrace();
		}
		finally {
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
	}

	/**
	 * Method to check If data is to be inserted, update or do nothing.
	 * @param  database
	 * 			SQLite object of database
	 * @param assignmentID
	 * 					Id of the assignment
	 * @param loginID
	 * 				userName
	 * @param receivedModifiedDate
	 * 							Received modified date of the assignment
	 * @param tincanObject
	 * 					tincan object of assignment
	 * @return  int  a code representing status of data in DB.
	 */
	private int isToInsert(SQLiteDatabase database,
	                       String assignmentID, String loginID, String receivedModifiedDate, String tincanObject) {
		// Decision table: no row gives DB_INSERT_REQUIRED, and a row with a null tincanObject
		// gives DB_UPDATE_REQUIRED. Otherwise, a local ModifiedDate that is null or "null" gives
		// DB_UPDATE_REQUIRED. A set local date gives DB_UPDATE_REQUIRED when receivedModifiedDate
		// is set and DB_NOACTION_REQUIRED when it is null or "null". The dates are only checked
		// for presence, never compared.
		System.out.println("<<-->>isToInsert assignmentId "+assignmentID);
		String selectQuery = "select ModifiedDate from AssignmentDetails where AssignmentID = '"+assignmentID+"' AND LoginID='"+loginID+"'";
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
		if (cursor.moveToFirst()) {
			if(tincanObject ==null){
				System.out.println("<<-->>isToInsert DB_UPDATE_REQUIRED");

				return DB_UPDATE_REQUIRED;
			}else{
				String modifiedDateLocal = cursor.getString(0);
				System.out.println("<<-->>isToInsert modifiedDateLocal" + modifiedDateLocal);

				if (modifiedDateLocal != null && !"null".equals(modifiedDateLocal)) {
					System.out.println("<<-->>isToInsert modifiedDateServer" + receivedModifiedDate);

					if (receivedModifiedDate != null && !"null".equals(receivedModifiedDate)) {
						return DB_UPDATE_REQUIRED;
					} else {
						System.out.println("<<-->>isToInsert DB_NOACTION_REQUIRED");

						return DB_NOACTION_REQUIRED;
					}
				} else {
					System.out.println("<<-->>isToInsert DB_UPDATE_REQUIRED");

					return DB_UPDATE_REQUIRED;
				}
			}
		} else {
			System.out.println("<<-->>isToInsert DB_INSERT_REQUIRED");

			return DB_INSERT_REQUIRED;
		}
		} finally {
			// Closes the cursor on every return path.
			cursor.close();
		}
	}
	public boolean isAssignmentTinCan(String transactionId) {
		System.out.println("------------isAssignmentTinCan");
		// Returns true only when the first row for the transaction is tagged 'assignments', the
		// tag moveAssignmentTinCanData writes. Returns false when there is no row or the query
		// fails.
		String query = "select TinCanType from ProductTinCanInformation where Transaction_ID = ?";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(query, new String[] { String.valueOf(transactionId) });
			if (cursor.moveToFirst()) {
				System.out.println("------is TIN can synced is of assignment type---------"+cursor.getString(0));

				return "assignments".equals(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return false;
	}
	public boolean isAssessmentSynced(String assessmnetID) {
		// Returns true when AssessmentInfo's isDirty for that id is the text 'true'; any other
		// value, no row or an error gives false.
		String query = "select isDirty from AssessmentInfo where assignmentID = '" + assessmnetID + "'";
		Cursor cursor = null;
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();
			cursor = sqliteDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				return "true".equals(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return false;
	}


	public JSONArray getNotesDataForOnTapNotes(String productId,
	                                           String loginId, int pageIndex, Boolean deletedNotes) {
		// Reads on-tap notes, type '12', for one page. pageIndex is zero-based against a one-based
		// Page_Num, and deletedNotes true includes soft-deleted rows.
		String selectOnTabNotesQuery = deletedNotes ? "select Product_Data from ProductInformation where ProductID = '"
				+ productId
				+ "' AND Login_ID = '"
				+ loginId
				+ "' AND Product_Data_Type = '12' AND Page_Num = "
				+ (pageIndex + 1)
				: "select Product_Data from ProductInformation where ProductID = '"
				+ productId
				+ "' AND Login_ID = '"
				+ loginId
				+ "' AND Product_Data_Type = '12' AND Page_Num = "
				+ (pageIndex + 1)
				+ " AND Action != 'delete'";
		JSONArray finalJsonArray = new JSONArray();
		try {
			SEMAPHORE.acquire();
			sqliteDatabase = getReadableDatabase();

			Cursor cursor = sqliteDatabase.rawQuery(selectOnTabNotesQuery,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					JSONObject singleAnnotationObj = null;
					try {
						singleAnnotationObj = new JSONObject(
								cursor.getString(0));
						finalJsonArray.put(singleAnnotationObj);
					} catch (JSONException e) {
						UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.UNEXPECTED_ERROR_OTHERS), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			e.printStackTrace();
		} finally {
			if (sqliteDatabase != null)
				DBUtils.closeDatabase(sqliteDatabase);
			SEMAPHORE.release();
		}
		return finalJsonArray;
	}

	public JSONArray getAssignmentData(String userId, String assignmentId, String tableName) {

		// Reads the rows of one assignment and login from the named table through
		// getJSONFromCursor. It then sets TeacherProfileImagePath of the first object to the local
		// path from changeToLocalProfilePath. An unknown table name or an empty result makes a
		// later call throw, which is printed, and an empty array is returned instead of null.
		JSONArray assignmentJsonArray = null;
		try {
			SEMAPHORE.acquire();
			String selectQuery = "";
			if(tableName.equals("AssignmentDetails")){
				selectQuery = "SELECT * FROM AssignmentDetails WHERE AssignmentID = '"+assignmentId+"' AND LoginID = '"+ userId +"';";
				assignmentJsonArray = getJSONFromCursor(selectQuery, tableName);
			}else if(tableName.equals("AttachmentDetails")){
				selectQuery = "SELECT * FROM AttachmentDetails WHERE AssignmentID = '"+assignmentId+"' AND LoginID = '"+ userId +"';";
				assignmentJsonArray = getJSONFromCursor(selectQuery, tableName);
			}else if(tableName.equals("TeacherResponseDetails")){
				selectQuery = "SELECT * FROM TeacherResponseDetails WHERE AssignmentID = '"+assignmentId+"' AND LoginID = '"+ userId +"';";
				assignmentJsonArray = getJSONFromCursor(selectQuery, tableName);
			}
			String profilePath = changeToLocalProfilePath(assignmentJsonArray);
			// For tables without that column, changeToLocalProfilePath returns null, and put with
			// null only removes the key, leaving the object unchanged.
			assignmentJsonArray.getJSONObject(0).put("TeacherProfileImagePath",profilePath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			SEMAPHORE.release();
		}
		return assignmentJsonArray != null ? assignmentJsonArray : new JSONArray();
	}
	public JSONArray getAssignmentDataAfterSubmit(String userId, String assignmentId, String tableName) {

		// Builds the same result as getAssignmentData, by the same steps.
		JSONArray assignmentJsonArray = null;
		try {
			SEMAPHORE.acquire();
			String selectQuery = "";
			if(tableName.equals("AssignmentDetails")){
				selectQuery = "SELECT * FROM AssignmentDetails WHERE AssignmentID = '"+assignmentId+"' AND LoginID = '"+ userId +"';";
				assignmentJsonArray = getJSONFromCursor(selectQuery, tableName);
			}else if(tableName.equals("AttachmentDetails")){
				selectQuery = "SELECT * FROM AttachmentDetails WHERE AssignmentID = '"+assignmentId+"' AND LoginID = '"+ userId +"';";
				assignmentJsonArray = getJSONFromCursor(selectQuery, tableName);
			}else if(tableName.equals("TeacherResponseDetails")){
				selectQuery = "SELECT * FROM TeacherResponseDetails WHERE AssignmentID = '"+assignmentId+"' AND LoginID = '"+ userId +"';";
				assignmentJsonArray = getJSONFromCursor(selectQuery, tableName);
			}
			String profilePath = changeToLocalProfilePath(assignmentJsonArray);
			assignmentJsonArray.getJSONObject(0).put("TeacherProfileImagePath",profilePath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			SEMAPHORE.release();
		}
		return assignmentJsonArray != null ? assignmentJsonArray : new JSONArray();
	}

	public String changeToLocalProfilePath(JSONArray assignmentJsonArray) {
		try{
			// Keeps the text after the last '/' and prefixes AppConstants.teacherImagePath, so
			// "a/b/pic.png" becomes teacherImagePath + "pic.png"; a value without '/' is used
			// whole. Returns null when the array is null or empty or its first object has no such
			// key.
			String name = assignmentJsonArray.getJSONObject(0).getString("TeacherProfileImagePath");
			String fileName= name.substring(name.lastIndexOf('/')+1);
			name=AppConstants.teacherImagePath+fileName;
			System.out.println("path"+fileName);
			return name;
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	private JSONArray getJSONFromCursor(String selectQuery, String tableName) {

		// Turns every row into a JSONObject keyed by column name. It opens and closes the database
		// itself but takes no permit, so its public callers take the permit first.
		sqliteDatabase = getReadableDatabase();
		JSONArray objectArray = new JSONArray();
		try {
			Cursor cursor = sqliteDatabase.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					JSONObject object = new JSONObject();
					int column_count = cursor.getColumnCount();
					for (int i = 0; i < column_count; i++) {
						try {
							// Non-null values have "\_" replaced by "_". A null value is passed to
							// put as null, which leaves the key out.
							if (cursor.getString(i) != null)
								object.put(cursor.getColumnName(i),
										cursor.getString(i).replace("\\_", "_"));
							else
								object.put(cursor.getColumnName(i),
										cursor.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					objectArray.put(object);
				} while (cursor.moveToNext());

				cursor.close();
				// For AssignmentDetails, an extra {"language": deviceLanguageCode} object is
				// appended after the rows, only when at least one row was read, so index 0 is
				// still the first row.
				if(tableName.equalsIgnoreCase("AssignmentDetails")){
					JSONObject language= new JSONObject();
					language.put("language",AppConstants.deviceLanguageCode);
					objectArray.put(language);
				}
			}
		} catch (Exception e) {
			System.out.println("<<--exception-->>");
			e.printStackTrace();
		} finally {
			DBUtils.closeDatabase(sqliteDatabase);
		}
		return objectArray;
	}
}
