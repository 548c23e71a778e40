/*
 * Main flashlight screen, driving the camera light through App.getFlashLight in three modes. These
 * are steady on/off from the main button, a stroboscope whose strobeTimer toggles the light every
 * time milliseconds, and an SOS message played through MorseTable callbacks that switch the light
 * and beep. The flags lightIsOn, stroboscopeOn and sosLaunched are shared by all click handlers.
 * Each start method first calls the stop methods so only one mode runs, and the stop methods reset
 * the light, the main button image and the timers. gifTimer blinks the strobe icon once a second
 * while no mode runs, and the strobe period and seek bar maximum are loaded from the "Settings"
 * preferences in onCreate and written back on back press.
 */
package bramevel.flash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.App;
import app.UrlExtends;

import jib.activities.main.MMainActivityImmersive;
import jib.ads.admob.AdViewNew;
import jib.ads.admob.InterstitialNew;
import jib.sounds.Beep;
import jib.themes.OnClickListenerNew;
import jib.themes.ThemesNew;
import jib.utils.MyLog;

import bramevel.flash.objects.AlertBoxExtends;

public class MainActivity extends MMainActivityImmersive {

    ImageView stroboscope;
    ImageView strobe;
    ImageView custom;
    ImageView decibel;
    ImageView light;
    ImageView settings;

    ImageView onoff;
    ImageView sos;

    LinearLayout layoutstroboscope2;

    AudioManager audioManager;

    AlertBoxExtends alertBox;

    SeekBar stroboscopeLevel;

    Toast toast = null;

    InterstitialNew interstitial;

    /**
     * cameraHandler runs strobeTimer and gifHandler runs gifTimer; both are created on the main
     * thread, so their runnables may touch views and the flashlight there.
     */
    private Handler cameraHandler = new Handler();
    private Handler gifHandler = new Handler();
    private Handler sosHandler = new Handler();

    /**
     * Tracks which strobe icon is showing; gifTimer reads it to pick the opposite one.
     */
    boolean gif = false;
    boolean sosLaunched = false;
    /**
     * Phase of the strobe: true means the next strobeTimer tick turns the light on.
     */
    boolean stroboscopeAlternate = false;
    boolean lightIsOn = false;
    boolean lockPortraitMode = false;
    boolean stroboscopeOn = false;

