/*
 * Robolectric tests that start the app through its launcher intent and check three things: the
 * ringtone rows, one-at-a-time playback with pause and the reset when a song ends, and the intent
 * a row tap sends. OptionActivityTest reuses startApp, row and tapRow to reach the options screen
 * the same way.
 */
package com.galnoria.freeringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnoria.freeringtone.activity.MainActivity;
import com.galnoria.freeringtone.activity.OptionActivity;
import com.galnoria.freeringtone.model.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does, through the manifest's launcher intent. */
    static Activity startApp() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the launcher from the manifest lets the first test also check that
        // MainActivity is the screen it opens. setup runs the lifecycle up to visible, so the rows
        // are laid out.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static View row(Activity activity, int position) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The RecyclerView must be the content view's only child, as MainActivity sets it, and
        // getChildAt counts only laid-out rows.
        return ((RecyclerView) content.getChildAt(0)).getChildAt(position);
    }

    @Test
    public void startListsTheBundledRingtones() throws Exception {
        Activity activity = startApp();
        assertEquals(MainActivity.class, activity.getClass());
        assertEquals("beep", ((TextView) row(activity, 0).findViewById(R.id.txtSongName)).getText().toString());
        assertEquals("chime", ((TextView) row(activity, 2).findViewById(R.id.txtSongName)).getText().toString());
    }

    @Test
    public void playsOneRingtoneAtATimeAndPauses() throws Exception {
        // Every source reports a length of 1000 ms with no preparation delay, so players start at
        // once and end after one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = startApp();
        row(activity, 0).findViewById(R.id.btnPlayPause).performClick();
        MediaPlayer first = player(activity);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        row(activity, 1).findViewById(R.id.btnPlayPause).performClick();
        // Runs pending main-thread work before checking that the first player was released.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.btnPlayPause).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.btnPause).getVisibility());

        row(activity, 1).findViewById(R.id.btnPause).performClick();
        // Pause keeps the same player object, now PAUSED.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(activity)).getState());

        row(activity, 2).findViewById(R.id.btnPlayPause).performClick();
        // 1100 ms passes the 1000 ms length, so completion fires and row 2 shows its play button
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.btnPlayPause).getVisibility());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.btnPause).getVisibility());
    }

    private static MediaPlayer player(Activity activity) throws Exception {
        // MainActivity has no getter, so the private field is read by reflection.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    /** Taps the row's body and returns the intent the app started for it. */
    static Intent tapRow(Activity activity, int position) {
        // getNextStartedActivity returns the started intent and removes it from the queue.
        row(activity, position).findViewById(R.id.LinearLayout1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingARowOpensItsOptions() throws Exception {
        Intent intent = tapRow(startApp(), 1);
        assertEquals(OptionActivity.class.getName(), intent.getComponent().getClassName());
        SongInfo song = (SongInfo) intent.getSerializableExtra("song");
        assertNotNull(song);
        // Row 1 is bell, and its id must equal R.raw.bell, as read by MainActivity's reflection
        // loop.
        assertEquals("bell", song.getFileName());
        assertEquals(R.raw.bell, song.getResId());
    }
}
