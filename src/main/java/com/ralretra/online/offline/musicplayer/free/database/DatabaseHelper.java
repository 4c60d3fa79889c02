/*
 * Creates the SQLite database data.db at schema version 1, with tables for playlists, their music
 * and video members, downloads and recently played items.
 */
package com.ralretra.online.offline.musicplayer.free.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "data.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The "if not exists" clause keeps these statements harmless on a database that already
		// has the tables. PLAYLIST.id and MUSIC_DOWNLOAD.id are UNIQUE, while MUSIC_SET and
		// VIDEO_SET link rows to a playlist only through groupId, so one track may appear in many
		// groups.
		db.execSQL("create table if not exists PLAYLIST(id varchar(100) UNIQUE, title varchar(100), mediaType integer)");
		db.execSQL("create table if not exists VIDEO_SET(groupId varchar(100), id varchar(50), title varchar(100), artist varchar(100), pic varchar(100))");
		db.execSQL("create table if not exists MUSIC_SET(groupId varchar(100), id varchar(50), title varchar(100), author varchar(100), pic varchar(100), url varchar(100), lrc varchar(100))");
		db.execSQL("create table if not exists MUSIC_DOWNLOAD(id varchar(50) UNIQUE, title varchar(100), author varchar(100), pic varchar(100), url varchar(100), lrc varchar(100), state integer)");
		// The autoincrement serial gives each row an increasing number, which records the order of
		// insertion.
		db.execSQL("create table if not exists RECENTLY(serial integer primary key autoincrement, id varchar(50), title varchar(100), author varchar(100), pic varchar(100), url varchar(100), lrc varchar(100), mediaType integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
