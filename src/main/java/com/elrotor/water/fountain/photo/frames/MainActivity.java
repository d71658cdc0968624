/*
 * The launch screen first puts shared values into AppConstant.companion for the other screens: the
 * screen size, a preferences handle, the app's pictures folder path and the more-apps list from
 * loadApps. It then shows the layout, whose two buttons open the editor or the album through
 * ButtonClickListener. It also shows a horizontal list whose selections go through
 * AppSelectListenerImpl to a market intent. Any exception during setup is reported, and the screen
 * keeps only the steps completed before it.
 */
package com.elrotor.water.fountain.photo.frames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AppAdapter;
import app.stickers.AppConstant;
import app.stickers.AppInfo;
import app.stickers.ErrorReportTask;
import app.stickers.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Shared values that the other screens read from AppConstant are set before any opens.
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // AlbumAdapter reads this width to size its thumbnails.
            AppConstant.companion.setScreenWidth(metrics.widthPixels);
            AppConstant.companion.setScreenHeight(metrics.heightPixels);
            // Private preferences file named after the package.
            SharedPreferences pref = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
            // apply writes in the background; the values are visible in this object at once.
            pref.edit().putString("appname", this.getString(R.string.app_name))
                    .putString("version", this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName)
                    .apply();
            AppConstant.companion.setPref(pref);
            // App-specific pictures directory; mkdirs creates it if missing and does nothing if it
            // exists.
            File folder = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            folder.mkdirs();
            AppConstant.companion.setFolderPath(folder.getAbsolutePath());
            AppConstant.companion.setApps(this.loadApps());

            // Set only after the shared values, so an exception above also skips the layout and
            // buttons.
            this.setContentView(R.layout.activity_main);
            ((Button)this.findViewById(ViewIds.startBtn)).setOnClickListener(new MainActivity.ButtonClickListener(0, this));
            ((Button)this.findViewById(ViewIds.albumBtn)).setOnClickListener(new MainActivity.ButtonClickListener(1, this));
            RecyclerView recyclerView = (RecyclerView)this.findViewById(ViewIds.apps1RecyclerView);
            // Horizontal and not reversed, so the first app shows at the start.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // AppSelectListenerImpl gives the adapter openApp, which has this activity launch the
            // market intent.
            recyclerView.setAdapter(new AppAdapter(this, new MainActivity.AppSelectListenerImpl(this)));
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"MainActivity-onCreate", e.getLocalizedMessage()});
        }
    }

    /**
     * The more-apps list, read from the arrays in res/values/apps.xml.
     */
    public final List<AppInfo> loadApps() {
        // Entries are matched by index, so app_packages and app_icons need at least as many items
        // as app_names.
        List<AppInfo> apps = new ArrayList<>();
        String[] names = this.getResources().getStringArray(R.array.app_names);
        String[] packages = this.getResources().getStringArray(R.array.app_packages);
        // A TypedArray is needed to read resource ids from the icon array.
        TypedArray icons = this.getResources().obtainTypedArray(R.array.app_icons);
        for (int i = 0; i < names.length; i++) {
            // getResourceId gives 0 for an entry that is not a resource.
            apps.add(new AppInfo(names[i], packages[i], icons.getResourceId(i, 0)));
        }
        // Returns the TypedArray to the framework once all icons are read.
        icons.recycle();
        return apps;
    }

    public interface AppSelectListener {
        void openApp(AppInfo app);
    }

    public static final class AppSelectListenerImpl implements AppSelectListener {
        public final MainActivity activity;

        public AppSelectListenerImpl(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void openApp(AppInfo app) {
            try {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)));
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"MainActivity - openApp", e.getLocalizedMessage()});
            }
        }
    }

    // Actions: 0 opens the editor, 1 opens the album
    public static final class ButtonClickListener implements View.OnClickListener {
        public final int action;
        public final MainActivity activity;

        public ButtonClickListener(int action, MainActivity activity) {
            this.action = action;
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Code 0 opens StartActivity; any other code opens AlbumActivity.
            Class target = this.action == 0 ? StartActivity.class : AlbumActivity.class;
            this.activity.startActivity(new Intent(this.activity, target));
        }
    }
}
