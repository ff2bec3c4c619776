/*
 * Declares a Room database exposing one AppInfoDao accessor and a shared static instance.
 */
package inc.trilokia.cyvolio.adapters;

import androidx.room.RoomDatabase;

import appinfo.AppInfoDao;

public abstract class UserDatabase extends RoomDatabase {
    public abstract AppInfoDao appInfoDao();
    public static UserDatabase instance;
}
