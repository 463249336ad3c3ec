/*
 * Screen of actions for one song received through the "song" intent extra: set it as ringtone,
 * notification sound or alarm, assign it to a contact, delete it, or open sharing, rating, store
 * and policy pages. onCreate loads a banner ad into the layout, wires every option row to this
 * activity's onClick, and gives the more-apps button its own listener. onClick dispatches on the
 * view id. On API 23 and up, each settings-changing action first checks the write-settings
 * permission; without it, the system grant screen opens instead. Several actions also call
 * Utils.createInterstitial through small helper methods.
 */
package com.galnoria.freeringtone.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnoria.freeringtone.R;
import com.galnoria.freeringtone.Utils;
import com.galnoria.freeringtone.model.SongInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class OptionActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mTvDefaultRingtone;
    private RelativeLayout mTvNotificationSound;
    private RelativeLayout mTvAlarmClock;
    private RelativeLayout mTvContact;
    private RelativeLayout mTvDelete;
    private RelativeLayout mTvMoreRingtones;
    private LinearLayout mTvShare;
    private LinearLayout mTvRateTheApp;
    private TextView mTvPrivacyPolicy;
    public SongInfo songInfo;
    private AdView adView;
    private TextView privacypolicy;
    Toolbar toolbar;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    ImageButton moreapps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_screen);
        // Null when the launching intent has no "song" extra; it is passed unchanged to every
        // Utils call and to ListContactActivity.
        songInfo = (SongInfo) getIntent().getSerializableExtra("song");
        AdSettings.clearTestDevices();

        // The placement id comes from a string resource. The view is attached to the container
        // before loadAd so the banner has a parent when it renders.
        adView = new AdView(this, getString(R.string.facebookbannerid), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        // Every callback is empty, so load errors, clicks and impressions are ignored and leave
        // the screen unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The up arrow this enables is handled in onOptionsItemSelected as a back press.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mTvDefaultRingtone = findViewById(R.id.default_ringtone);
        mTvNotificationSound = findViewById(R.id.notification_sound);
        mTvAlarmClock = findViewById(R.id.alarm_clock);
        mTvContact = findViewById(R.id.contact);
        mTvDelete = findViewById(R.id.delete);
        mTvMoreRingtones = findViewById(R.id.more_ringtones);
        mTvShare = findViewById(R.id.share);
        mTvRateTheApp = findViewById(R.id.rate_the_app);
        privacypolicy=findViewById(R.id.privacypolicy);
        // All these rows share this activity as listener, so onClick tells them apart only by view
        // id; a new row needs a matching case there.
        mTvDefaultRingtone.setOnClickListener(this);
        mTvNotificationSound.setOnClickListener(this);
        mTvAlarmClock.setOnClickListener(this);
        mTvContact.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvMoreRingtones.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvRateTheApp.setOnClickListener(this);
        privacypolicy.setOnClickListener(this);
        moreapps = findViewById(R.id.moreapps);

        moreapps.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                new Utils(OptionActivity.this).openMoreAppDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources when the activity is destroyed; the null check covers an
        // onCreate that failed before the ad was built.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Relies on an installed app handling ACTION_VIEW for the URL; an ActivityNotFoundException is
     * not caught here and reaches the caller.
     */
    public void openURL(String url) {
        Intent intent= new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    /**
     * Settings.System.canWrite exists only from API 23; the SDK_INT checks in each case keep older
     * devices on the branch that skips it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate_the_app:
                rateapp();
                Toast.makeText(this, "Thank You for Rating Us", Toast.LENGTH_SHORT).show();
                break;
            case R.id.default_ringtone:
                // Writing system settings on API 23 and up needs a special grant that is not a
                // runtime permission. Without it, this tap only opens the grant screen and sets
                // nothing, so the user must come back and tap again.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.canWrite(this)) {
                        Utils.setDefaultRingtone(this, songInfo);
                        Toast.makeText(this, "Ringtone set successfully", Toast.LENGTH_LONG).show();
                    }
                    else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);

                    // The "package:" URI opens the grant screen for this app alone, not the full
                    // list.
                    intent.setData(Uri.parse("package:"+getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                  }
                }
                else {
                    Utils.setDefaultRingtone(this, songInfo);
                    Toast.makeText(this, "Ringtone set successfully", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.notification_sound:
                // Runs before the permission check, so it happens whether or not the notification
                // sound is then set.
                sound();
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.canWrite(this)) {
                        Utils.setDefaultNotice(this, songInfo);
                        Toast.makeText(this, "Notification set successfully", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);

                        intent.setData(Uri.parse("package:"+getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                else {
                    Utils.setDefaultNotice(this, songInfo);
                    Toast.makeText(this, "Notification set successfully", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.alarm_clock:
                // Called ahead of the permission branch, as in the notification case.
                alarm();
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.canWrite(this)) {
                        Utils.setDefaultAlarm(this, songInfo);
                        Toast.makeText(this, "Alarm set successfully", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);

                        intent.setData(Uri.parse("package:"+getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                else {
                    Utils.setDefaultAlarm(this, songInfo);
                    Toast.makeText(this, "Alarm set successfully", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.contact:
                // Forwards the same song under the same "song" key this activity reads, so the
                // contact screen can read it the same way.
                Intent intent = new Intent(this, ListContactActivity.class);
                intent.putExtra("song", songInfo);
                startActivity(intent);
                break;
            case R.id.delete:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.canWrite(this)) {
                        Utils.deleteRingtone(this, songInfo);
                        Toast.makeText(this, "Ringtone deleted from SD card", Toast.LENGTH_LONG).show();

                    }
                    else {
                        Intent in = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);

                        in.setData(Uri.parse("package:"+getPackageName()));
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                    }
                }
                else {
                    Utils.deleteRingtone(this, songInfo);
                    Toast.makeText(this, "Ringtone deleted from SD card", Toast.LENGTH_LONG).show();
                }

                // Runs after either branch, including when only the grant screen was opened.
                delete();
                break;
            case R.id.more_ringtones:
            try {

                // The link comes from default shared preferences under "acc_link". If that key is
                // missing, the fallback text is parsed as a URI; when no app handles it, the catch
                // below shows a message.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(showMoreAppPreferences("acc_link"))));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Internet is not working!", Toast.LENGTH_LONG).show();
            }
                // Shown after the try block whatever its outcome.
                Toast.makeText(this, "Thank You for Visiting Us", Toast.LENGTH_SHORT).show();
                break;
            case R.id.share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The shared text is built from the app name resource and this package name, so it
                // always names the running build.
                shareIntent.putExtra(Intent.EXTRA_TEXT, ("Hey! Check out this " + getString(R.string.app_name) + " app! It's Awesome\nDownload the app here\nhttps://play.google.com/store/apps/details?id=" + getPackageName()));
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share App"));
                break;
            case R.id.privacypolicy:
                openURL("https://policy.example/privacy");
                break;
            default:
                break;
        }
    }

    //for rate app
    public void rateapp()
    {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        // The market scheme needs an installed store app; without one, startActivity throws and
        // the catch shows a message.
        rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app store found", Toast.LENGTH_LONG).show();
        }
    }

    //for default ring
    public void defaultring()
    {
        // Each of these helpers creates a fresh Utils for this activity and calls
        // createInterstitial on it.
        Utils utils=new Utils(OptionActivity.this);
        utils.createInterstitial(OptionActivity.this);
    }
    //for notification sound
    public void sound()
    {
        Utils utils=new Utils(OptionActivity.this);
        utils.createInterstitial(OptionActivity.this);
    }
    //for delete
    public void delete()
    {
        Utils utils=new Utils(OptionActivity.this);
        utils.createInterstitial(OptionActivity.this);

    }
    //for alarm
    public void alarm()
    {
        Utils utils=new Utils(OptionActivity.this);
        utils.createInterstitial(OptionActivity.this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Handles only request code 123 and reads only the first result entry; other
                // request codes go to the superclass.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Returns the value stored under key in the default shared preferences, or a fixed fallback
     * string when the key is absent.
     */
    private String showMoreAppPreferences(String key) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // retrieving a String value
        return preferences.getString(key, "defaultStringIfNothingFound");
    }
}
