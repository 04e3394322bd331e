/*
 * Stores scores in a SQLite file through SQLiteOpenHelper, which runs onCreate to build the score
 * table the first time the file is opened. Callers insert a row, change its score by id and read
 * it back by id. The tests treat the row with id 1 as the local score.
 */
package com.daltaro.spintowin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class Spinwin_SqlHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "spinwin.db";
    private static final String TABLE = "score";
    private Context myContext;

    public Spinwin_SqlHelper(Context context) {
        super(context, DB_NAME, null, 1);
        myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The score column is TEXT, so values come back as strings, and readers such as the tests
        // parse them to int.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, score TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean checkDataBase() {
        return myContext.getDatabasePath(DB_NAME).exists();
    }

    public void createDataBase() throws IOException {
        if (!checkDataBase()) {
            // Opening the database for writing creates the file and runs onCreate. The helper
            // keeps that handle until close().
            getWritableDatabase();
        }
    }

    public void insertData(String score) {
        ContentValues values = new ContentValues();
        values.put("score", score);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateRec(String score, String id) {
        ContentValues values = new ContentValues();
        values.put("score", score);
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{id});
    }

    public Cursor getScore(int id) {
        // The cursor holds only the score column, and it is empty when no row has that id.
        return getReadableDatabase().query(TABLE, new String[]{"score"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
    }
}
