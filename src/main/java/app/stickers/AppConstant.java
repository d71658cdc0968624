/*
 * Holds process-wide state in static fields: the app list, a string list, title texts,
 * preferences, screen size and file paths. The Companion singleton reads and replaces these
 * through getters and setters. The adapters read the app list and screen size while binding.
 * ErrorReportTask reads preferences through getPref, so setPref must run before a report can
 * succeed. The instance methods are drawing, copying and animation helpers that report their own
 * failures.
 */
package app.stickers;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.random.Random;

public final class AppConstant {
    public static final Companion companion = new Companion();
    public static List<AppInfo> apps = new ArrayList<>();
    public static List<String> stringList = new ArrayList<>();
    public static String subtitle = "";
    public static String title = "";
    /**
     * Stays null until setPref is called.
     */
    public static SharedPreferences pref;
    /**
     * These defaults apply until the setters store real sizes; AppAdapter sizes rows from the
     * width and BgAdapter from the height.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    public static String filePath = "";
    public static String folderPath = "";

    /**
     * Returns a bitmap 30 px wider and taller than the input, with the source drawn 15 px in from
     * each edge on a white rounded shape.
     */
    public final Bitmap roundCornerBitmap(Bitmap bitmap, int strokePercent) {
        Bitmap output = Bitmap
                .createBitmap(bitmap.getWidth() + 30, bitmap.getHeight() + 30, Bitmap.Config.ARGB_8888);
        try {
            // Canvas drawing needs a mutable bitmap, which this ARGB_8888 copy provides.
            output = output.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth() + 30, bitmap.getHeight() + 30);
            RectF rectF = new RectF(rect);
            // The sum is divided as integers before the float conversion: a 301 by 300 input gives
            // 601 / 15 = 40, not 40.07.
            float radius = (bitmap.getWidth() + bitmap.getHeight()) / 15;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.parseColor("#FFFFFFFF"));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // SRC_IN keeps source pixels only where the white shape is already opaque, so the
            // picture is clipped to the rounded outline. The 15 px margin where no source is drawn
            // stays white.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setMaskFilter(new BlurMaskFilter(50.0f, BlurMaskFilter.Blur.NORMAL));
            canvas.drawBitmap(bitmap, 15.0f, 15.0f, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The xfermode and blur are still set, so stroking with fully transparent colour 0
            // under SRC_IN clears a band along the rounded outline rather than painting one.
            paint.setColor(0);
            // Stroke width is strokePercent of the mean side: 5 on a 300x300 input gives 0.05 *
            // 300 = 15 px.
            paint.setStrokeWidth(strokePercent / 100.0f * ((bitmap.getWidth() + bitmap.getHeight()) / 2));
            canvas.drawRoundRect(rectF, radius, radius, paint);
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"AppConstant - roundcornerbitmap", e.getLocalizedMessage()});
        }
        return output;
    }

    /**
     * Copies until end of stream and closes neither stream, so the caller owns both. A read or
     * write error is reported and thrown on, so that a partial copy is never taken as whole.
     */
    public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                // Each pass reads up to 1024 bytes, and only the count actually read is written.
                int read = inputStream.read(buffer, 0, 1024);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"AppConstant - copyStream", e.getLocalizedMessage()});
            throw e;
        }
    }

    /**
     * The animation built before the try is returned only if the try fails; otherwise it is
     * replaced by one of the two variants.
     */
    public final Animation createZoomAnimation() {
        // A pivot of 0.5 relative to the view itself scales about its centre. X shrinks while Y
        // grows, which gives a squash rather than a uniform zoom.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.75f, 0.75f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        try {
            // Randomly picks one of two pulse variants
            if (Random.Default.nextBoolean()) {
                // X scales from 1.0 to 0.8 while Y scales from 0.8 to 1.0 over 1500 ms.
                scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1500);
            } else {
                scaleAnimation = new ScaleAnimation(1.0f, 0.75f, 0.75f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1250);
            }
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            // With infinite repeats in REVERSE mode, each cycle runs out and back, so one full
            // pulse of the 1500 ms variant lasts 3000 ms.
            scaleAnimation.setRepeatMode(Animation.REVERSE);
        } catch (Exception e) {
        }
        return scaleAnimation;
    }

    /**
     * Has a single instance in AppConstant.companion. Its setters replace list references rather
     * than editing the lists, so a caller holding the old list does not see a later setApps.
     */
    public static final class Companion {
        private Companion() {
        }

        public final List<AppInfo> getApps() {
            return AppConstant.apps;
        }

        public final void setApps(List<AppInfo> list) {
            AppConstant.apps = list;
        }

        public final List<String> getStringList() {
            return AppConstant.stringList;
        }

        public final void setStringList(List<String> list) {
            AppConstant.stringList = list;
        }

        public final SharedPreferences getPref() {
            return AppConstant.pref;
        }

        public final void setPref(SharedPreferences sharedPreferences) {
            AppConstant.pref = sharedPreferences;
        }

        public final String getTitle() {
            return AppConstant.title;
        }

        public final void setTitle(String str) {
            AppConstant.title = str;
        }

        public final String getSubtitle() {
            return AppConstant.subtitle;
        }

        public final void setSubtitle(String str) {
            AppConstant.subtitle = str;
        }

        public final int getScreenWidth() {
            return AppConstant.screenWidth;
        }

        public final void setScreenWidth(int i) {
            AppConstant.screenWidth = i;
        }

        public final int getScreenHeight() {
            return AppConstant.screenHeight;
        }

        public final void setScreenHeight(int i) {
            AppConstant.screenHeight = i;
        }

        public final String getFilePath() {
            return AppConstant.filePath;
        }

        public final void setFilePath(String str) {
            AppConstant.filePath = str;
        }

        public final String getFolderPath() {
            return AppConstant.folderPath;
        }

        public final void setFolderPath(String str) {
            AppConstant.folderPath = str;
        }
    }
}
