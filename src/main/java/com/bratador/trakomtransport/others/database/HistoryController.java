/*
 * Stores and reads push-notification history in the admin_history table created by Database.
 * saveNotificationDetails inserts one row whose time is in "yyyy-MM-dd HH:mm:ss" form.
 * getSavedNotifications reads the last 15 days, newest first, and returns the times reformatted as
 * "dd-MM-yyyy HH:mm:ss". deleteOldNotifications takes such a list back, empties the table and
 * reinserts each item after converting its time to the stored form. All three catch their
 * exceptions, so callers get false, an empty or partial list, or a partly rebuilt table instead of
 * an error.
 */
package com.bratador.trakomtransport.others.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.bratador.trakomtransport.models.NotificationHistory;
import com.bratador.trakomtransport.others.utils.Commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryController {

	private static final String TAG = "HistoryController";

	private final Database database;

	// history table
	public static final String TBL_HISTORY = "admin_history";
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String NOTIFICATION_TIME = "notification_time";
	public static final String NOTIFICATION_INSERTION_TIME = "notification_insertion_time";
	public static final String NOTIFICATION_VIEWED_STATUS = "notification_viewed_status";
	public static final String NOTIFICATION_MESSAGE = "notification_message";
	public static final String NOTIFICATION_TYPE = "notification_type";
	private Context context;
	public HistoryController(Context context) {
		this.context = context;
		database = new Database(context);
	}
	/**
	 * @return boolean status - true / false
	 */
	public boolean saveNotificationDetails(int notificationViewedStatus,
										   String notification_message, String notification_type, String datetime, int notificationId) {
		// Becomes true only when insert returns a positive row id; insert returns -1 on failure,
		// for example when notificationId already exists as the primary key.
		boolean isSuccess = false;
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(NOTIFICATION_ID, notificationId);
			contentValues
					.put(NOTIFICATION_VIEWED_STATUS, notificationViewedStatus);
			contentValues.put(NOTIFICATION_MESSAGE,
					notification_message);
			contentValues.put(NOTIFICATION_TYPE,
					notification_type);
			// Stored as epoch milliseconds in a VARCHAR column, unlike NOTIFICATION_TIME, which
			// holds formatted text.
			contentValues.put(
					NOTIFICATION_INSERTION_TIME,
					System.currentTimeMillis());
			contentValues.put(NOTIFICATION_TIME, datetime);

			long inserted = database.getWritableDatabase().insert(
					TBL_HISTORY, null, contentValues);
			Log.e(TAG, "inserted rows --> " + inserted);
			if (inserted > 0) {
				isSuccess = true;
			}
		} catch (Exception error) {
			error.toString();
		}
		return isSuccess;

	}


	public List<NotificationHistory> getSavedNotifications() throws Exception {
		NotificationHistory notificationHistoryPojo = null;
		Cursor cursor = null;
		List<NotificationHistory> lstNotificationHistoryPojo = new ArrayList<>();
		try {

			Calendar theEnd = Calendar.getInstance();
			Calendar theStart = (Calendar) theEnd.clone();
			// The window ends at the current time and starts at the same clock time 15 days
			// earlier.
			theStart.add(Calendar.DATE, -15);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");


			String start = dateFormat.format(theStart.getTime());

			String end = dateFormat.format(theEnd.getTime());
			// BETWEEN compares the stored strings as text, which matches time order only because
			// the year-first, zero-padded pattern puts the largest unit first; rows in any other
			// format, or timed later than now, are not returned.
			cursor = database.getReadableDatabase().rawQuery(
					"select * from " + TBL_HISTORY + " where "
							+ NOTIFICATION_TIME + " BETWEEN '" + start
							+ "' AND '" + end + "' ORDER BY "
							+ NOTIFICATION_TIME + " DESC", null);

			if (Commonutils.isNull(cursor) || cursor.getCount() == 0) {
				Log.e(TAG, " Table is empty...");
			} else {
				cursor.moveToFirst();
				do {
					notificationHistoryPojo = new NotificationHistory();

					// A null column leaves the matching field unset on the returned item rather
					// than skipping the row.
					if (!Commonutils.isNull(cursor
							.getString(cursor.getColumnIndex(NOTIFICATION_MESSAGE)))) {
						notificationHistoryPojo
								.setNotificationMessage(cursor
										.getString(cursor
												.getColumnIndex(NOTIFICATION_MESSAGE)));
					}
					if (!Commonutils.isNull(cursor.getString(cursor
							.getColumnIndex(NOTIFICATION_TYPE)))) {
						notificationHistoryPojo.setNotificationType(cursor
								.getString(cursor
										.getColumnIndex(NOTIFICATION_TYPE)));
					}
					if (!Commonutils.isNull(cursor.getString(cursor
							.getColumnIndex(NOTIFICATION_TIME)))) {


						// The year-first stored text is rewritten day-first for display; a time
						// that fails to parse leaves notificationTime unset, but the row is still
						// added.
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = sdf.parse(cursor.getString(cursor
									.getColumnIndex(NOTIFICATION_TIME)));
							SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
							String correctDate = sdf1.format(date);

							notificationHistoryPojo
									.setNotificationTime(correctDate);
						} catch (ParseException e) {
						}


					}
					notificationHistoryPojo.setNotificationId(cursor.getInt(cursor.getColumnIndex(NOTIFICATION_ID)));

					lstNotificationHistoryPojo.add(notificationHistoryPojo);

				} while (cursor.moveToNext());
			}

		} catch (Exception error) {
			error.toString();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lstNotificationHistoryPojo;
	}

	/**
	 * Deletes every row and rebuilds the table from historyList, resetting each item's viewed
	 * status to 0 and its insertion time to now. If the list repeats an id, only the first item is
	 * kept, because later inserts hit the primary key and return false.
	 */
	public void deleteOldNotifications(
			List<NotificationHistory> historyList) throws Exception {
		try {
			// The delete runs before the loop, so an empty historyList leaves the table empty.
			database.getWritableDatabase().execSQL(
					"delete from " + TBL_HISTORY);

			for (NotificationHistory notificationHistory : historyList)
			{

				try {
					// Display-format times are converted back to the stored format before saving.
					// An item whose time fails to parse, or that has none, is silently left out.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					Date date = sdf.parse(notificationHistory.getNotificationTime());
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String correctDate = sdf1.format(date);

					saveNotificationDetails(0, notificationHistory.getNotificationMessage(),notificationHistory.getNotificationType(),correctDate,notificationHistory.getNotificationId());
				} catch (ParseException | NullPointerException e) {
				}




			}


		} catch (Exception error) {
			error.toString();
		}
	}


}