    /**
     * Strobe half-period in milliseconds and the seek bar's maximum; both are overwritten from
     * preferences in onCreate and then follow the seek bar.
     */
    int time = 300;
    int max = 500;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one requestPermission uses for the camera. A denial, or a cancelled
            // request with empty arrays, changes nothing.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the app relaunches its own launch activity and ends the process,
                    // so the next start runs onCreate and the flashlight setup in a fresh process
                    // with the camera permission already held.
                    Intent LaunchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(LaunchIntent);
                    System.exit(0);
                }
                break;
            }

        }
    }


    public void requestPermission(){
        // Asks only when the camera permission is missing; the answer arrives in
        // onRequestPermissionsResult with code 1.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private Runnable strobeTimer = new Runnable() {
        public void run() {

            // Each tick flips the light and reposts itself, so one full on-off cycle lasts 2 ×
            // time; with time 300 the light is on for 300 ms and off for 300 ms.
            if (stroboscopeAlternate) {
                lightOn(true);
                stroboscopeAlternate = false;
            } else {
                lightOn(false);
                stroboscopeAlternate = true;
            }

            // time is read again on every tick, so moving the seek bar changes the rate from the
            // next tick on; a time of 0 reposts with no delay.
            cameraHandler.postDelayed(this, time);
        }
    };

    private Runnable gifTimer = new Runnable() {
        public void run() {

            if (gif) {
                strobeImageOn(false);
            } else {
                strobeImageOn(true);
            }

            // Repeats every second until stopTimers removes it.
            gifHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemesNew.setNoTitleActionBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Requested before any flashlight use; if it is granted, onRequestPermissionsResult
        // restarts the app.
        requestPermission();

        alertBox = new AlertBoxExtends(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        adView = new AdViewNew(this).createAdView(getString(R.string.ad_id_bottom), R.id.AdView);

        interstitial = new InterstitialNew(this, false, "ca-app-pub-0000000000000000/0000000000");

        alertBox.firstReview();
        checkUpdateAndDisplayAlertBox(null);

        // Must run before the seek bar is set up below, which reads time and max.
        getStroboscopeTimeAndMax();

        onoff  = (ImageView) findViewById(R.id.buttononoff);
        custom = (ImageView) findViewById(R.id.custom);

        strobe = (ImageView) findViewById(R.id.strobe);
        decibel = (ImageView) findViewById(R.id.decibel);
        settings = (ImageView) findViewById(R.id.settings);
        sos = (ImageView) findViewById(R.id.sos);
        light = (ImageView) findViewById(R.id.light);

        layoutstroboscope2 = (LinearLayout) findViewById(R.id.layoutstroboscope2);

        stroboscope = (ImageView) findViewById(R.id.stroboscope);

        stroboscopeLevel = (SeekBar) findViewById(R.id.seekbar);

        // setMax must come before setProgress: the seek bar's default maximum is 100, so a stored
        // time such as 300 would otherwise be clamped.
        stroboscopeLevel.setMax(max);
        stroboscopeLevel.setProgress(time);

        // Starts the icon blink at once; starting a strobe or SOS removes it, and stopStroboscope
        // restarts it.
        gifHandler.postDelayed(gifTimer,0);

        if(!App.getFlashLight(this).flashAvailable){
            alertBox.flashNotAvailable();

        } else {

            // AUTOSTART defaults to true, so the light turns on at launch unless false has been
            // stored.
            lightIsOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("AUTOSTART", true);
            buttonOn(lightIsOn);
            lightOn(lightIsOn);

        }
        onoff.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                // A running strobe or SOS takes priority and the button stops it; only when
                // neither runs does it toggle the steady light, using lightIsOn as reported by the
                // flashlight.
                if (stroboscopeOn) {
                    stopStroboscope();
                    buttonOn(false);
                } else {
                    if (sosLaunched) {
                        stopSos();
                        buttonOn(false);
                    } else {
                        buttonOn(!lightIsOn);
                        lightOn(!lightIsOn);
                    }
                }

            }
        });

        light.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View view) {
                super.fade(view);
                LightScreen();
            }
        });


        custom.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                alertBox.alertSetMaxStroboscopeTime(new AlertBoxExtends.ListenerSetMaxTime() {
                    @Override
                    public void setMax(int max) {
                        // Shrinking the max below the current progress makes the SeekBar clamp its
                        // progress to the new max.
                        stroboscopeLevel.setMax(max);
                        MainActivity.this.max = max;

                        Toast.makeText(getApplicationContext(), "Max: " + String.valueOf(max).trim(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        stroboscope.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                if (stroboscopeOn) {
                    stopStroboscope();
                } else {
                    startStroboscope();
                }
            }
        });

        strobe.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                if (!stroboscopeOn) {
                    startStroboscope();
                } else {
                    stopStroboscope();
                }
            }
        });

        sos.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                if (sosLaunched) {
                    stopSos();
                } else {
                    startSos();

                }
            }
        });

        // The slider's value is the strobe half-period in ms; onStopTrackingTouch shows it as a
        // toast such as "250ms".
        stroboscopeLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                alertBox.toastSimple(time + "ms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int time, boolean fromUser) {
                // Written on every change whatever fromUser is, so programmatic changes update
                // time as well.
                MainActivity.this.time = time;
            }
        });

        decibel.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View view) {
                super.fade(view);
                Decibel();
            }
        });

        settings.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View view) {
                super.fade(view);
                startActivity(new Intent(MainActivity.this, Settings.class));
            }
        });

    }

    /**
     * Get stroboscope time & max from shared preferences
     */
    public void getStroboscopeTimeAndMax() {
        // The defaults 300 and 500 apply until saveStroboscopeTimeAndMax has stored values.
        time = getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("TIME", 300);
        max = getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("MAX", 500);
    }

    /**
     * Save stroboscope time & max in shared preferences
     */
    public void saveStroboscopeTimeAndMax(){
        // commit writes synchronously, so the values are stored before the leave-app alert is
        // shown.
        getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("TIME", time).putInt("MAX", max).commit();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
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

        // Stops both modes and all timers before the flashlight is released, so no queued tick
        // runs after destroyFlashLight.
        stopSos();

        stopStroboscope();

        stopTimers();

        App.destroyFlashLight(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void messageMorse(String s) {

        MorseTable.messageMorse(s, new MorseTable.ListenerMorse() {

            @Override
            public void onCharacter(Character letter, int duration) {
            }

            @Override
            public void onUnit(Character letter, int duration) {
                // Each Morse unit beeps for the duration MorseTable gives the letter and turns the
                // light on; every pause callback turns it off again.
                Beep.beep(MorseTable.duration(letter), 5);
                
                lightOn(true);
            }

            @Override
            public void onPauseBetweenCharacter(Character letter, int duration) {
                lightOn(false);
            }

            @Override
            public void onPauseBetweenUnits(Character letter, int duration) {
                lightOn(false);
            }

            @Override
            public void onPauseBetweenWord(String word, int duration) {
                lightOn(false);
            }
            
        });
    }

    /**
     * Call functions to start stroboscope & change (UI) things
     */
    private void startStroboscope(){
        // Stopping both modes first means only the new strobe runs. stopStroboscope reposts
        // gifTimer and the stopTimers inside stopSos then removes it, so the strobe icon holds
        // still during the strobe.
        stopStroboscope();
        stopSos();

        stroboscopeOn = true;
        strobeImageOn(true);
        buttonStrobOn(true);

        layoutstroboscope2.setVisibility(View.VISIBLE); // Display timer for stroboscope
        findViewById(R.id.viewSameSizeSeekbarLayout).setVisibility(View.GONE); // Hide same size view

        stroboscope.setImageResource(R.drawable.toggleon);

        // The first tick follows stroboscopeAlternate, which is not reset here, so the on-off
        // phase carries on from the last strobe.
        cameraHandler.postDelayed(strobeTimer, 0);
    }

    /**
     * Call functions to stop stroboscope & change (UI) things
     */
    private void stopStroboscope(){
        // Called by startStroboscope, startSos, LightScreen and onDestroy as well as by the
        // buttons, so it resets the light, the button image and the timers whatever mode is
        // active.
        stroboscopeOn = false;

        lightOn(false);
        buttonOn(false);
        stopTimers();
        gifHandler.postDelayed(gifTimer, 0);
        layoutstroboscope2.setVisibility(View.GONE); // Hide timer for stroboscope
        findViewById(R.id.viewSameSizeSeekbarLayout).setVisibility(View.VISIBLE); // Show same size view

        stroboscope.setImageResource(R.drawable.toggleoff);
    }

    /**
     * Call functions to start SOS & change (UI) things
     */
    private void startSos(){
        // stopStroboscope reposts gifTimer, so stopTimers runs again after it to keep the icon
        // blink off while SOS plays.
        stopSos();
        stopStroboscope();
        stopTimers();

        sosLaunched = true;
        // Plays the word through MorseTable; stopTimers halts it through
        // MorseTable.stopMessageMorse.
        messageMorse("SOS");

        // Set after the stop calls, which reset the button image to off.
        onoff.setImageResource(R.drawable.buttonsos);
    }

    /**
     * Call functions to stop SOS & change (UI) things
     */
    private void stopSos(){
        sosLaunched = false;

        lightOn(false);
        buttonOn(false);
        stopTimers();

        onoff.setImageResource(R.drawable.buttonoff);
    }

    /**
     * Select correct image of stroboscope depending on gif value
     *
     * @param gifOn  image needed (if true, turn on)
     */
    public void strobeImageOn(boolean gifOn) {
        if (gifOn) {
            strobe.setImageResource(R.drawable.strobeon);
        } else {
            strobe.setImageResource(R.drawable.strobeoff);
        }

        gif = gifOn;
    }

    /**
     * Turn light on or off depending on on variable. Also set lightIsOn
     *
     * @param on to know if light turn on or off
     */
    private void lightOn(boolean on) {
        // Stores what light(on) returns rather than on itself, so lightIsOn follows the
        // flashlight's reported state.
        lightIsOn = App.getFlashLight(this).light(on);
    }

    /**
     * Select correct image of the main button depending on stroboscopeOn
     *
     * @param stroboscopeLauched  image needed (if true, turn on)
     */
    private void buttonStrobOn(boolean stroboscopeLauched) {
        if (stroboscopeLauched) {
            onoff.setImageResource(R.drawable.buttonstroboon);
        } else {
            onoff.setImageResource(R.drawable.buttonoff);

            // Only the off branch writes stroboscopeOn; startStroboscope sets the flag itself
            // before calling with true.
            stroboscopeOn = stroboscopeLauched;
        }
    }

    /**
     * Select correct image of the main button depending on lightIsOn
     *
     * @param on  image needed (if true, turn on)
     */
    private void buttonOn(boolean on) {
        MyLog.debug("buttonOn on="+on+" time;"+System.currentTimeMillis());
        if (on) {
            onoff.setImageResource(R.drawable.buttonon);
        } else {
            onoff.setImageResource(R.drawable.buttonoff);
        }
    }

    /**
     * Stop gif and stroboscope timers, beep and morse message
     */
    private void stopTimers(){
        // Removing a runnable that is not queued has no effect, so stopTimers can run several
        // times in a row, as the start methods do.
        try { gifHandler.removeCallbacks(gifTimer);  } catch (Exception e) {}
        try { cameraHandler.removeCallbacks(strobeTimer); } catch (Exception e) {}
        Beep.stopBeep();
        MorseTable.stopMessageMorse();
    }

    /**
     * Call when click on Decibel logo
     */
    private void Decibel() {
        // Opens the store page for UrlExtends.PACKAGE_NAME through an ACTION_VIEW intent.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(UrlExtends.MARKET_APP(UrlExtends.PACKAGE_NAME))));
    }


    /**
     * Stop strobe & start light activity
     */
    private void LightScreen() {
        // Stops the strobe so its timer does not keep toggling the camera light while the
        // screen-light activity is in front.
        stopStroboscope();
        startActivity(new Intent(MainActivity.this, Light.class));
    }

    @Override
    public void onBackPressed() {
        // Back never calls super or finish here; it schedules an interstitial with 700, saves the
        // strobe settings and shows the leave-app alert.
        interstitial.displayInterstitialTimer(700);
        saveStroboscopeTimeAndMax();
        alertBox.alertWhenLeaveApp();
    }

}
