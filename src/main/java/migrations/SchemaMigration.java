/*
 * Gives Room the schema and lifecycle hooks for one of three databases, chosen by the selector
 * field: the background-work schema (seven tables), a one-table app-info schema, or a three-table
 * schema of games, profiles and sessions. RoomOpenHelper calls createAllTables and onCreate for a
 * new file, onPreMigrate and dropAllTables around upgrades, onValidateSchema to compare the file
 * with the expected tables, and onOpen once the connection is ready. Each hook switches on the
 * selector, so a new schema needs a matching branch in every method. The only shared state is the
 * RoomDatabase instance, which the reflection helpers at the end read and update.
 */
package migrations;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.work.impl.WorkDatabase_Impl;

import inc.trilokia.cyvolio.adapters.UserDatabase_Impl;
import inc.trilokia.cyvolio.core.db.CoreDatabase_Impl;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Every override uses the same switch shape (0, 1, default), so the three schemas stay side by
 * side; a selector other than 0 or 1 falls into the games/profiles/sessions branch rather than
 * failing.
 */
public final class SchemaMigration extends RoomOpenHelper.Delegate {
  // Selects the database served: 0 = WorkDatabase, 1 = UserDatabase, otherwise CoreDatabase.
  public final int version;
  /**
   * Receives the connection, invalidation tracker setup and callback lookups in onOpen; branch 0
   * casts it to WorkDatabase_Impl, so that branch needs an instance of that type.
   */
  public final RoomDatabase database;


    /**
     * The selector and the Room schema version are separate values here: this constructor fixes
     * the schema version at 1 for any selector, so version only picks which table set is built and
     * checked.
     */
    public SchemaMigration(RoomDatabase database, int version) {
        // The argument to the Delegate constructor is the schema version RoomOpenHelper compares
        // with the file's stored version when deciding whether to migrate.
        super(1);
        this.version = version;
        this.database = database;
    }

