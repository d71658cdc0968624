/*
 * Shows the picture at AppConstant's current file path and shares it. The share button calls
 * share(), which puts a recommendation text on the clipboard and opens a chooser carrying the
 * picture as a FileProvider content URI plus the same text. share() then resets shareRetryCount
 * and posts PasteHintRunnable. onCreate and share both catch any exception and pass a caller tag
 * and its message to ErrorReportTask, so neither ever throws.
 */
package com.elrotor.water.fountain.photo.frames;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.stickers.AppConstant;
import app.stickers.ErrorReportTask;
import app.stickers.PasteHintRunnable;
import app.stickers.ViewIds;

import java.io.File;
import java.util.HashMap;

public final class PhotoActivity extends AppCompatActivity {
    /**
     * How often PasteHintRunnable has shown its hint since the last share.
     */
    public int shareRetryCount;
    /**
     * Filled lazily by findCachedView. A null lookup result is stored as well, but get then
     * returns null, so that id is looked up again on every call.
     */
    public HashMap<Integer, View> viewCache;

    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The layout must be set before the lookups below. If the file at the current path is
            // missing or cannot be decoded, decodeFile yields null and the photo view stays empty.
            this.setContentView(R.layout.activity_photo);
            ((ImageView)this.findCachedView(ViewIds.photo)).setImageBitmap(BitmapFactory.decodeFile(AppConstant.companion.getFilePath()));
            ((ImageView)this.findCachedView(ViewIds.sharebtn)).setOnClickListener(new PhotoActivity.ShareClickListener(this));
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"PhotoActivity-onCreate", e.getLocalizedMessage()});
        }
    }

    /**
     * Puts the recommendation on the clipboard, opens the share chooser with the picture and that
     * text, and starts the hint that tells the user to paste it.
     */
    public final void share() {
        try {
            String text = "\n Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="
                    + this.getPackageName() + "\n\n";
            ClipboardManager clipboard = (ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            // getUriForFile throws for a file outside the paths configured for this authority. The
            // catch then reports it and no chooser opens, although the clipboard already holds the
            // text.
            Uri uri = FileProvider.getUriForFile(this, this.getString(R.string.fileprovider_authorities),
                    new File(AppConstant.companion.getFilePath()));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("image/*");
            // Lets whichever app is picked in the chooser read the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivity(Intent.createChooser(share, "Send to..."));
            // Reset before the hint is posted so that each share counts its hints from zero.
            this.shareRetryCount = 0;
            new Handler().post(new PasteHintRunnable(this));
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"PhotoActivity - share", e.getLocalizedMessage()});
        }
    }

    /**
     * Forwards every click to share() on the activity it was built with.
     */
    public static final class ShareClickListener implements View.OnClickListener {
        public final PhotoActivity activity;

        public ShareClickListener(PhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.share();
        }
    }
}
