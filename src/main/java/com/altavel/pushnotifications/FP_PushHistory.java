/*
 * Keeps a local SQLite log of received pushes in one history table keyed by mid. The GCM service
 * inserts rows; other callers mark rows read, delete them, or read back the newest twenty as a
 * JSON array string. Each method obtains its database through SQLiteOpenHelper, so callers close
 * the helper when done, as the GCM service does with try-with-resources.
 */
package com.altavel.pushnotifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FP_PushHistory extends SQLiteOpenHelper
{
    FP_PushHistory(Context context)
    {
        super(context, "fp_push_history.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        // Column order matters, because getLastTwentyMessages reads the columns by index 0 to 3.
        db.execSQL("CREATE TABLE history (mid TEXT, message TEXT, read INTEGER DEFAULT 0, time INTEGER)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    void addNotification(String mid, String message)
    {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("message", message);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("history", null, values);
    }

    void updateNotificationRead(String mid)
    {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Every row with this mid is updated, so duplicate mids are all marked read; an unknown
        // mid changes nothing.
        getWritableDatabase().update("history", values, "mid = ?", new String[] { mid });
    }

    void deleteNotification(String mid)
    {
        getWritableDatabase().delete("history", "mid = ?", new String[] { mid });
    }

    String getLastTwentyMessages()
    {
        JSONArray messages = new JSONArray();
        // rowid DESC with limit 20 returns the newest rows first; for example, after inserts m0 to
        // m20 it returns m20 down to m1.
        try (Cursor c = getReadableDatabase().query("history", null, null, null, null, null, "rowid DESC", "20"))
        {
            while (c.moveToNext())
                messages.put(new JSONObject()
                        .put("mid", c.getString(0))
                        .put("message", c.getString(1))
                        .put("read", c.getInt(2) == 1)
                        .put("time", c.getLong(3)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages.toString();
    }
}
