/*
 * Wraps SQLiteOpenHelper at schema version 1, under whatever file name the caller passes. The
 * first open of a new file runs onCreate and builds the single table.
 */
package com.syvilor.buskalo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Opens buskalo.sqlite, making the juegos table the first time.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String nombre) {
		super(context, nombre, null, 1);
	}

	public void createDataBase() throws IOException {
		// Forces the file open so that onCreate runs now instead of at the first query; the
		// returned database is not kept.
		getWritableDatabase();
	}

	public void openDataBase() {
		getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE juegos(id INTEGER PRIMARY KEY, codigo TEXT, validez TEXT, datos TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
