/*
 * Small static helpers shared by the screens: colours and drawables read the same way on every
 * API level, the screen width that the news and events panels slide by, and the date text of a
 * news row.
 */
package com.velvenex.radiomarcavalladolid.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VelvenexGeneralHelper {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Day, month and year of a date, for example 05/03/2019.
     */
    public static String fechas(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }
}
