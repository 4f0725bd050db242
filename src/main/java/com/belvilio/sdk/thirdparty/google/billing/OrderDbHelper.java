/*
 * Keeps the SDK order ids in a private SQLite table, each with the time it was added. addOrder
 * stores an id and deleteOrder removes it. Because order_id is the primary key, an id is kept at
 * most once.
 */
package com.belvilio.sdk.thirdparty.google.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK orders whose Play purchase screen was opened and has not answered yet.
 */
public class OrderDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "iab_order";

    public OrderDbHelper(Context context) {
        super(context.getApplicationContext(), "unlock_iab_order.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addOrder(String orderId) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("created", System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites an existing row for the same id, so adding an order again
        // refreshes its created time instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteOrder(String orderId) {
        getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{orderId});
    }
}
