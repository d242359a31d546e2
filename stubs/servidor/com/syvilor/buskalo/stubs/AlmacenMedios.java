/*
 * Stand-in for the device's media store (the "media" content provider), which nothing answers
 * under Robolectric: the runs register it. An insert makes a new picture row with its own file,
 * which the camera then writes; a query gives the rows, oldest first, with their DATA path, or
 * only the row that the URI names by its id.
 */
package com.syvilor.buskalo.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class AlmacenMedios extends ContentProvider {

    private final ArrayList<String> ficheros = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ficheros.add(new File(getContext().getCacheDir(), "imagen" + ficheros.size() + ".jpg").getPath());
        return ContentUris.withAppendedId(uri, ficheros.size() - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        int desde = 0;
        int hasta = ficheros.size();
        if (uri.getLastPathSegment().matches("\\d+")) {
            desde = Integer.parseInt(uri.getLastPathSegment());
            hasta = Math.min(desde + 1, hasta);
        }
        for (int id = desde; id < hasta; id++) {
            Object[] fila = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                fila[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? ficheros.get(id) : id;
            }
            cursor.addRow(fila);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
