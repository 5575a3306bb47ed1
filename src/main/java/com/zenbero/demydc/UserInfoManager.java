/*
 * Stores a top-five high-score table in a local SQLite database and reads it back for display. One
 * shared instance owns one SQLiteOpenHelper. addScore, getAllUser and the delete methods all go
 * through the private query, insert and delete wrappers, which ask the helper for a database on
 * each call. Scores are read in ascending order when checking for room and in descending order
 * when listed, so callers get the best score first.
 */
package com.zenbero.demydc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class UserInfoManager {
	private static final String TAG = "UserInfoManager";

	private static final String DATABASE_NAME = "info.db";

	/**
	 * Equals 512. Raising it makes the helper call onUpgrade on existing installs, which drops and
	 * recreates the table and so wipes all scores.
	 */
	private static final int DATABASE_VERSION = 1 << 9;

	private DatabaseHelper mOpenHelper = null;

	private static UserInfoManager mUserInfoManager;

	private UserInfoManager(Context context) {

		mOpenHelper = new DatabaseHelper(context, DATABASE_VERSION);

	}

	public static UserInfoManager getUserInfoManager(Context context) {
		// Only the context from the first call is kept; later contexts are ignored.
		if (null == mUserInfoManager) {
			mUserInfoManager = new UserInfoManager(context);
		}
		return mUserInfoManager;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, int newVersion) {
			super(context, DATABASE_NAME, null, newVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder userBuilder = new StringBuilder();
			userBuilder.append("CREATE TABLE " + UserTable.USER_TABLE + " (");
			userBuilder.append(UserTable.USER_ID + " INTEGER PRIMARY KEY,");
			userBuilder.append(UserTable.USER_NAME + " TEXT,");
			userBuilder.append(UserTable.USER_SCORE + " INTEGER");
			userBuilder.append(");");
			db.execSQL(userBuilder.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + UserTable.USER_TABLE);
			onCreate(db);
		}
	}

	public void closeDataBase() {
		mOpenHelper.close();
	}
	//the max count is 5.
	public long addScore(String name, int score) {
		if(null == name) {
			Log.i(TAG, " addUser(): name is null!!");
			return -1;
		}
		
		long result = -1;
		// Ascending order puts the lowest score in the first row, which is the one a new score
		// would replace.
		Cursor cur = query(UserTable.USER_TABLE, new String[]{UserTable.USER_ID,UserTable.USER_SCORE}, null, null, null, null, UserTable.USER_SCORE + " asc");
		if (null != cur) {
			if(cur.getCount() >= 5) {
				// replace the lowest score only if the new one beats it
				if (cur.moveToFirst()) {
					int id = cur.getInt(cur.getColumnIndex(UserTable.USER_ID));
					int s = cur.getInt(cur.getColumnIndex(UserTable.USER_SCORE));
					// With stored scores 10, 20, 30, 40 and 50, a new 35 beats 10, so that row is
					// deleted and 35 is inserted. A new 10 or lower leaves the table unchanged,
					// and the method returns -1.
					if(score > s) {
						deleteScore(id);
						ContentValues values = new ContentValues();
						values.put(UserTable.USER_NAME, name);
						values.put(UserTable.USER_SCORE, score);
						result = insert(UserTable.USER_TABLE, values);
					}
				}
			} else {
				ContentValues values = new ContentValues();
				values.put(UserTable.USER_NAME, name);
				values.put(UserTable.USER_SCORE, score);
				// With fewer than five rows the score is inserted without any comparison. The
				// result is the new row id, or -1 if the insert fails.
				result = insert(UserTable.USER_TABLE, values);
			}
			cur.close();
		}

		return result;
	}
	

	public ArrayList<ScoreListActivity.User> getAllUser() {
		ArrayList<ScoreListActivity.User> user = new ArrayList<ScoreListActivity.User>();
		// Descending order gives the highest score first, which the score list relies on to put
		// the gold medal at position 0.
		Cursor cur = query(UserTable.USER_TABLE, new String[]{UserTable.USER_NAME, UserTable.USER_SCORE}, null, null, null, null, UserTable.USER_SCORE + " desc");
		if (null != cur) {
			if (cur.moveToFirst()) {
				do {
					 String name = cur.getString(cur.getColumnIndex(UserTable.USER_NAME));
					 int score = cur.getInt(cur.getColumnIndex(UserTable.USER_SCORE));
					 ScoreListActivity.User u = new ScoreListActivity.User();
					 u.name = name;
					 u.score = score;
					 user.add(u);
				} while(cur.moveToNext());
			}
			cur.close();
		}
		return user;
	}

	public int deleteScore(int id) {
		String whereClause = UserTable.USER_ID + "=" + id;
		return delete(UserTable.USER_TABLE, whereClause, null);
	}
	
	public int deleteAllScore() {
		// A null where clause deletes every row.
		return delete(UserTable.USER_TABLE, null, null);
	}

	private Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// The helper creates or upgrades the database on first access here.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	private long insert(String table, ContentValues values) {
		return mOpenHelper.getReadableDatabase().insert(table, "", values);
	}

	private int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.update(table, values, whereClause, whereArgs);
	}

	private int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.delete(table, whereClause, whereArgs);
	}

	private class UserTable {
		public static final String USER_TABLE = "user";
		public static final String USER_ID = "_id";
		public static final String USER_NAME = "name";
		public static final String USER_SCORE = "score";
	}
}
