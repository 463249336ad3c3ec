/*
 * Builds one SongInfo per res/raw resource and lists them through ListRingstoneAdapter, acting as
 * its click listener. One MediaPlayer field serves every row, and the adapter is told which
 * position is playing, or -1 for none. Tapping a row's body hands its SongInfo to OptionActivity.
 */
package com.galnoria.freeringtone.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galnoria.freeringtone.R;
import com.galnoria.freeringtone.adapter.ListRingstoneAdapter;
import com.galnoria.freeringtone.model.SongInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: lists the bundled ringtones, plays one at a time and opens the options screen
 * for a tapped row.
 */
public class MainActivity extends AppCompatActivity implements ListRingstoneAdapter.ItemClickListener {

    private List<SongInfo> mSongInfos = new ArrayList<>();
    private ListRingstoneAdapter mAdapter;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OptionActivity reads the "More ringtones" link from here.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("acc_link", getString(R.string.acc_link)).apply();
        // Each public field of R.raw is a raw resource: its name becomes the song name, and its
        // static int value, read with a null target, becomes the resource id.
        for (Field field : R.raw.class.getFields()) {
            try {
                mSongInfos.add(new SongInfo(field.getName(), field.getInt(null)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        mAdapter = new ListRingstoneAdapter(mSongInfos);
        mAdapter.setItemClickListener(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        setContentView(recyclerView);
    }

    @Override
    public void onClickPlayOrPause(SongInfo songInfo, int type, int position) {
        // type 1 plays; any other value pauses.
        if (type == 1) {
            // The previous player, playing or paused, is released first, so only one exists and
            // play always starts a song over.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(this, songInfo.getResId());
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A song ending by itself leaves no row marked.
                    mAdapter.updateData(mSongInfos, -1);
                }
            });
            mMediaPlayer.start();
            mAdapter.updateData(mSongInfos, position);
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            mAdapter.updateData(mSongInfos, -1);
        }
    }

    @Override
    public void updateProgressMedia(int songId, int progress) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onClick(SongInfo songInfo) {
        Intent intent = new Intent(this, OptionActivity.class);
        intent.putExtra("song", songInfo);
        startActivity(intent);
    }
}
