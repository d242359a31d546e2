/*
 * Stateless static helpers for three jobs: reaching device services through a Context, shrinking
 * and encoding pictures, and stripping accents from text. The picture helpers can feed one
 * another: decodeUri or scaleDown reduce a bitmap, encodeTobase64 turns it into a JPEG string, and
 * decodeBase64 gives a bitmap back.
 */
package com.syvilor.buskalo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.Normalizer;

public class Utils {

    public static SharedPreferences getPrefereces(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean checkInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no network at all, getActiveNetworkInfo gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 1 shows the test-mode banner and asks the server for the games in test.
     */
    public static int isModoPruebas() {
        // A constant 0, so test mode stays off.
        return 0;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a throwaway view stands in so the call below still runs.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Scales so that the longer side is maxImageSize, keeping the aspect ratio.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller ratio wins. For example, 800 x 600 with 400 gives min(0.5, 0.67) = 0.5, so
        // 400 x 300; a 200 x 100 picture is enlarged to 400 x 200.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /**
     * Decodes the image halving it until both sides fit within size.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int size) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This pass reads only the size, no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, o);
        int scale = 1;
        // Powers of two: 1000 x 500 with size 300 goes 1, 2, 4 and stops at 250 x 125, so
        // inSampleSize is 4.
        while (o.outWidth / scale > size || o.outHeight / scale > size) {
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is opened again because the first was read for the bounds.
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, o2);
    }

    /**
     * A null picture, as callers pass when decoding failed, gives "".
     */
    public static String encodeTobase64(Bitmap image) {
        if (image == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String quitarAcentos(String texto) {
        // NFD splits an accented letter into base plus combining mark, which the pattern removes,
        // so "camión" becomes "camion".
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
