package com.elrotor.water.fountain.photo.frames;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AlbumAdapter;
import app.stickers.AppConstant;
import app.stickers.ErrorReportTask;
import app.stickers.ViewIds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class AlbumActivity extends AppCompatActivity {
    public HashMap viewCache;
    public final AlbumActivity.AlbumListener listener = new AlbumActivity.AlbumListener() {
        public void onPhotoSelected() {
            try {
                AlbumActivity.this.startActivity(new Intent(AlbumActivity.this, PhotoActivity.class));
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"AlbumActivity - photoSelected-Click", String.valueOf(e.getMessage())});
            }

        }

        public void onShareMore() {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, AlbumActivity.getShareUri(AlbumActivity.this));
                StringBuilder text = (new StringBuilder()).append("\n Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=");
                String packageName = AlbumActivity.this.getPackageName();
                text = text.append(packageName).append("\n\n");
                share.putExtra(Intent.EXTRA_TEXT, text.toString());
                share.setType("image/png");
                AlbumActivity.this.startActivity(Intent.createChooser(share, "Send to..."));
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"AlbumActivity - moreshare", String.valueOf(e.getMessage())});
            }

        }
    };

    // Static accessor used by the share listener
    public static final Uri getShareUri(AlbumActivity activity) {
        return activity.getPhotoUri();
    }

    /**
     * Looks up a view once and reuses it by id. An id that is not found stores null, so that id is
     * searched again on every call.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Returns null when the last saved file is gone, so the share intent then carries no stream.
     */
    public final Uri getPhotoUri() {
        Uri uri = null;
        File file = new File(AppConstant.companion.getFilePath());
        if (file.exists()) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                String authority = this.getString(R.string.fileprovider_authorities);
                uri = FileProvider.getUriForFile(this, authority, file);
            } else {
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

    /**
     * Lists only names ending in lowercase ".jpg"; a missing folder is created and yields an empty
     * list. On any failure the error is reported and the paths gathered so far are returned,
     * possibly unsorted.
     */
    public final ArrayList<String> loadPhotoPaths() {
        ArrayList<String> files = new ArrayList<>();

        try {
            File dir = new File(AppConstant.companion.getFolderPath());
            boolean exists = dir.exists();
            if(exists) {
                File[] dirFiles = dir.listFiles();
                if (dirFiles != null) {
                    int index = 0;

                    for(int count = dirFiles.length; index < count; ++index) {
                        File ff = dirFiles[index];
                        String path = ff.getAbsolutePath();
                        if(path.endsWith(".jpg")) {
                            files.add(ff.getAbsolutePath());
                        }
                    }
                }
            } else {
                dir.mkdirs();
            }

            // Saved files are named yyyyMMddHHmmss.jpg, so reverse string order within one folder
            // puts the newest first.
            Collections.sort(files, ReverseStringComparator.INSTANCE);
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"AlbumActivity-getPhotosFromStorage", e.getLocalizedMessage()});
        }

        return files;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.setContentView(R.layout.activity_album);
            RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.albumRecyclerview);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // The repeated lookup is served from the cache, not the view tree.
            recyclerView = (RecyclerView)this.findCachedView(ViewIds.albumRecyclerview);
            recyclerView.setAdapter(new AlbumAdapter(this, this.listener, this.loadPhotoPaths()));
            ((AdView)this.findCachedView(ViewIds.adView)).loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"AlbumActivity-onCreate", e.getLocalizedMessage()});
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"AlbumActivity - onResume", e.getLocalizedMessage()});
        }

    }

    // Sorts photo paths in descending order, newest timestamp first
    public static final class ReverseStringComparator implements Comparator {
        public static final AlbumActivity.ReverseStringComparator INSTANCE = new AlbumActivity.ReverseStringComparator();

        @Override
        public int compare(Object first, Object second) {
            String firstPath = (String)first;
            String secondPath = (String)second;
            // Arguments are swapped to reverse natural String order; a non-String element throws
            // ClassCastException.
            return secondPath.compareTo(firstPath);
        }
    }

    public interface AlbumListener {
        void onPhotoSelected();

        void onShareMore();
    }
}
