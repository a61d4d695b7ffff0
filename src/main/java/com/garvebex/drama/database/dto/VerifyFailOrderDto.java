/*
 * Room entity for the "verify_order" table, keyed by orderNo, holding an order's product, external
 * order number, order type and receipt; every column is also exposed to Gson under the same name
 * as its column.
 */
package com.garvebex.drama.database.dto;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "verify_order", indices = {})
public class VerifyFailOrderDto implements Serializable {

    // Manual, non-null primary key: a second row with the same orderNo collides with the first, so
    // the DAO's conflict strategy decides what happens.
    @NonNull
    @ColumnInfo(name = "orderNo")
    @SerializedName(value = "orderNo")
    @Expose
    @PrimaryKey
    public String orderNo;

    @ColumnInfo(name = "googleProduct")
    @SerializedName(value = "googleProduct")
    @Expose
    public String googleProduct;

    @ColumnInfo(name = "outOrderNo")
    @SerializedName(value = "outOrderNo")
    @Expose
    public String outOrderNo;

    @ColumnInfo(name = "orderType")
    @SerializedName(value = "orderType")
    @Expose
    public Integer orderType;

    @ColumnInfo(name = "receipt")
    @SerializedName(value = "receipt")
    @Expose
    public String receipt;
}
