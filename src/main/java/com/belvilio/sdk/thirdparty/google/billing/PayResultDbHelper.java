/*
 * Queues the Play purchases still to be reported, in a SQLite table keyed by order_id.
 * insertPayResult stores one row, getPayResults reads every row back as a PayResultRequest, and
 * deletePayResult drops a row once it has been delivered. containsOrder tells whether an order is
 * already queued.
 */
package com.belvilio.sdk.thirdparty.google.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvilio.sdk.server.api.PayRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play purchases not yet handed to the platform server (pay/result), one per SDK order.
 */
public class PayResultDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "pay_result";

    private final Context context;

    public PayResultDbHelper(Context context) {
        super(context.getApplicationContext(), "unlock_pay_result.db", null, 1);
        // The application context is kept because getPayResults hands it to each PayResultRequest
        // it builds.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, sku_id TEXT, purchase_token TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertPayResult(PayRequest.PayResultRequest request) {
        ContentValues values = new ContentValues();
        values.put("order_id", request.getOrderId());
        values.put("sku_id", request.getSkuId());
        values.put("purchase_token", request.getPurchaseToken());
        // Replacing on conflict means a second result for the same order overwrites the earlier
        // sku and token, so each order keeps only one row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deletePayResult(PayRequest.PayResultRequest request) {
        getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{request.getOrderId()});
    }

    public boolean containsOrder(String orderId) {
        // order_id is the primary key, so the count is only ever 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "order_id = ?", new String[]{orderId}) > 0;
    }

    /**
     * Every stored pay result, as requests ready to send.
     */
    public List<PayRequest.PayResultRequest> getPayResults() {
        List<PayRequest.PayResultRequest> requests = new ArrayList<>();
        // getString reads columns 0, 1 and 2 in the order the projection lists them, so the two
        // must change together. try-with-resources closes the cursor even when building a request
        // throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"order_id", "sku_id", "purchase_token"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                requests.add(new PayRequest.PayResultRequest(context, cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)));
            }
        }
        return requests;
    }
}
