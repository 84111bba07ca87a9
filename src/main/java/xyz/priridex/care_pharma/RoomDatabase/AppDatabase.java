/*
 * Room database at schema version 1 holding only the Item cart table, reached through itemDao.
 */
package xyz.priridex.care_pharma.RoomDatabase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Item.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ItemDao itemDao();
}
