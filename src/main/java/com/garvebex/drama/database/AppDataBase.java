/*
 * Room database with three entity tables at schema version 3, held in one static instance. init
 * must run once with a Context before getInstance is called; until then getInstance returns null.
 * The three abstract getters supply the DAOs and are implemented in AppDataBase_Impl.
 */
package com.garvebex.drama.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.database.dao.EventAddDao;
import app.database.dao.EventReportDao;
import app.database.dao.VerifyFailOrderDao;

import com.garvebex.drama.database.dto.EventAddDto;
import com.garvebex.drama.database.dto.EventDto;
import com.garvebex.drama.database.dto.VerifyFailOrderDto;

/**
 * Version 1 to 2 uses the hand-written MIGRATION_1_2 and 2 to 3 the automatic migration; when no
 * migration path exists, fallbackToDestructiveMigration drops and recreates the tables, losing
 * their rows.
 */
@Database(entities = {EventDto.class, VerifyFailOrderDto.class, EventAddDto.class}, version = 3, autoMigrations = {
        @AutoMigration(from = 2, to = 3)
})
public abstract class AppDataBase extends RoomDatabase {

    public static AppDataBase instance;

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Builds verify_order with orderNo as the non-null primary key and four nullable
            // columns, the same shape AppDataBase_Impl checks when it validates that table.
            database.execSQL("CREATE TABLE IF NOT EXISTS verify_order ('orderNo' TEXT NOT NULL PRIMARY KEY, 'orderType' INTEGER, 'outOrderNo' TEXT, 'googleProduct' TEXT,'receipt' TEXT)");
        }
    };

    public static AppDataBase getInstance() {
        return instance;
    }

    // Synchronized so that concurrent first calls build only one database; any later call returns
    // early and its Context is ignored.
    public synchronized static void init(Context context) {
        if (instance != null) {
            return;
        }
        instance =
                Room.databaseBuilder(context, AppDataBase.class, "yueapp_client.db")
                        .addMigrations(MIGRATION_1_2)
                        .fallbackToDestructiveMigration()
                        .build();
    }

    public abstract EventReportDao getEventReportDao();

    //订单验证表
    public abstract VerifyFailOrderDao getEventAddDao();

    public abstract EventAddDao getVerifyOrderDao();

}