    /**
     * Shortcut for the work database: selector 0 and schema version 12, with the typed parameter
     * guaranteeing the cast in branch 0 succeeds.
     */
    public SchemaMigration(WorkDatabase_Impl db) {
        super(12);
        this.version = 0;
        this.database = db;
    }


	
  /**
   * Runs only on a file that has no schema yet; each statement is CREATE ... IF NOT EXISTS, so
   * running it again over existing tables leaves them and their rows unchanged.
   */
  @Override
  public final void createAllTables(SupportSQLiteDatabase _db) {
      // The branch chosen here must agree with the one taken in onValidateSchema, otherwise the
      // freshly created tables would fail validation on the next open.
      switch(this.version){
          case 0:{
              // Dependency names WorkSpec in its foreign keys before WorkSpec exists; SQLite
              // accepts this because foreign keys are resolved when rows change, not when the
              // table is created.
              _db.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
              _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
              // The NOT NULL markers and column types in this statement are repeated as
              // TableInfo.Column entries in onValidateSchema; editing one without the other makes
              // validation report a mismatch.
              _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
              _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
              _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
              _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
              _db.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
              _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
              // room_master_table holds the identity hash Room uses to confirm that the file was
              // built from this schema definition.
              _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
              // INSERT OR REPLACE on the fixed key 42 keeps exactly one identity row, overwriting
              // an earlier hash rather than adding a second row; the literal has to change
              // whenever this branch's tables change.
              _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
              return;
          }
          case 1:{
              // AUTOINCREMENT on id means SQLite never reuses a deleted row's id; the validation
              // entry for id records only INTEGER, NOT NULL and primary-key position 1.
              _db.execSQL("CREATE TABLE IF NOT EXISTS `AppInfoRoom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_name` TEXT, `package_name` TEXT, `app_position` INTEGER NOT NULL, `app_installed_version` TEXT, `app_Installed_build_number` INTEGER NOT NULL, `app_latest_version` TEXT, `app_latest_build_number` INTEGER NOT NULL)");
              _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
              // Same single-row identity write as branch 0, with this schema's own hash literal.
              _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '90c797ccb3eca57e8ddce05a7e67e871')");
              return;
          }
          default:{
              // package_name is the sole primary key of both games and profiles, so each package
              // has at most one row in each table.
              _db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`package_name` TEXT NOT NULL, `label` TEXT, `added_manually` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `added_at` INTEGER NOT NULL, `last_played` INTEGER NOT NULL, `play_count` INTEGER NOT NULL, `total_play_ms` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
              _db.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`package_name` TEXT NOT NULL, `use_global` INTEGER NOT NULL, `settings` TEXT, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
              // The package_name index on sessions is declared separately below and checked in
              // onValidateSchema with an explicit ascending order.
              _db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `started_at` INTEGER NOT NULL, `ended_at` INTEGER NOT NULL, `tweaks_applied` INTEGER NOT NULL, `tweaks_failed` INTEGER NOT NULL, `profile_snapshot` TEXT)");
              _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sessions_package_name` ON `sessions` (`package_name`)");
              _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
              // Same single-row identity write as the other branches, with this schema's hash
              // literal.
              _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7de8ed8e6e19e00d814c1d9b667c318')");
              return;
          }
      }
  }

  /**
   * Runs after createAllTables on a newly created file; the branches differ only in how they walk
   * the callback list.
   */
  @Override
  public final void onCreate(SupportSQLiteDatabase _db) {
      switch(this.version){
          case 0:{
              // Precondition: with selector 0 the stored database has to be a WorkDatabase_Impl,
              // otherwise this cast throws ClassCastException.
              WorkDatabase_Impl workdb = (WorkDatabase_Impl) this.database;
              List<RoomDatabase.Callback> callbacks = callbacksOf(workdb);
              // callbacksOf returns whatever the field holds, which can be null when no callbacks
              // were registered, so the loop is skipped in that case.
              if (callbacks != null) {
                  int size = callbacks.size();

                  // size is read once before the loop, yet each pass fetches the list again
                  // through reflection and indexes into it.
                  for(int i = 0; i < size; ++i) {
                      RoomDatabase.Callback callback = callbacksOf(workdb).get(i);
                      // Each entry is only dereferenced, so a null element raises
                      // NullPointerException; no Callback hook is invoked during creation.
                      callback.getClass();
                  }
              }          return;
          }
          case 1:{
              List<RoomDatabase.Callback> callbacks = callbacksOf(this.database);
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                      callback.getClass();
                  }
              }          
              return;
          }
          default:{
              List<RoomDatabase.Callback> callbacks = callbacksOf(this.database);
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                      callback.getClass();
                  }
              }          
              return;
          }
      }
  }

  /**
   * Runs each time the file is opened, after any creation or migration; the work branch differs
   * from the other two only by turning on foreign keys.
   */
  @Override
  public final void onOpen(SupportSQLiteDatabase _db) {
      switch(this.version){
          case 0:{
              WorkDatabase_Impl workdb = (WorkDatabase_Impl) this.database;
              // The open connection is stored on the database object before anything else, so the
              // invalidation tracker setup and the callbacks that follow run against a database
              // that already holds it.
              setDatabase(workdb, _db);
              _db.execSQL("PRAGMA foreign_keys = ON");
              // Invoked with the same connection after it has been stored, through the reflective
              // helper below.
              initInvalidationTracker(this.database, _db);
              List<RoomDatabase.Callback> callbacks = callbacksOf(this.database);
              if (callbacks != null) {
                  int size = callbacks.size();

                  for(int i = 0; i < size; ++i) {
                      RoomDatabase.Callback callback = callbacksOf(this.database).get(i);
                      callback.getClass();
                      callback.onOpen(_db);
                  }
              }          return;
          }
          case 1:{
              List<RoomDatabase.Callback> callbacks;
              setDatabase(this.database, _db);
              initInvalidationTracker(this.database, _db);
              callbacks = callbacksOf(this.database);
              if (callbacks != null) {
                  for(Iterator iterator = callbacks.iterator(); iterator.hasNext(); ) {
                      RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                      // Unlike branch 0, entries are not dereferenced first; a null entry still
                      // throws here, on the onOpen call.
                      callback.onOpen(_db);
                  }
              }          return;
          }
          default:{
              List<RoomDatabase.Callback> callbacks;
              setDatabase(this.database, _db);
              initInvalidationTracker(this.database, _db);
              callbacks = callbacksOf(this.database);
              if (callbacks != null) {
                  for(Iterator iterator = callbacks.iterator(); iterator.hasNext(); ) {
                      RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                      callback.onOpen(_db);
                  }
              }          return;
          }
      }
  }

  /**
   * Called before migrations run; all three branches do the same thing, so the switch only keeps
   * the shape shared by the other hooks.
   */
  @Override
  public final void onPreMigrate(SupportSQLiteDatabase _db) {
      switch(this.version){
          case 0:{
              // DBUtil.dropFtsSyncTriggers removes Room's full-text-search sync triggers ahead of
              // migration; none of the schemas here declares an FTS table, so on these files there
              // is normally nothing to drop.
              DBUtil.dropFtsSyncTriggers(_db);
              return;
          }
          case 1:{
              DBUtil.dropFtsSyncTriggers(_db);
              return;
          }
          default:{
              DBUtil.dropFtsSyncTriggers(_db);
              return;
          }
      }
  }

  /**
   * Used when Room falls back to a destructive migration; it drops only this schema's data tables
   * and leaves room_master_table, which createAllTables later rewrites with INSERT OR REPLACE.
   */
  @Override
  public final void dropAllTables(SupportSQLiteDatabase _db) {
      switch(this.version){
          case 0:{
              // DROP TABLE IF EXISTS tolerates tables that were never created, and SQLite removes
              // each table's indexes along with it, so no separate DROP INDEX is needed.
              _db.execSQL("DROP TABLE IF EXISTS `Dependency`");
              _db.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
              _db.execSQL("DROP TABLE IF EXISTS `WorkTag`");
              _db.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
              _db.execSQL("DROP TABLE IF EXISTS `WorkName`");
              _db.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
              _db.execSQL("DROP TABLE IF EXISTS `Preference`");
              // Same cast precondition as in onCreate: selector 0 requires a WorkDatabase_Impl.
              WorkDatabase_Impl workdb = (WorkDatabase_Impl) this.database;
              List<RoomDatabase.Callback> callbacks = callbacksOf(workdb);
              if (callbacks != null) {
                  int size = callbacks.size();

                  for(int i = 0; i < size; ++i) {
                      RoomDatabase.Callback callback = callbacksOf(workdb).get(i);
                      callback.getClass();
                  }
              }          return;
          }
          case 1:{
              // Only one table belongs to this schema; the callback walk afterwards mirrors
              // onCreate.
              _db.execSQL("DROP TABLE IF EXISTS `AppInfoRoom`");
              List<RoomDatabase.Callback> callbacks = callbacksOf(this.database);
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                      callback.getClass();
                  }
              }          return;
          }
          default:{
              // The index on sessions goes with the sessions table, so three statements clear this
              // whole schema.
              _db.execSQL("DROP TABLE IF EXISTS `games`");
              _db.execSQL("DROP TABLE IF EXISTS `profiles`");
              _db.execSQL("DROP TABLE IF EXISTS `sessions`");
              List<RoomDatabase.Callback> callbacks = callbacksOf(this.database);
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                      callback.getClass();
                  }
              }          return;
          }
      }
  }

  /**
   * Builds the expected TableInfo for each table, reads the actual one from the file with
   * TableInfo.read and returns a failed result at the first table that differs; a success result
   * is returned only after every table of the branch matched.
   */
  @Override
  public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
      switch(this.version){
          case 0:{
              // The integer given to each HashMap or HashSet is only an initial capacity; the
              // entries added afterwards define what is expected.
              HashMap _columnsDependency = new HashMap(2);
              // Column arguments are name, declared type, not-null, position in the primary key (0
              // for none), default value and origin; here work_spec_id is key position 1 and
              // prerequisite_id position 2, matching PRIMARY KEY(work_spec_id, prerequisite_id).
              _columnsDependency.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
              _columnsDependency.put("prerequisite_id", new TableInfo.Column("prerequisite_id", "TEXT", true, 2, null, 1));
              HashSet _foreignKeysDependency = new HashSet(2);
              // Each foreign key lists the parent table, the ON DELETE and ON UPDATE actions, then
              // child and parent columns; both of Dependency's keys point at WorkSpec.id with
              // CASCADE, matching the CREATE statement.
              _foreignKeysDependency.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              _foreignKeysDependency.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
              HashSet _indicesDependency = new HashSet(2);
              _indicesDependency.add(new TableInfo.Index("index_Dependency_work_spec_id", false, Arrays.asList("work_spec_id")));
              _indicesDependency.add(new TableInfo.Index("index_Dependency_prerequisite_id", false, Arrays.asList("prerequisite_id")));
              // TableInfo equality covers the table name, columns, foreign keys and indices, so
              // any mismatch in these sets fails the check.
              TableInfo _infoDependency = new TableInfo("Dependency", _columnsDependency, _foreignKeysDependency, _indicesDependency);
              TableInfo _existingDependency = TableInfo.read(_db, "Dependency");
              if (!_infoDependency.equals(_existingDependency)) {
                  // The message names the table and its entity class and prints the expected and
                  // found definitions, so the exact differing column or key is visible in the
                  // failure.
                  return new RoomOpenHelper.ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + _infoDependency + "\n Found:\n" + _existingDependency);
              }
              // WorkSpec has 25 columns: only id is in the primary key, and
              // input_merger_class_name, required_network_type and content_uri_triggers are the
              // only nullable ones, matching the CREATE statement.
              HashMap _columnsWorkSpec = new HashMap(25);
              _columnsWorkSpec.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
              _columnsWorkSpec.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("worker_class_name", new TableInfo.Column("worker_class_name", "TEXT", true, 0, null, 1));
              _columnsWorkSpec.put("input_merger_class_name", new TableInfo.Column("input_merger_class_name", "TEXT", false, 0, null, 1));
              _columnsWorkSpec.put("input", new TableInfo.Column("input", "BLOB", true, 0, null, 1));
              _columnsWorkSpec.put("output", new TableInfo.Column("output", "BLOB", true, 0, null, 1));
              _columnsWorkSpec.put("initial_delay", new TableInfo.Column("initial_delay", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("interval_duration", new TableInfo.Column("interval_duration", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("flex_duration", new TableInfo.Column("flex_duration", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("run_attempt_count", new TableInfo.Column("run_attempt_count", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("backoff_policy", new TableInfo.Column("backoff_policy", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("backoff_delay_duration", new TableInfo.Column("backoff_delay_duration", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("period_start_time", new TableInfo.Column("period_start_time", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("minimum_retention_duration", new TableInfo.Column("minimum_retention_duration", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("schedule_requested_at", new TableInfo.Column("schedule_requested_at", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("run_in_foreground", new TableInfo.Column("run_in_foreground", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("out_of_quota_policy", new TableInfo.Column("out_of_quota_policy", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("required_network_type", new TableInfo.Column("required_network_type", "INTEGER", false, 0, null, 1));
              _columnsWorkSpec.put("requires_charging", new TableInfo.Column("requires_charging", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("requires_device_idle", new TableInfo.Column("requires_device_idle", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("requires_battery_not_low", new TableInfo.Column("requires_battery_not_low", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("requires_storage_not_low", new TableInfo.Column("requires_storage_not_low", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("trigger_content_update_delay", new TableInfo.Column("trigger_content_update_delay", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("trigger_max_content_delay", new TableInfo.Column("trigger_max_content_delay", "INTEGER", true, 0, null, 1));
              _columnsWorkSpec.put("content_uri_triggers", new TableInfo.Column("content_uri_triggers", "BLOB", false, 0, null, 1));
              // WorkSpec is the parent of the other work tables and declares no foreign keys of
              // its own, so its expected set is empty.
              HashSet _foreignKeysWorkSpec = new HashSet(0);
              HashSet _indicesWorkSpec = new HashSet(2);
              _indicesWorkSpec.add(new TableInfo.Index("index_WorkSpec_schedule_requested_at", false, Arrays.asList("schedule_requested_at")));
              _indicesWorkSpec.add(new TableInfo.Index("index_WorkSpec_period_start_time", false, Arrays.asList("period_start_time")));
              TableInfo _infoWorkSpec = new TableInfo("WorkSpec", _columnsWorkSpec, _foreignKeysWorkSpec, _indicesWorkSpec);
              TableInfo _existingWorkSpec = TableInfo.read(_db, "WorkSpec");
              if (!_infoWorkSpec.equals(_existingWorkSpec)) {
                  return new RoomOpenHelper.ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + _infoWorkSpec + "\n Found:\n" + _existingWorkSpec);
              }
              HashMap _columnsWorkTag = new HashMap(2);
              _columnsWorkTag.put("tag", new TableInfo.Column("tag", "TEXT", true, 1, null, 1));
              _columnsWorkTag.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
              HashSet _foreignKeysWorkTag = new HashSet(1);
              _foreignKeysWorkTag.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesWorkTag = new HashSet(1);
              _indicesWorkTag.add(new TableInfo.Index("index_WorkTag_work_spec_id", false, Arrays.asList("work_spec_id")));
              TableInfo _infoWorkTag = new TableInfo("WorkTag", _columnsWorkTag, _foreignKeysWorkTag, _indicesWorkTag);
              TableInfo _existingWorkTag = TableInfo.read(_db, "WorkTag");
              if (!_infoWorkTag.equals(_existingWorkTag)) {
                  return new RoomOpenHelper.ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + _infoWorkTag + "\n Found:\n" + _existingWorkTag);
              }
              HashMap _columnsSystemIdInfo = new HashMap(2);
              _columnsSystemIdInfo.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
              _columnsSystemIdInfo.put("system_id", new TableInfo.Column("system_id", "INTEGER", true, 0, null, 1));
              HashSet _foreignKeysSystemIdInfo = new HashSet(1);
              _foreignKeysSystemIdInfo.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesSystemIdInfo = new HashSet(0);
              TableInfo _infoSystemIdInfo = new TableInfo("SystemIdInfo", _columnsSystemIdInfo, _foreignKeysSystemIdInfo, _indicesSystemIdInfo);
              TableInfo _existingSystemIdInfo = TableInfo.read(_db, "SystemIdInfo");
              if (!_infoSystemIdInfo.equals(_existingSystemIdInfo)) {
                  return new RoomOpenHelper.ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + _infoSystemIdInfo + "\n Found:\n" + _existingSystemIdInfo);
              }
              HashMap _columnsWorkName = new HashMap(2);
              _columnsWorkName.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
              _columnsWorkName.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
              HashSet _foreignKeysWorkName = new HashSet(1);
              _foreignKeysWorkName.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesWorkName = new HashSet(1);
              _indicesWorkName.add(new TableInfo.Index("index_WorkName_work_spec_id", false, Arrays.asList("work_spec_id")));
              TableInfo _infoWorkName = new TableInfo("WorkName", _columnsWorkName, _foreignKeysWorkName, _indicesWorkName);
              TableInfo _existingWorkName = TableInfo.read(_db, "WorkName");
              if (!_infoWorkName.equals(_existingWorkName)) {
                  return new RoomOpenHelper.ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + _infoWorkName + "\n Found:\n" + _existingWorkName);
              }
              HashMap _columnsWorkProgress = new HashMap(2);
              _columnsWorkProgress.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
              _columnsWorkProgress.put("progress", new TableInfo.Column("progress", "BLOB", true, 0, null, 1));
              HashSet _foreignKeysWorkProgress = new HashSet(1);
              _foreignKeysWorkProgress.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesWorkProgress = new HashSet(0);
              TableInfo _infoWorkProgress = new TableInfo("WorkProgress", _columnsWorkProgress, _foreignKeysWorkProgress, _indicesWorkProgress);
              TableInfo _existingWorkProgress = TableInfo.read(_db, "WorkProgress");
              if (!_infoWorkProgress.equals(_existingWorkProgress)) {
                  return new RoomOpenHelper.ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + _infoWorkProgress + "\n Found:\n" + _existingWorkProgress);
              }
              HashMap _columnsPreference = new HashMap(2);
              _columnsPreference.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
              _columnsPreference.put("long_value", new TableInfo.Column("long_value", "INTEGER", false, 0, null, 1));
              HashSet _foreignKeysPreference = new HashSet(0);
              HashSet _indicesPreference = new HashSet(0);
              TableInfo _infoPreference = new TableInfo("Preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
              TableInfo _existingPreference = TableInfo.read(_db, "Preference");
              if (!_infoPreference.equals(_existingPreference)) {
                  // Preference is the last table checked in this branch; reaching the line after
                  // this check means all seven work tables matched.
                  return new RoomOpenHelper.ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + _infoPreference + "\n Found:\n" + _existingPreference);
              }          return new RoomOpenHelper.ValidationResult(true, null);
          }
          case 1:{
              // AppInfoRoom has eight columns; app_Installed_build_number keeps its capital I, and
              // the name must be spelled identically here and in the CREATE statement.
              HashMap _columnsAppInfoRoom = new HashMap(8);
              // id is the whole primary key (position 1); AUTOINCREMENT is not part of the column
              // description.
              _columnsAppInfoRoom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
              _columnsAppInfoRoom.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, 1));
              _columnsAppInfoRoom.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
              _columnsAppInfoRoom.put("app_position", new TableInfo.Column("app_position", "INTEGER", true, 0, null, 1));
              _columnsAppInfoRoom.put("app_installed_version", new TableInfo.Column("app_installed_version", "TEXT", false, 0, null, 1));
              _columnsAppInfoRoom.put("app_Installed_build_number", new TableInfo.Column("app_Installed_build_number", "INTEGER", true, 0, null, 1));
              _columnsAppInfoRoom.put("app_latest_version", new TableInfo.Column("app_latest_version", "TEXT", false, 0, null, 1));
              _columnsAppInfoRoom.put("app_latest_build_number", new TableInfo.Column("app_latest_build_number", "INTEGER", true, 0, null, 1));
              HashSet _foreignKeysAppInfoRoom = new HashSet(0);
              HashSet _indicesAppInfoRoom = new HashSet(0);
              TableInfo _infoAppInfoRoom = new TableInfo("AppInfoRoom", _columnsAppInfoRoom, _foreignKeysAppInfoRoom, _indicesAppInfoRoom);
              TableInfo _existingAppInfoRoom = TableInfo.read(_db, "AppInfoRoom");
              if (!_infoAppInfoRoom.equals(_existingAppInfoRoom)) {
                  // A single table, so this branch either fails here or returns success.
                  return new RoomOpenHelper.ValidationResult(false, "AppInfoRoom(inc.trilokia.cyvolio.adapters.model.AppInfoRoom).\n Expected:\n" + _infoAppInfoRoom + "\n Found:\n" + _existingAppInfoRoom);
              }          return new RoomOpenHelper.ValidationResult(true, null);
          }
          default:{
              // games carries one primary key, package_name, and no indices or foreign keys.
              HashMap _columnsGames = new HashMap(8);
              _columnsGames.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
              _columnsGames.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
              _columnsGames.put("added_manually", new TableInfo.Column("added_manually", "INTEGER", true, 0, null, 1));
              _columnsGames.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
              _columnsGames.put("added_at", new TableInfo.Column("added_at", "INTEGER", true, 0, null, 1));
              _columnsGames.put("last_played", new TableInfo.Column("last_played", "INTEGER", true, 0, null, 1));
              _columnsGames.put("play_count", new TableInfo.Column("play_count", "INTEGER", true, 0, null, 1));
              _columnsGames.put("total_play_ms", new TableInfo.Column("total_play_ms", "INTEGER", true, 0, null, 1));
              HashSet _foreignKeysGames = new HashSet(0);
              HashSet _indicesGames = new HashSet(0);
              TableInfo _infoGames = new TableInfo("games", _columnsGames, _foreignKeysGames, _indicesGames);
              // Tables are checked in the order games, profiles, sessions, so a file with several
              // differing tables reports only the first one found.
              TableInfo _existingGames = TableInfo.read(_db, "games");
              if (!_infoGames.equals(_existingGames)) {
                  return new RoomOpenHelper.ValidationResult(false, "games(inc.trilokia.cyvolio.core.db.GameEntity).\n Expected:\n" + _infoGames + "\n Found:\n" + _existingGames);
              }
              HashMap _columnsProfiles = new HashMap(4);
              _columnsProfiles.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
              _columnsProfiles.put("use_global", new TableInfo.Column("use_global", "INTEGER", true, 0, null, 1));
              _columnsProfiles.put("settings", new TableInfo.Column("settings", "TEXT", false, 0, null, 1));
              _columnsProfiles.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
              HashSet _foreignKeysProfiles = new HashSet(0);
              HashSet _indicesProfiles = new HashSet(0);
              TableInfo _infoProfiles = new TableInfo("profiles", _columnsProfiles, _foreignKeysProfiles, _indicesProfiles);
              TableInfo _existingProfiles = TableInfo.read(_db, "profiles");
              if (!_infoProfiles.equals(_existingProfiles)) {
                  return new RoomOpenHelper.ValidationResult(false, "profiles(inc.trilokia.cyvolio.core.db.ProfileEntity).\n Expected:\n" + _infoProfiles + "\n Found:\n" + _existingProfiles);
              }
              // sessions id is the integer primary key; package_name is nullable here, unlike in
              // games and profiles.
              HashMap _columnsSessions = new HashMap(7);
              _columnsSessions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
              _columnsSessions.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
              _columnsSessions.put("started_at", new TableInfo.Column("started_at", "INTEGER", true, 0, null, 1));
              _columnsSessions.put("ended_at", new TableInfo.Column("ended_at", "INTEGER", true, 0, null, 1));
              _columnsSessions.put("tweaks_applied", new TableInfo.Column("tweaks_applied", "INTEGER", true, 0, null, 1));
              _columnsSessions.put("tweaks_failed", new TableInfo.Column("tweaks_failed", "INTEGER", true, 0, null, 1));
              _columnsSessions.put("profile_snapshot", new TableInfo.Column("profile_snapshot", "TEXT", false, 0, null, 1));
              HashSet _foreignKeysSessions = new HashSet(0);
              HashSet _indicesSessions = new HashSet(1);
              // This index passes an explicit ascending order list, unlike the index entries in
              // the work branch.
              _indicesSessions.add(new TableInfo.Index("index_sessions_package_name", false, Arrays.asList("package_name"), Arrays.asList("ASC")));
              TableInfo _infoSessions = new TableInfo("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions);
              TableInfo _existingSessions = TableInfo.read(_db, "sessions");
              // The last check of the default branch; passing it means all three tables matched.
              if (!_infoSessions.equals(_existingSessions)) {
                  return new RoomOpenHelper.ValidationResult(false, "sessions(inc.trilokia.cyvolio.core.db.SessionEntity).\n Expected:\n" + _infoSessions + "\n Found:\n" + _existingSessions);
              }          return new RoomOpenHelper.ValidationResult(true, null);
          }
      }
  }

  /** The database's callbacks (RoomDatabase.mCallbacks is protected, so it is read reflectively). */
  @SuppressWarnings("unchecked")
  private static List<RoomDatabase.Callback> callbacksOf(RoomDatabase db) {
      // Any reflective failure is rethrown unchecked, so a RoomDatabase without this field fails
      // on the first hook that needs the callbacks.
      try {
          // The lookup is on RoomDatabase.class rather than the runtime subclass because
          // getDeclaredField only sees fields declared on that exact class.
          java.lang.reflect.Field f = RoomDatabase.class.getDeclaredField("mCallbacks");
          f.setAccessible(true);
          // The value is returned as stored, so null comes back when the field holds null; every
          // caller checks for that before iterating.
          return (List<RoomDatabase.Callback>) f.get(db);
      } catch (ReflectiveOperationException e) {
          // Wrapping keeps the hook signatures free of checked exceptions while keeping the
          // original cause.
          throw new IllegalStateException(e);
      }
  }

  /** Stores the open connection on the database (RoomDatabase.mDatabase is protected). */
  private static void setDatabase(RoomDatabase db, SupportSQLiteDatabase _db) {
      try {
          // Looked up on RoomDatabase.class for the same reason as in callbacksOf; the field is
          // resolved again on every call.
          java.lang.reflect.Field f = RoomDatabase.class.getDeclaredField("mDatabase");
          f.setAccessible(true);
          // Replaces whatever connection was stored before with the one RoomOpenHelper is opening.
          f.set(db, _db);
      } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
      }
  }

  /** Runs RoomDatabase.internalInitInvalidationTracker (protected) on the connection. */
  private static void initInvalidationTracker(RoomDatabase db, SupportSQLiteDatabase _db) {
      try {
          // The method is looked up with its exact parameter type, so it must take a single
          // SupportSQLiteDatabase.
          java.lang.reflect.Method m = RoomDatabase.class.getDeclaredMethod("internalInitInvalidationTracker", SupportSQLiteDatabase.class);
          m.setAccessible(true);
          // Exceptions thrown by the invoked method reach here wrapped in
          // InvocationTargetException, a ReflectiveOperationException, and so are rethrown below
          // like lookup failures.
          m.invoke(db, _db);
      } catch (ReflectiveOperationException e) {
          // Callers in onOpen do not catch this, so a failure to set up the tracker aborts the
          // open.
          throw new IllegalStateException(e);
      }
  }
}
