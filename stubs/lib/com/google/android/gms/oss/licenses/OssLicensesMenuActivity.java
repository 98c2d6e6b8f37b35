// Stand-in for play-services-oss-licenses (not served by a registry): a plain activity that lists
// the libraries the app is built with.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/** The list of open source libraries in the app. */
public class OssLicensesMenuActivity extends AppCompatActivity {
    /** The app's libraries, as the build names them. */
    static final String[] LIBRARIES = {
            "AndroidX (AppCompat, Core, Fragment, Lifecycle, Room, Paging, RecyclerView, ViewPager, "
                    + "SwipeRefreshLayout, ConstraintLayout)",
            "Material Components for Android",
            "Kotlin standard library",
            "Kotlin coroutines",
            "Retrofit",
            "OkHttp",
            "Gson",
            "TikXml",
            "Coil",
            "Apache Commons Text",
            "Firebase Analytics, Crashlytics and Performance Monitoring",
            "Google Play services (sign-in, Mobile Ads)",
            "MPAndroidChart",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
    }
}
