/*
 * Robolectric tests for the options screen, each opened with the intent that a tap on the bell row
 * really produces. They cover the toolbar and banner, the three default-sound buttons, the
 * write-settings redirect and deleting the saved copy. They also cover the store, share and policy
 * links, and giving a contact the song through ListContactActivity. Saved copies are checked by
 * comparing their bytes with the android.resource uri of R.raw.bell.
 */
package com.galnoria.freeringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.ads.AdView;
import com.galnoria.freeringtone.activity.ListContactActivity;
import com.galnoria.freeringtone.activity.OptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    /** Starts the app, taps the "bell" row and opens the options screen the app asked for. */
    private static OptionActivity openOptions() throws Exception {
        Intent intent = MainActivityTest.tapRow(MainActivityTest.startApp(), 1);
        return Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the tap started nothing; each call consumes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static byte[] read(ContentResolver resolver, Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void toolbarUpGoesBackAndBannerIsShown() throws Exception {
        OptionActivity activity = openOptions();
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The banner container's first child must be an AdView, even though the stub serves
        // nothing.
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // android.R.id.home is the up arrow's item, and handling it must finish the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setsTheSongAsRingtoneNotificationAndAlarm() throws Exception {
        OptionActivity activity = openOptions();
        byte[] song = read(activity.getContentResolver(), Uri.parse("android.resource://com.galnoria.freeringtone/" + R.raw.bell));
        int[][] options = {{R.id.default_ringtone, RingtoneManager.TYPE_RINGTONE},
                {R.id.notification_sound, RingtoneManager.TYPE_NOTIFICATION}, {R.id.alarm_clock, RingtoneManager.TYPE_ALARM}};
        for (int[] option : options) {
            tap(activity, option[0]);
            // Each button must set the system default for its own type to a copy whose bytes equal
            // the song's.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, option[1]);
            assertArrayEquals(song, read(activity.getContentResolver(), uri));
        }
    }

    @Test
    public void withoutWriteSettingsGrantOpensTheSettingsPage() throws Exception {
        OptionActivity activity = openOptions();
        // Denies this app the write-settings app-op, so a tap must open the settings page for this
        // package and leave the default ringtone null.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent intent = tap(activity, R.id.default_ringtone);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:com.galnoria.freeringtone", intent.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void deleteRemovesTheSavedSong() throws Exception {
        OptionActivity activity = openOptions();
        // Setting a ringtone first makes sure a bell.wav item exists to delete.
        tap(activity, R.id.default_ringtone);
        tap(activity, R.id.delete);
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DISPLAY_NAME + " = ?", new String[]{"bell.wav"}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void moreRingtonesAndMoreAppsOpenTheStoreLink() throws Exception {
        OptionActivity activity = openOptions();
        String link = activity.getString(R.string.acc_link);
        // More ringtones opens the link directly; more apps first shows a dialog whose Open button
        // opens the same link.
        assertEquals(link, tap(activity, R.id.more_ringtones).getDataString());
        tap(activity, R.id.moreapps);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's main-looper work finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareRateAndPrivacyPolicyOpenTheirPages() throws Exception {
        OptionActivity activity = openOptions();
        // The share tap starts a chooser, and the share intent itself is its EXTRA_INTENT.
        Intent share = tap(activity, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galnoria.freeringtone"));
        assertEquals("market://details?id=com.galnoria.freeringtone", tap(activity, R.id.rate_the_app).getDataString());
        assertEquals("https://policy.example/privacy", tap(activity, R.id.privacypolicy).getDataString());
        // From here on, an intent that no activity can handle throws ActivityNotFoundException.
        // Nothing is registered for the store link, so the last click passes only if rating copes
        // with that.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate_the_app).performClick();
    }

    @Test
    public void tappedContactGetsTheSongAsRingtone() throws Exception {
        OptionActivity options = openOptions();
        Intent intent = tap(options, R.id.contact);
        // Granted before setup, so onCreate goes straight to showContacts without asking.
        shadowOf(options.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Contacts._ID, Contacts.DISPLAY_NAME));
        contacts.setResults(new Object[][]{{7L, "Ada"}, {9L, "Bob"}});
        ActivityController<ListContactActivity> controller = Robolectric.buildActivity(ListContactActivity.class, intent);
        // get builds the activity without running onCreate, leaving room to install the fake
        // contacts cursor that onCreate queries.
        ListContactActivity activity = controller.get();
        shadowOf(activity.getContentResolver()).setCursor(Contacts.CONTENT_URI, contacts);
        controller.setup();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Bob's row carries id 9, so the update must target contact 9.
        shadowOf((ListView) content.getChildAt(0)).clickFirstItemContainingText("Bob");
        ShadowContentResolver.UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, 9), update.getUri());
        // The stored custom ringtone uri must lead to a copy with the bell resource's bytes.
        Uri ringtone = Uri.parse(update.getContentValues().getAsString(Contacts.CUSTOM_RINGTONE));
        Uri song = Uri.parse("android.resource://com.galnoria.freeringtone/" + R.raw.bell);
        assertArrayEquals(read(activity.getContentResolver(), song),
                read(activity.getContentResolver(), ringtone));
        // The screen closes after one assignment.
        assertTrue(activity.isFinishing());
    }
}
