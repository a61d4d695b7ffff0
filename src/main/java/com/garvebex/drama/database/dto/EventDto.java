/*
 * Room entity for the "event_report_info" table that also maps to JSON through Gson: time, param
 * and event_name carry @Expose and the same names in both the table and JSON.
 */
package com.garvebex.drama.database.dto;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "event_report_info",
        indices = {@Index("time")})
public class EventDto implements Serializable {
    // Excluded from Gson in both directions, so the local row id is never written to or read from
    // JSON, while Room still fills it on insert.
    @Expose(serialize = false, deserialize = false)
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "time")
    @Expose
    @SerializedName(value = "time")
    public long time;

    @ColumnInfo(name = "param")
    @Expose
    @SerializedName(value = "param")
    public String param;

    @ColumnInfo(name = "event_name")
    @Expose
    @SerializedName(value = "event_name")
    public String event_name;
}
