/*
 * Builds the text editor screen. onCreate copies the colour and font resource arrays, applies the
 * first of each to the EditText, and gives them to two horizontal RecyclerViews. Their items get
 * TextColorListener and TypefaceListener objects bound to the adapter and a position. The current
 * choice lives in selectedColor and selectedFont, which DoneClickListener reads when it builds the
 * result and finishes. Any exception during setup goes to ErrorReportTask instead of being thrown.
 */
package com.elrotor.water.fountain.photo.frames;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.ErrorReportTask;
import app.stickers.TextColorListener;
import app.stickers.TypefaceListener;
import app.stickers.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user type a text and pick its colour and font, and hands them back to SecondActivity
 * as the extras TEXT, COLOR_CODE and TYPEFACE_NAME.
 */
public final class TextActivity extends AppCompatActivity {
    public EditText textView;
    /**
     * An ARGB colour taken from text_colors and returned as COLOR_CODE.
     */
    public int selectedColor;
    /**
     * A file name inside the assets fonts folder, loaded with the "fonts/" prefix and returned as
     * TYPEFACE_NAME.
     */
    public String selectedFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.setContentView(R.layout.activity_text);
            this.textView = (EditText)this.findViewById(ViewIds.edittextForText);
            List<Integer> colors = new ArrayList<>();
            TypedArray colorArray = this.getResources().obtainTypedArray(R.array.text_colors);
            for (int i = 0; i < colorArray.length(); i++) {
                colors.add(colorArray.getColor(i, 0));
            }
            // A TypedArray must not be read after recycle, which is why the colours are copied
            // into a list first.
            colorArray.recycle();
            String[] fonts = this.getResources().getStringArray(R.array.text_fonts);
            // A fresh screen starts with the first colour and the first font.
            this.selectedColor = colors.get(0);
            // An empty font array makes this index throw, as colors.get(0) does for an empty
            // colour list. The catch then reports it and the rest of the setup is skipped.
            this.selectedFont = fonts[0];
            this.textView.setTextColor(this.selectedColor);
            // createFromAsset throws when the font asset is missing, which also ends setup through
            // the catch.
            this.textView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + this.selectedFont));

            RecyclerView colorsView = (RecyclerView)this.findViewById(ViewIds.colorsRecyclerview);
            colorsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The adapters keep the same list and array that the activity read, so a position
            // given to a listener indexes straight into them.
            colorsView.setAdapter(new TextActivity.ColorsAdapter(this, colors));
            RecyclerView fontsView = (RecyclerView)this.findViewById(ViewIds.fontsRecyclerview);
            fontsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            fontsView.setAdapter(new TextActivity.FontsAdapter(this, fonts));
            ((Button)this.findViewById(ViewIds.done)).setOnClickListener(new TextActivity.DoneClickListener(this));
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"TextActivity-onCreate", e.getLocalizedMessage()});
        }
    }

    /**
     * Returns the text exactly as typed, with no trimming, together with the current font name and
     * colour. If the user never picks anything, these are the first colour and font set in
     * onCreate.
     */
    public static final class DoneClickListener implements View.OnClickListener {
        public final TextActivity activity;

        public DoneClickListener(TextActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            Intent data = new Intent();
            data.putExtra("TEXT", this.activity.textView.getText().toString());
            data.putExtra("TYPEFACE_NAME", this.activity.selectedFont);
            data.putExtra("COLOR_CODE", this.activity.selectedColor);
            // The result must be set before finish so that the calling activity receives it.
            this.activity.setResult(RESULT_OK, data);
            this.activity.finish();
        }
    }

    /**
     * Shows one swatch per colour. getItemCount follows the list size, so an empty list shows no
     * swatches.
     */
    public static final class ColorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final TextActivity activity;
        public final List<Integer> colors;

        public ColorsAdapter(TextActivity activity, List<Integer> colors) {
            this.activity = activity;
            this.colors = colors;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
            // An empty anonymous ViewHolder is enough, because binding looks the swatch up by id
            // each time.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView swatch = (ImageView) holder.itemView.findViewById(ViewIds.color_item_imgv);
            swatch.setBackgroundColor(this.colors.get(position));
            // A recycled holder gets a new listener for its new position, which replaces the one
            // from its earlier position.
            swatch.setOnClickListener(new TextColorListener(this, position));
        }

        @Override
        public int getItemCount() {
            return this.colors.size();
        }
    }

    /**
     * Shows one sample per font, each drawn in its own typeface.
     */
    public static final class FontsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final TextActivity activity;
        public final String[] fonts;

        public FontsAdapter(TextActivity activity, String[] fonts) {
            this.activity = activity;
            this.fonts = fonts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                TextView sample = (TextView) holder.itemView.findViewById(ViewIds.fontsItemTextv);
                // The typeface is loaded from assets on every bind, and the same object is passed
                // to the listener. A missing or bad font file throws here, and the catch reports
                // it and leaves that row without a listener.
                Typeface typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + this.fonts[position]);
                sample.setTypeface(typeface);
                sample.setOnClickListener(new TypefaceListener(this, typeface, position));
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"TextActivity - FontsAdapter", e.getLocalizedMessage()});
            }
        }

        @Override
        public int getItemCount() {
            return this.fonts.length;
        }
    }
}
