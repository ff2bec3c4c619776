/*
 * Declares a Room database with three DAO accessors and hands out one process-wide instance, built
 * on first use under a class lock with double-checked locking over the volatile field.
 */
package inc.trilokia.cyvolio.core.db;

import androidx.room.RoomDatabase;

import android.content.Context;

import app.support2.GameDao;
import app.support2.MultiTypeHelper;
import app.support2.ProfileLink;

import app.util2.AppUtils;

public abstract class CoreDatabase extends RoomDatabase {
	public static volatile CoreDatabase instance;

	public abstract GameDao processDao();
	public abstract MultiTypeHelper profileDao();
	public abstract ProfileLink sessionDao();

	public static CoreDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (CoreDatabase.class) {
				if (instance == null) {
					// The application context is used rather than the caller's, and main-thread
					// queries are allowed on this database.
					instance = (CoreDatabase) AppUtils.createDatabaseBuilder(context.getApplicationContext(), CoreDatabase.class, "glt-core").allowMainThreadQueries().build();
				}
			}
		}
		return instance;
	}
}
