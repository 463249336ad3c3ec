/*
 * Takes the song from the "song" extra and, once contact read and write access are both granted,
 * lists every contact by name. A tap saves a new ringtone copy through Utils.saveRingtone, stores
 * that item's uri as the tapped contact's custom ringtone and closes the screen. Until both grants
 * arrive no adapter is set, so the list stays empty.
 */
package com.galnoria.freeringtone.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.galnoria.freeringtone.Utils;
import com.galnoria.freeringtone.model.SongInfo;

/**
 * Lists the contacts; a tap on one makes the song its ringtone.
 */
public class ListContactActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public static final int MY_PERMISSIONS_REQUEST_CONTACTS = 124;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private SongInfo songInfo;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songInfo = (SongInfo) getIntent().getSerializableExtra("song");
        mListView = new ListView(this);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        // If either permission is missing, both are requested together, and the list is filled
        // only from the result callback.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, MY_PERMISSIONS_REQUEST_CONTACTS);
        } else {
            showContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, an empty result from a cancelled request or another request code falls through
        // and leaves the list empty.
        if (requestCode == MY_PERMISSIONS_REQUEST_CONTACTS && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showContacts() {
        // _ID serves twice: SimpleCursorAdapter needs an _id column, and its value is the id that
        // onItemClick receives.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
        mListView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap inserts a fresh copy of the song, even if one was saved before.
        Uri uri = Utils.saveRingtone(this, songInfo, MediaStore.Audio.Media.IS_RINGTONE);
        if (uri == null) {
            Toast.makeText(this, "Ringtone could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
        // id is the tapped contact's _id, e.g. 9 for Bob in the tests, and appending it gives that
        // contact's uri.
        getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
                values, null, null);
        Toast.makeText(this, "Contact ringtone set successfully", Toast.LENGTH_LONG).show();
        finish();
    }
}
