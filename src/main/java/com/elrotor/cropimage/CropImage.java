/*
 * onCreate decodes the file at full size and passes it to CropImageView with the ratio extras,
 * which default to 1:1. It then routes the two buttons through ButtonClickListener. saveCrop reads
 * the view's cropRect, which is in image pixels, rounds it, cuts that area out of the same bitmap
 * and writes it over the source file. Any failure reports the error, sets RESULT_CANCELED and
 * finishes.
 */
package com.elrotor.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.stickers.ErrorReportTask;
import app.stickers.ViewIds;

import com.elrotor.water.fountain.photo.frames.R;

import java.io.FileOutputStream;

/**
 * Crops the image at the extra "image-path" to a box of ratio aspectX:aspectY that the user
 * places, writes the crop back over that path as a JPEG and returns the path as "image-path".
 */
public class CropImage extends AppCompatActivity {
    public String imagePath;
    /**
     * Full-resolution image; cropRect coordinates refer to this bitmap's pixels, so saveCrop must
     * cut from this same object.
     */
    public Bitmap bitmap;
    public CropImageView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.setContentView(R.layout.cropimage);
            this.imagePath = this.getIntent().getStringExtra("image-path");
            // If the file cannot be decoded, bitmap is null and setImage throws, so the catch
            // below cancels.
            this.bitmap = BitmapFactory.decodeFile(this.imagePath);
            this.cropView = (CropImageView) this.findViewById(ViewIds.image);
            this.cropView.setImage(this.bitmap, this.getIntent().getIntExtra("aspectX", 1), this.getIntent().getIntExtra("aspectY", 1));
            this.findViewById(ViewIds.save).setOnClickListener(new CropImage.ButtonClickListener(0, this));
            this.findViewById(ViewIds.exit).setOnClickListener(new CropImage.ButtonClickListener(1, this));
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"CropImage - onCreate", e.getLocalizedMessage()});
            // The caller still gets a result: cancelled, with no data.
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    public void saveCrop() {
        try {
            Rect box = new Rect();
            // Rounds each edge to the nearest pixel, so 10.6 becomes 11.
            this.cropView.cropRect.round(box);
            // The min keeps rounding from reaching past the image edge: width 1000, left 500 and a
            // rounded width of 501 give 500.
            Bitmap cropped = Bitmap.createBitmap(this.bitmap, box.left, box.top,
                    Math.min(box.width(), this.bitmap.getWidth() - box.left),
                    Math.min(box.height(), this.bitmap.getHeight() - box.top));
            // Overwrites the source file in place, so the caller reads the crop from the path it
            // sent.
            FileOutputStream out = new FileOutputStream(this.imagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            this.setResult(RESULT_OK, new Intent().putExtra("image-path", this.imagePath));
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"CropImage - save", e.getLocalizedMessage()});
            // On failure the source file may already be partly written, but the result is
            // cancelled.
            this.setResult(RESULT_CANCELED);
        }
        // Finishes after both success and failure.
        this.finish();
    }

    // Actions: 0 saves the crop, 1 cancels
    public static final class ButtonClickListener implements View.OnClickListener {
        public final int action;
        public final CropImage activity;

        public ButtonClickListener(int action, CropImage activity) {
            this.action = action;
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Any code other than 0 cancels.
            if (this.action == 0) {
                this.activity.saveCrop();
            } else {
                this.activity.setResult(RESULT_CANCELED);
                this.activity.finish();
            }
        }
    }
}
