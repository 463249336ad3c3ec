/*
 * Turns a bundled song into a MediaStore audio item and, for the default variants, points the
 * system ringtone, notification or alarm setting at it. The three public setDefault callers differ
 * only in the flag column and RingtoneManager type they pass to setDefault. setDefault calls
 * saveRingtone, which inserts a row and then streams the raw resource into it. deleteRingtone
 * finds copies again by the name displayName builds, so saving and deleting must keep using that
 * name. openMoreAppDialog needs the Activity given to the constructor, while the static helpers do
 * not.
 */
package com.galnoria.freeringtone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.galnoria.freeringtone.model.SongInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves songs into shared storage and makes them the default sounds; shows the ads and the more
 * apps dialog.
 */
public class Utils {

    private Activity mActivity;

    public Utils(Activity activity) {
        mActivity = activity;
    }

    public static void setDefaultRingtone(Context context, SongInfo songInfo) {
        setDefault(context, songInfo, MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
    }

    public static void setDefaultNotice(Context context, SongInfo songInfo) {
        setDefault(context, songInfo, MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
    }

    public static void setDefaultAlarm(Context context, SongInfo songInfo) {
        setDefault(context, songInfo, MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
    }

    /**
     * The default changes only when a uri came back, so after a failed insert or copy the old
     * default stays. The call writes system settings, so the caller must already hold the
     * write-settings grant.
     */
    private static void setDefault(Context context, SongInfo songInfo, String kind, int type) {
        Uri uri = saveRingtone(context, songInfo, kind);
        if (uri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        }
    }

    /**
     * Copies the song's bytes into the Ringtones folder of shared storage, marked with the given
     * MediaStore kind column. Returns the saved item's uri, or null when it could not be written.
     */
    public static Uri saveRingtone(Context context, SongInfo songInfo, String kind) {
        // The row is described before insert: a name such as bell.wav, a WAV mime type, the
        // Ringtones folder, and the kind column set true so the item is listed in that category.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName(songInfo));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        values.put(kind, true);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // A null uri means MediaStore refused the row, so there is nothing to copy into.
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(songInfo.getResId());
             OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1. Only the bytes read are written,
            // so a last chunk of 3000 bytes writes 3000.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return uri;
    }

    /**
     * The name a saved copy carries in MediaStore, which adds the extension when it is missing.
     */
    private static String displayName(SongInfo songInfo) {
        // Always appends .wav, so bell is stored, and later searched for, as bell.wav.
        return songInfo.getFileName() + ".wav";
    }

    public static void deleteRingtone(Context context, SongInfo songInfo) {
        ContentResolver resolver = context.getContentResolver();
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Every match is deleted, so copies left by repeated saves all go; with no match nothing
        // happens.
        Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + " = ?", new String[]{displayName(songInfo)}, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            resolver.delete(ContentUris.withAppendedId(collection, cursor.getLong(0)), null, null);
        }
        cursor.close();
    }

    /**
     * Loads an interstitial ad and shows it as soon as it has loaded.
     */
    public void createInterstitial(Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getString(R.string.facebookinterstitialid));
        // Only onAdLoaded acts, and the listener is set before loadAd so the result reaches it; a
        // failed load shows nothing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void openMoreAppDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle("More apps")
                .setMessage("Find more ringtones and apps on the store.")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(mActivity.getString(R.string.acc_link))));
                    }
                })
                .show();
    }
}
