/*
 * Shows a long toast asking the user to paste into the photo's caption field. It then posts a new
 * copy of itself 2500 ms later, counting each showing in the activity's shareRetryCount. The chain
 * stops once the count passes 8, so a count starting at 0 gives nine toasts about 22.5 seconds
 * apart in total. new Handler() binds to the current thread's Looper, so the first run must happen
 * on a thread that has one, such as the main thread.
 */
package app.stickers;

import android.os.Handler;
import android.widget.Toast;

import com.elrotor.water.fountain.photo.frames.PhotoActivity;

public final class PasteHintRunnable implements Runnable {
    public final PhotoActivity activity;

    public PasteHintRunnable(PhotoActivity photoActivity) {
        this.activity = photoActivity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity.getApplicationContext(),
                "Long Click on \"Say something about this photo \" and  click on PASTE.", Toast.LENGTH_LONG).show();
        PhotoActivity photoActivity = this.activity;
        photoActivity.shareRetryCount++;
        // Repeats the hint until it has been shown more than 8 times
        if (photoActivity.shareRetryCount <= 8) {
            new Handler().postDelayed(new PasteHintRunnable(photoActivity), 2500);
        }
    }
}
