/*
 * Runs the landscape editor, where stickers and text are placed over a background image and the
 * result is saved as a JPEG. onCreate loads the background from the cache file temp2.jpg, sizes
 * the side buttons from the screen width, wires four ButtonClickListener actions and the sticker
 * grid, and installs the StickerView handle icons. Stickers arrive through stickerListener from
 * StickerAdapter, and text arrives as a result from TextActivity, matched by requestCode.
 * saveImage renders savingLayout into a bitmap, writes it into AppConstant's folder and stores
 * that path in AppConstant, where AlbumActivity.getPhotoUri later reads it, then opens
 * PhotoActivity.
 */
package com.elrotor.water.fountain.photo.frames;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AppConstant;
import app.stickers.ErrorReportTask;
import app.stickers.StickerAdapter;
import app.stickers.ViewIds;
import app.stickers.widget.DeleteIconEvent;
import app.stickers.widget.DrawableSticker;
import app.stickers.widget.FlipIconEvent;
import app.stickers.widget.ScaleIconEvent;
import app.stickers.widget.StickerIcon;
import app.stickers.widget.TextSticker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elrotor.stickerview.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public final class SecondActivity extends AppCompatActivity {
    /**
     * Both the TextActivity request in ButtonClickListener action 1 and the check in
     * onActivityResult read this field, so changing it keeps the two in step.
     */
    public int requestCode = 11;
    public final SecondActivity.StickerSelectListener stickerListener = new SecondActivity.StickerSelectListener() {
        // Adds the chosen drawable as a new sticker on the StickerView. The drawableId comes from
        // the StickerAdapter that holds this listener.
        public void onStickerSelected(int drawableId) {
            try {
                StickerView stickerView = (StickerView)SecondActivity.this.findCachedView(ViewIds.stickerview);
                stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(SecondActivity.this, drawableId)));
                RelativeLayout relativeLayout = (RelativeLayout)SecondActivity.this.findCachedView(ViewIds.stickersLayout);
                // The panel closes once a sticker is placed.
                relativeLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"SecondActivity - stickerSelected", e.getLocalizedMessage()});
            }

        }
    };
    /**
     * Filled lazily by findCachedView and shared by every lookup in this class, including the
     * lookups made through ButtonClickListener.
     */
    public HashMap<Integer, View> viewCache;

    /**
     * Caches in the same way as AlbumActivity, so a null result is stored but looked up again on
     * the next call.
     */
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
            this.setContentView(R.layout.activity_second);
            ImageView bgFrame = (ImageView)this.findCachedView(ViewIds.bgframe);
            // The background shows whatever temp2.jpg holds in the app cache directory at the time
            // this screen is created.
            bgFrame.setBackground(new BitmapDrawable(this.getResources(), this.getCacheDir().getAbsolutePath() + "/temp2.jpg"));
            RelativeLayout stickersLayout = (RelativeLayout)this.findCachedView(ViewIds.stickersLayout);
            // The sticker panel starts hidden, and action 0 toggles it.
            stickersLayout.setVisibility(View.GONE);
            LinearLayout buttonsLayout = (LinearLayout)this.findCachedView(ViewIds.buttonslayout);
            // Uses integer division. On a screen 1080 pixels wide, the column is 1080 / 8 = 135
            // and each button is 1080 / 9 = 120, so the buttons fit inside the column.
            buttonsLayout.getLayoutParams().width = AppConstant.companion.getScreenWidth() / 8;
            int buttonSize = AppConstant.companion.getScreenWidth() / 9;
            ImageView button = (ImageView)this.findCachedView(ViewIds.textBtn);
            button.getLayoutParams().width = buttonSize;
            button.getLayoutParams().height = buttonSize;
            button = (ImageView)this.findCachedView(ViewIds.stickerBtn);
            button.getLayoutParams().width = buttonSize;
            button.getLayoutParams().height = buttonSize;
            button = (ImageView)this.findCachedView(ViewIds.saveBtn);
            button.getLayoutParams().width = buttonSize;
            button.getLayoutParams().height = buttonSize;
            ((ImageView)this.findCachedView(ViewIds.stickerBtn)).setOnClickListener(new SecondActivity.ButtonClickListener(0, this));
            ((ImageView)this.findCachedView(ViewIds.textBtn)).setOnClickListener(new SecondActivity.ButtonClickListener(1, this));
            ((ImageView)this.findCachedView(ViewIds.saveBtn)).setOnClickListener(new SecondActivity.ButtonClickListener(2, this));
            ((ImageView)this.findCachedView(ViewIds.bgframe)).setOnClickListener(new SecondActivity.ButtonClickListener(3, this));
            ((RecyclerView)this.findCachedView(ViewIds.stickersRecyclerview)).setLayoutManager(new GridLayoutManager(this, 4));
            // A four-column grid of stickers, whose taps reach stickerListener through the
            // adapter.
            RecyclerView stickersRecyclerView = (RecyclerView)this.findCachedView(ViewIds.stickersRecyclerview);
            SecondActivity.StickerSelectListener listener = this.stickerListener;
            stickersRecyclerView.setAdapter(new StickerAdapter(this, listener));
            // Must run after setContentView, because it looks up the StickerView by id.
            this.setupStickerIcons();
            ((AdView)this.findCachedView(ViewIds.adView)).loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"SecondActivity-Oncreate", e.getLocalizedMessage()});
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The editor is held in landscape while the album is held in portrait.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Unlocks the StickerView on each resume, because saveImage locks it before capture
            // and leaves it locked while PhotoActivity is shown.
            StickerView stickerView = (StickerView)this.findCachedView(ViewIds.stickerview);
            stickerView.setLocked(false);
            stickerView.setConstrained(true);
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"SecondActivity - onResume", e.getLocalizedMessage()});
        }

    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // Cancelled results are ignored.
        if(resultCode == RESULT_OK) {
            try {
                // Results with other request codes are ignored. A null data or a missing TEXT
                // extra throws inside the inner try and is reported there.
                if(code != this.requestCode) {
                    return;
                }

                try {
                    Bundle b = data.getExtras();
                    CharSequence text = b.getString("TEXT");
                    int start = 0;
                    // For empty text, end is -1, the loop never runs and the subsequence below is
                    // empty.
                    int end = text.length() - 1;
                    boolean startFound = false;

                    // Trim whitespace and space characters from both ends of the text
                    while(start <= end) {
                        // The loop first moves start past leading blanks, then moves end back past
                        // trailing blanks. For "  Hi ", start goes from 0 to 2, 'H' sets
                        // startFound, end goes from 4 to 3, and 'i' breaks the loop, leaving "Hi".
                        char current = text.charAt(!startFound ? start : end);
                        // isSpaceChar also catches Unicode space characters such as the no-break
                        // space, which isWhitespace does not.
                        boolean isBlank = Character.isWhitespace(current) || Character.isSpaceChar(current);

                        if(!startFound) {
                            if(isBlank) {
                                ++start;
                            } else {
                                startFound = true;
                            }
                        } else {
                            if(!isBlank) {
                                break;
                            }

                            --end;
                        }
                    }

                    // If the text is all blank, start passes end and equals end + 1, so the result
                    // is empty.
                    String trimmed = text.subSequence(start, end + 1).toString();
                    String typefaceName = b.getString("TYPEFACE_NAME");
                    int color = b.getInt("COLOR_CODE");

                    // Looks up the font file in the assets fonts folder by the name that
                    // TextActivity returned.
                    Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/" + typefaceName);
                    // Blank input adds no sticker.
                    if(trimmed.isEmpty()) {
                        return;
                    }

                    TextSticker textSticker = new TextSticker(this);
                    textSticker.text = trimmed;
                    textSticker.textPaint.setColor(color);
                    textSticker.alignment = Layout.Alignment.ALIGN_CENTER;
                    textSticker.textPaint.setTypeface(typeface);
                    // Sizing runs only once the text, colour, alignment and typeface are all in
                    // place.
                    textSticker.resizeText();
                    ((StickerView)this.findCachedView(ViewIds.stickerview)).addSticker(textSticker);
                } catch (Exception e) {
                    (new ErrorReportTask()).execute(new String[]{"SecondActivity-onactivityresut-REQUEST_CODE_FOR_TEXT", e.getLocalizedMessage()});
                }
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"SecondActivity - onActivityResult", e.getLocalizedMessage()});
            }
        }

    }

    public final void saveImage() {
        try {
            StickerView stickerView = (StickerView)this.findCachedView(ViewIds.stickerview);
            // The StickerView is locked before the capture and stays locked until onResume or
            // setupStickerIcons unlocks it.
            stickerView.setLocked(true);
            stickerView.setConstrained(true);
            FrameLayout savingLayout = (FrameLayout)this.findCachedView(ViewIds.savinglayout);
            // The bitmap matches the size of savingLayout. A layout not yet measured has zero
            // size, so createBitmap throws and the save is only reported.
            Bitmap bitmap = Bitmap.createBitmap(savingLayout.getWidth(), savingLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            savingLayout.draw(canvas);
            // Names are timestamps to the second, so AlbumActivity's descending string order lists
            // newer saves first. Two saves in the same second share a name, and the later one
            // overwrites the earlier file.
            String timeStamp = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
            // The shared path is set before the write, so if writing fails, AppConstant still
            // points at a file that may not exist. getPhotoUri checks for that case.
            AppConstant.companion.setFilePath(AppConstant.companion.getFolderPath()+"/"+timeStamp+".jpg");
            File imagePath = new File(AppConstant.companion.getFilePath());
            FileOutputStream fos = new FileOutputStream(imagePath);
            // Writes JPEG at quality 75 out of 100. The format keeps no transparency from the
            // bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            fos.flush();
            fos.close();
            // Asks the media scanner to index the new file by its file URI.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath.getAbsolutePath())));
            // PhotoActivity opens only after the file is written and closed.
            this.startActivity(new Intent(this, PhotoActivity.class));
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"SecondActivity - save", e.getLocalizedMessage()});
        }

    }

    public final void setupStickerIcons() {
        try {
            Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
            Drawable scaleDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
            Drawable flipDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
            // Each icon pairs a drawable with a position value and an event that handles taps on
            // it.
            StickerIcon deleteIcon = new StickerIcon(closeDrawable, 0);
            deleteIcon.iconEvent = new DeleteIconEvent();
            StickerIcon scaleIcon = new StickerIcon(scaleDrawable, 3);
            scaleIcon.iconEvent = new ScaleIconEvent();
            StickerIcon flipIcon = new StickerIcon(flipDrawable, 1);
            flipIcon.iconEvent = new FlipIconEvent();
            StickerView stickerView = (StickerView)this.findCachedView(ViewIds.stickerview);
            // The list replaces the StickerView icons. onCreate calls this method once.
            stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
            stickerView.setLocked(false);
            stickerView.setConstrained(true);
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"SecondActivity - settingStickerIcons", e.getLocalizedMessage()});
        }

    }

    public interface StickerSelectListener {
        void onStickerSelected(int drawableId);
    }

    // Actions: 0 toggles the sticker panel, 1 opens the text editor, 2 saves the image, 3 handles a tap on the background
    public static final class ButtonClickListener implements View.OnClickListener {
        /**
         * Selects the branch in onClick, and values outside 0 to 3 reach the default case.
         */
        public final int action;
        /**
         * Held as Object and cast to SecondActivity in each branch, so any other target fails with
         * ClassCastException on click.
         */
        public final Object target;

        public ButtonClickListener(int action, Object target)
        {
            this.action = action;
            this.target = target;
        }

        @Override
        public final void onClick(View view) {
            RelativeLayout layout;
            SecondActivity activity;
            switch (this.action) {
                case 0:
                    // Looks up the panel through the target activity's view cache.
                    layout = (RelativeLayout)((SecondActivity)this.target).findCachedView(ViewIds.stickersLayout);
                    // Each tap toggles the panel between shown and gone.
                    if (layout.getVisibility() == View.VISIBLE) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                    }

                    return;
                case 1:
                    layout = (RelativeLayout)((SecondActivity)this.target).findCachedView(ViewIds.stickersLayout);
                    // Hides the sticker panel before TextActivity opens, so the panel is closed on
                    // return.
                    layout.setVisibility(View.GONE);
                    activity = (SecondActivity)this.target;
                    // The result comes back to onActivityResult, which accepts it only if the
                    // request code matches requestCode.
                    activity.startActivityForResult(new Intent(activity, TextActivity.class), ((SecondActivity)this.target).requestCode);
                    return;
                case 2:
                    layout = (RelativeLayout)((SecondActivity)this.target).findCachedView(ViewIds.stickersLayout);
                    // Hides the panel first, then saves the image.
                    layout.setVisibility(View.GONE);
                    ((SecondActivity)this.target).saveImage();
                    return;
                case 3:
                    activity = (SecondActivity)this.target;
                    StickerView stickerView = (StickerView)activity.findCachedView(ViewIds.stickerview);
                    // A background tap only reapplies constrained mode on the StickerView.
                    stickerView.setConstrained(true);
                    return;
                default:
                    throw null;
            }
        }
    }
}
