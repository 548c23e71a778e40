/*
 * Full-brightness screen light. The window asks for full brightness, and each tap on the light
 * image fades it, paints the background a random color from ColorsList and schedules lightTimer to
 * hide the image one second later. lightHandler and lightTimer are shared between onCreate and the
 * tap listener. Each tap cancels the pending hide before posting a new one, so only the latest
 * tap's timer fires. A tap may also show an interstitial when AdsTools allows it, and closing the
 * interstitial loads the next one.
 */
package bramevel.flash;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Random;

import jib.activities.MActivityImmersive;
import jib.ads.AdsTools;
import jib.ads.AdsToolsValues;
import jib.ads.admob.AdViewNew;
import jib.ads.admob.InterstitialNew;
import jib.ads.admob.listeners.ListenerAd;
import jib.themes.ColorsList;
import jib.themes.ThemesNew;

public class Light extends MActivityImmersive {

    ImageView background;
    ImageView light;

    ColorsList colorsList;

    Animation disparition;
    AlphaAnimation alphaTo1;
    AlphaAnimation alphaTo0;

    Random colorRandom = new Random();

    InterstitialNew interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemesNew.setNoTitleActionBar(this);
        ThemesNew.setLuminosity(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
        
        interstitial = new InterstitialNew(this, false, "ca-app-pub-0000000000000000/0000000000", new ListenerAd() {
            
            @Override
            public void onLoaded() {
                
            }
            
            @Override
            public void onClosed() {
                // Requests the next interstitial as soon as the shown one is dismissed, so a later
                // tap can show another.
                interstitial.loadNewInterstitial();
            }
            
            @Override
            public void onClicked() {
                
            }
        });

        // Zero duration with fill-after turns these alpha animations into an instant jump to fully
        // visible or fully hidden that stays in place after they end.
        alphaTo1 = new AlphaAnimation(0.0f, 1.0f);
        alphaTo1.setDuration(0);
        alphaTo1.setFillAfter(true);

        alphaTo0 = new AlphaAnimation(1.0f, 0.0f);
        alphaTo0.setDuration(0);
        alphaTo0.setFillAfter(true);

        colorsList = new ColorsList(this);

        adView = new AdViewNew(this).createAdView(getString(R.string.ad_id_bottom), R.id.AdView);

        disparition = AnimationUtils.loadAnimation(this, R.anim.disparition);
        disparition.reset();

        background = (ImageView) findViewById(R.id.background);
        light = (ImageView) findViewById(R.id.light);

        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                light.startAnimation(alphaTo1);
                light.startAnimation(disparition);
                background.setBackgroundColor(getResources().getColor(colorsList.getRandomColorResourceId()));
                // A pending hide from an earlier tap or from the start is dropped for this one.
                lightHandler.removeCallbacks(lightTimer);
                // Example: taps at 0 ms and 600 ms leave a single hide, at 1600 ms.
                lightHandler.postDelayed(lightTimer, 1000);
                if (AdsTools.canDisplayInterstitial(Light.this, AdsToolsValues.getInstance(Light.this).getInterstitialFrequence()))
                    interstitial.showInterstitial();
            }
        });

        // Without any tap, the image is hidden three seconds after creation.
        lightHandler.postDelayed(lightTimer, 3000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on each resume, so the bars are hidden again whenever the activity returns to
        // the front.
        ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
    }

    /**
     * Created with the activity on the main thread, so lightTimer runs there and may touch the
     * view. Field initializers run before onCreate, so both objects exist when onCreate posts to
     * them.
     */
    private Handler lightHandler = new Handler();
    private Runnable lightTimer = new Runnable() {
        public void run() {
            light.startAnimation(alphaTo0);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
