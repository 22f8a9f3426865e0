/*
 * Stand-in for the phone's media store: a ContentProvider for the authority "media" over SQLite,
 * holding the videos' rows. The start and the tests register it and insert the videos into it, as
 * a phone's media scanner would; the app's manifest doesn't name it. A delete removes each matched
 * row's file from disk along with the row, as a phone's media store does. It also answers scan
 * requests (ACTION_MEDIA_SCANNER_SCAN_FILE on a file: path) as the phone's scanner does: a path
 * whose file is gone loses its row, and an existing file with no row gets one.
 */
package phone;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteDatabase db;
    private final BroadcastReceiver scanner = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scan(new File(intent.getData().getPath()));
        }
    };

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.Video.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Video.Media.DATA + " TEXT UNIQUE, "
                + MediaStore.Video.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Video.Media.SIZE + " INTEGER, "
                + MediaStore.Video.Media.DURATION + " INTEGER)");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(scanner, filter);
        return true;
    }

    /** A file's row: its path, name and size from the file system, and the given duration. */
    public static ContentValues row(File file, int duration) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Video.Media.SIZE, file.length());
        row.put(MediaStore.Video.Media.DURATION, duration);
        return row;
    }

    /** A gone file loses its row; an existing one gets a row unless its path, UNIQUE, has one. */
    private void scan(File file) {
        if (!file.exists()) {
            db.delete(TABLE, MediaStore.Video.Media.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
        } else {
            db.insertWithOnConflict(TABLE, null, row(file, 0), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor matched = db.query(TABLE, new String[]{MediaStore.Video.Media.DATA}, selection,
                selectionArgs, null, null, null);
        while (matched.moveToNext()) {
            new File(matched.getString(0)).delete();
        }
        matched.close();
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public void shutdown() {
        getContext().unregisterReceiver(scanner);
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }
}
