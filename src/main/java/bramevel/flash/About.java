/*
 * Shows the app's version and a set of tappable rows. The site, apps list and review rows each
 * fade and open their URL with an ACTION_VIEW intent, and the message icon reveals a WebView
 * holding a mailto link. onCreate binds the views and fills in the version, and onStart loads the
 * fade animation and attaches the click listeners. The messageOpen flag ties messageSite to
 * onBackPressed, so back first hides the WebView and only a second back finishes the activity.
 */
package bramevel.flash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.UrlExtends;

import jib.activities.MActivity;
import jib.themes.ThemesNew;

public class About extends MActivity {

    /**
     * Fade animation shared by every clickable row; it is loaded in onStart, the same place the
     * listeners that use it are attached.
     */
    Animation fondu;

    LinearLayout layoutoursite;
    LinearLayout layoutourapps;
    LinearLayout layoutreview;

    ImageView message;

    WebView messagewebview;

    TextView textVersion;
    TextView textAbout;

    String version = "";
    String packageName = "";

    /**
     * Set by messageSite and cleared by onBackPressed; true means the mail WebView is showing.
     */
    boolean messageOpen = false;

    boolean fix = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemesNew.setFullScreenPortaitActionBar(this, true, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        message = (ImageView) findViewById(R.id.message);
        messagewebview = (WebView) findViewById(R.id.messageWebview);
        textVersion = (TextView) findViewById(R.id.textVersion);
        textAbout = (TextView) findViewById(R.id.textAbout);
        layoutoursite = (LinearLayout) findViewById(R.id.layoutOurSite);
        layoutourapps = (LinearLayout) findViewById(R.id.layoutOurApps);
        layoutreview  = (LinearLayout) findViewById(R.id.layoutReview);

        // Needs textVersion, so it must stay after the findViewById calls above.
        checkversion();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate gives a fresh animation and fresh listeners on
        // every start, including when the activity comes back from the browser.
        fondu = AnimationUtils.loadAnimation(this, R.anim.fondu);
        fondu.reset();

        layoutoursite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(fondu);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://studio.example")));
            }
        });

        layoutourapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(fondu);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(UrlExtends.APPS_LINK())));
            }
        });

        layoutreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(fondu);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(UrlExtends.APP_LINK())));
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(fondu);
                messageSite();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void messageSite() {
        messageOpen = true;
        messagewebview.setVisibility(View.VISIBLE);
        // The HTML is passed inline as a string rather than as a URL, so nothing is fetched; the
        // WebView shows a single mailto link.
        messagewebview.loadData("<a href=\"mailto:contact@studio.example\">contact@studio.example</a>", "text/html", "UTF-8");
    }

    public void checkversion() {
        PackageInfo pInfo = null;

        try {
            // Flag 0 asks for no extra package details; only versionName is read from the result.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pInfo.versionName;
        packageName = String.valueOf(getApplicationContext().getPackageName());

        // With versionName 1.2 the label reads "Version: 1.2 ", trailing space included.
        textVersion.setText("Version: " + version+" ");

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back closes the mail view if it is open and keeps the activity; otherwise the activity
        // finishes.
        if (messageOpen) {
            messagewebview.setVisibility(View.GONE);
            messageOpen = false;
        } else
            finish();
    }
}
