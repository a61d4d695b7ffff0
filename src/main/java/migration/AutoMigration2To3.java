/*
 * Room runs migrate when it opens a database at version 2 and then treats it as version 3; the
 * only change is one new table.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * AppDataBase's auto-migration from version 2 to 3: version 3 adds the event_add_info table
 * (EventAddDto), created as AppDataBase_Impl.createAllTables creates it.
 */
public final class AutoMigration2To3 extends Migration {
    public AutoMigration2To3() {
        // Room matches this migration by its start and end versions.
        super(2, 3);
    }

    @Override
    public void migrate(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS lets this step pass when the table already exists. The columns and types
        // must match the version 3 schema, or Room's check after migrating fails.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `event_add_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT, `userId` TEXT, `appVersion` TEXT, `bookId` TEXT, `contentId` TEXT, `deviceBrand` TEXT, `deviceModel` TEXT, `duration` INTEGER, `episode` INTEGER, `isFree` INTEGER, `networkType` TEXT, `params` TEXT, `systemVersion` TEXT, `type` INTEGER, `timestamp` INTEGER NOT NULL)");
    }
}
