package migrations;

import B0.o_2;
import B0.p_2;
import B0.q_2;

import H0.c_2;

import D0.a_2;
import D0.b_2;
import D0.d_2;
import D0.e_2;

import Y0.g;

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
 * One delegate serves three databases. The selector field picks which schema every method creates,
 * checks, drops or opens; any value other than 0 or 1 falls into the CoreDatabase branch.
 */
public final class SchemaMigration extends p_2 {
  // Selects the database served: 0 = WorkDatabase, 1 = UserDatabase, otherwise CoreDatabase.
  public final int version;
  /**
   * Its concrete type must match the selector: WorkDatabase_Impl for 0, UserDatabase_Impl for 1,
   * CoreDatabase_Impl otherwise. h, i and b cast it and throw ClassCastException on a mismatch; a,
   * j and k never cast, so a wrong pairing only shows up in those three.
   */
  public final o_2 database;


    /**
     * The caller picks the selector, so it must pass a database of the matching type (see the
     * field above).
     */
    public SchemaMigration(o_2 database, int version) {
        super(1, 0);
        this.version = version;
        this.database = database;
    }

    /**
     * Always selects branch 0, so the WorkDatabase_Impl casts in the methods below hold for this
     * constructor.
     */
    public SchemaMigration(WorkDatabase_Impl db) {
        super(12, 0);
        this.version = 0;
        this.database = db;
    }


	
  /**
   * Writes the full schema for the selected branch. Every statement uses IF NOT EXISTS, so running
   * it against a file that already has these tables leaves them unchanged.
   */
  @Override
  public final void a(c_2 _db) {
      switch(this.version){
          case 0:{
              // Dependency refers to WorkSpec before WorkSpec exists. SQLite accepts this because
              // foreign keys are resolved when rows are written, not when the table is created.
              _db.i("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.i("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
              _db.i("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
              _db.i("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
              _db.i("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
              _db.i("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
              _db.i("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.i("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
              _db.i("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.i("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.i("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
              _db.i("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
              _db.i("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
              _db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
              // INSERT OR REPLACE with the fixed id 42 keeps at most one row in room_master_table.
              // Running this again overwrites the hash instead of adding a row. All three branches
              // write to the same id, so only one branch's hash can be stored per file.
              _db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
              return;
          }
          case 1:{
              _db.i("CREATE TABLE IF NOT EXISTS `AppInfoRoom` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_name` TEXT, `package_name` TEXT, `app_position` INTEGER NOT NULL, `app_installed_version` TEXT, `app_Installed_build_number` INTEGER NOT NULL, `app_latest_version` TEXT, `app_latest_build_number` INTEGER NOT NULL)");
              _db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
              _db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '90c797ccb3eca57e8ddce05a7e67e871')");
              return;
          }
          default:{
              _db.i("CREATE TABLE IF NOT EXISTS `games` (`package_name` TEXT NOT NULL, `label` TEXT, `added_manually` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `added_at` INTEGER NOT NULL, `last_played` INTEGER NOT NULL, `play_count` INTEGER NOT NULL, `total_play_ms` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
              _db.i("CREATE TABLE IF NOT EXISTS `profiles` (`package_name` TEXT NOT NULL, `use_global` INTEGER NOT NULL, `settings` TEXT, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
              _db.i("CREATE TABLE IF NOT EXISTS `sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `started_at` INTEGER NOT NULL, `ended_at` INTEGER NOT NULL, `tweaks_applied` INTEGER NOT NULL, `tweaks_failed` INTEGER NOT NULL, `profile_snapshot` TEXT)");
              _db.i("CREATE INDEX IF NOT EXISTS `index_sessions_package_name` ON `sessions` (`package_name`)");
              _db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
              _db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7de8ed8e6e19e00d814c1d9b667c318')");
              return;
          }
      }
  }

  /**
   * Runs no SQL for any branch. It only walks the callback list, and a null list is skipped.
   */
  @Override
  public final void h(c_2 _db) {
      switch(this.version){
          case 0:{
              WorkDatabase_Impl workdb = (WorkDatabase_Impl) this.database;
              int maxSdkVersion = WorkDatabase_Impl.t;
              List<g> callbacks = workdb.f;
              if (callbacks != null) {
                  int size = callbacks.size();

                  for(int i = 0; i < size; ++i) {
                      // The size is read once before the loop. If the list shrinks while the loop
                      // runs, get(i) throws IndexOutOfBoundsException.
                      g callback = (g)workdb.f.get(i);
                      // getClass() throws NullPointerException on a null entry, so the list must
                      // hold no nulls.
                      callback.getClass();
                  }
              }          return;
          }
          case 1:{
              List<g> callbacks = ((UserDatabase_Impl) this.database).f;
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      g callback = (g)iterator.next();
                      callback.getClass();
                  }
              }          
              return;
          }
          default:{
              List<g> callbacks = ((CoreDatabase_Impl) this.database).f;
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      g callback = (g)iterator.next();
                      callback.getClass();
                  }
              }          
              return;
          }
      }
  }

  /**
   * Runs on every open. It stores the connection on the database, runs k on it, then calls g.a
   * once per callback entry.
   */
  @Override
  public final void i(c_2 _db) {
      switch(this.version){
          case 0:{
              WorkDatabase_Impl workdb = (WorkDatabase_Impl) this.database;
              int maxSdkVersion = WorkDatabase_Impl.t;
              // The connection is stored first, so it is already set when k and the callbacks run.
              workdb.a = _db;
              _db.i("PRAGMA foreign_keys = ON");
              ((WorkDatabase_Impl)this.database).k(_db);
              List<g> callbacks = ((WorkDatabase_Impl)this.database).f;
              if (callbacks != null) {
                  int size = callbacks.size();

                  for(int i = 0; i < size; ++i) {
                      g callback = (g)((WorkDatabase_Impl)this.database).f.get(i);
                      callback.getClass();
                      // g.a is static and receives the connection, not the entry. It runs once per
                      // list entry, right after that entry's null check.
                      g.a(_db);
                  }
              }          return;
          }
          case 1:{
              // Unlike branch 0, this branch does not turn on foreign keys. Its expected table in
              // k declares none.
              List<g> callbacks;
              ((UserDatabase_Impl)this.database).a = _db;
              ((UserDatabase_Impl)this.database).k(_db);
              callbacks = ((UserDatabase_Impl)this.database).f;
              if (callbacks != null) {
                  // The update clause runs g.a(_db) after each entry's null check, so a null entry
                  // throws before g.a is called for it.
                  for(Iterator iterator = callbacks.iterator(); iterator.hasNext(); g.a(_db)) {
                      g callback = (g)iterator.next();
                      callback.getClass();
                  }
              }          return;
          }
          default:{
              List<g> callbacks;
              ((CoreDatabase_Impl)this.database).a = _db;
              ((CoreDatabase_Impl)this.database).k(_db);
              callbacks = ((CoreDatabase_Impl)this.database).f;
              if (callbacks != null) {
                  for(Iterator iterator = callbacks.iterator(); iterator.hasNext(); g.a(_db)) {
                      g callback = (g)iterator.next();
                      callback.getClass();
                  }
              }          return;
          }
      }
  }

  /**
   * All three branches make the same call, so the selector makes no difference here. Any
   * IOException propagates to the caller.
   */
  @Override
  public final void j(c_2 _db) throws IOException {
      switch(this.version){
          case 0:{
              x6.b_2.o(_db);
              return;
          }
          case 1:{
              x6.b_2.o(_db);
              return;
          }
          default:{
              x6.b_2.o(_db);
              return;
          }
      }
  }

  /**
   * Drops the tables of the selected branch. IF EXISTS means a missing table raises no error.
   * room_master_table is kept; a() later overwrites its row 42.
   */
  @Override
  public final void b(c_2 _db) {
      switch(this.version){
          case 0:{
              _db.i("DROP TABLE IF EXISTS `Dependency`");
              _db.i("DROP TABLE IF EXISTS `WorkSpec`");
              _db.i("DROP TABLE IF EXISTS `WorkTag`");
              _db.i("DROP TABLE IF EXISTS `SystemIdInfo`");
              _db.i("DROP TABLE IF EXISTS `WorkName`");
              _db.i("DROP TABLE IF EXISTS `WorkProgress`");
              _db.i("DROP TABLE IF EXISTS `Preference`");
              WorkDatabase_Impl workdb = (WorkDatabase_Impl) this.database;
              int maxSdkVersion = WorkDatabase_Impl.t;
              List<g> callbacks = workdb.f;
              if (callbacks != null) {
                  int size = callbacks.size();

                  for(int i = 0; i < size; ++i) {
                      g callback = (g)workdb.f.get(i);
                      callback.getClass();
                  }
              }          return;
          }
          case 1:{
              _db.i("DROP TABLE IF EXISTS `AppInfoRoom`");
              List<g> callbacks = ((UserDatabase_Impl) this.database).f;
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      g callback = (g)iterator.next();
                      callback.getClass();
                  }
              }          return;
          }
          default:{
              _db.i("DROP TABLE IF EXISTS `games`");
              _db.i("DROP TABLE IF EXISTS `profiles`");
              _db.i("DROP TABLE IF EXISTS `sessions`");
              List<g> callbacks = ((CoreDatabase_Impl) this.database).f;
              if (callbacks != null) {
                  Iterator iterator = callbacks.iterator();

                  while(iterator.hasNext()) {
                      g callback = (g)iterator.next();
                      callback.getClass();
                  }
              }          return;
          }
      }
  }

  /**
   * Compares the expected description of each table with the one e_2.a reads from the connection.
   * It returns a failure at the first mismatch, so later tables are not compared. It returns
   * (true, null) only when every table matches.
   */
  @Override
  public final q_2 k(c_2 _db) throws IOException {
      switch(this.version){
          case 0:{
              // Each column entry must mirror the CREATE statement in a(). The final boolean is
              // true exactly where the column is NOT NULL. The first int follows the column's
              // place in PRIMARY KEY: Dependency's key (work_spec_id, prerequisite_id) gives 1 and
              // 2, and columns outside the key get 0. A change to a column in a() without the same
              // change here makes this check fail.
              HashMap _columnsDependency = new HashMap(2);
              _columnsDependency.put("work_spec_id", new a_2(1, 1, "work_spec_id", "TEXT", null, true));
              _columnsDependency.put("prerequisite_id", new a_2(2, 1, "prerequisite_id", "TEXT", null, true));
              HashSet _foreignKeysDependency = new HashSet(2);
              // Dependency has two single-column foreign keys, so they are two entries, not one
              // two-column key. The two CASCADE strings match the ON UPDATE and ON DELETE clauses
              // in a().
              _foreignKeysDependency.add(new b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              _foreignKeysDependency.add(new b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
              HashSet _indicesDependency = new HashSet(2);
              _indicesDependency.add(new d_2("index_Dependency_work_spec_id", Arrays.asList("work_spec_id")));
              _indicesDependency.add(new d_2("index_Dependency_prerequisite_id", Arrays.asList("prerequisite_id")));
              e_2 _infoDependency = new e_2("Dependency", _columnsDependency, _foreignKeysDependency, _indicesDependency);
              e_2 _existingDependency = e_2.a(_db, "Dependency");
              // The message names the table and includes both the expected and the found
              // description.
              if (!_infoDependency.equals(_existingDependency)) {
                  return new q_2(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + _infoDependency + "\n Found:\n" + _existingDependency);
              }
              // The initial capacity equals the column count (25 for WorkSpec). It only sizes the
              // map, so a wrong count does not change the result.
              HashMap _columnsWorkSpec = new HashMap(25);
              _columnsWorkSpec.put("id", new a_2(1, 1, "id", "TEXT", null, true));
              _columnsWorkSpec.put("state", new a_2(0, 1, "state", "INTEGER", null, true));
              _columnsWorkSpec.put("worker_class_name", new a_2(0, 1, "worker_class_name", "TEXT", null, true));
              _columnsWorkSpec.put("input_merger_class_name", new a_2(0, 1, "input_merger_class_name", "TEXT", null, false));
              _columnsWorkSpec.put("input", new a_2(0, 1, "input", "BLOB", null, true));
              _columnsWorkSpec.put("output", new a_2(0, 1, "output", "BLOB", null, true));
              _columnsWorkSpec.put("initial_delay", new a_2(0, 1, "initial_delay", "INTEGER", null, true));
              _columnsWorkSpec.put("interval_duration", new a_2(0, 1, "interval_duration", "INTEGER", null, true));
              _columnsWorkSpec.put("flex_duration", new a_2(0, 1, "flex_duration", "INTEGER", null, true));
              _columnsWorkSpec.put("run_attempt_count", new a_2(0, 1, "run_attempt_count", "INTEGER", null, true));
              _columnsWorkSpec.put("backoff_policy", new a_2(0, 1, "backoff_policy", "INTEGER", null, true));
              _columnsWorkSpec.put("backoff_delay_duration", new a_2(0, 1, "backoff_delay_duration", "INTEGER", null, true));
              _columnsWorkSpec.put("period_start_time", new a_2(0, 1, "period_start_time", "INTEGER", null, true));
              _columnsWorkSpec.put("minimum_retention_duration", new a_2(0, 1, "minimum_retention_duration", "INTEGER", null, true));
              _columnsWorkSpec.put("schedule_requested_at", new a_2(0, 1, "schedule_requested_at", "INTEGER", null, true));
              _columnsWorkSpec.put("run_in_foreground", new a_2(0, 1, "run_in_foreground", "INTEGER", null, true));
              _columnsWorkSpec.put("out_of_quota_policy", new a_2(0, 1, "out_of_quota_policy", "INTEGER", null, true));
              _columnsWorkSpec.put("required_network_type", new a_2(0, 1, "required_network_type", "INTEGER", null, false));
              _columnsWorkSpec.put("requires_charging", new a_2(0, 1, "requires_charging", "INTEGER", null, true));
              _columnsWorkSpec.put("requires_device_idle", new a_2(0, 1, "requires_device_idle", "INTEGER", null, true));
              _columnsWorkSpec.put("requires_battery_not_low", new a_2(0, 1, "requires_battery_not_low", "INTEGER", null, true));
              _columnsWorkSpec.put("requires_storage_not_low", new a_2(0, 1, "requires_storage_not_low", "INTEGER", null, true));
              _columnsWorkSpec.put("trigger_content_update_delay", new a_2(0, 1, "trigger_content_update_delay", "INTEGER", null, true));
              _columnsWorkSpec.put("trigger_max_content_delay", new a_2(0, 1, "trigger_max_content_delay", "INTEGER", null, true));
              _columnsWorkSpec.put("content_uri_triggers", new a_2(0, 1, "content_uri_triggers", "BLOB", null, false));
              // An empty set means the table must have no foreign keys at all. Adding one in a()
              // also needs an entry here.
              HashSet _foreignKeysWorkSpec = new HashSet(0);
              HashSet _indicesWorkSpec = new HashSet(2);
              _indicesWorkSpec.add(new d_2("index_WorkSpec_schedule_requested_at", Arrays.asList("schedule_requested_at")));
              _indicesWorkSpec.add(new d_2("index_WorkSpec_period_start_time", Arrays.asList("period_start_time")));
              e_2 _infoWorkSpec = new e_2("WorkSpec", _columnsWorkSpec, _foreignKeysWorkSpec, _indicesWorkSpec);
              e_2 _existingWorkSpec = e_2.a(_db, "WorkSpec");
              if (!_infoWorkSpec.equals(_existingWorkSpec)) {
                  return new q_2(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + _infoWorkSpec + "\n Found:\n" + _existingWorkSpec);
              }
              HashMap _columnsWorkTag = new HashMap(2);
              _columnsWorkTag.put("tag", new a_2(1, 1, "tag", "TEXT", null, true));
              _columnsWorkTag.put("work_spec_id", new a_2(2, 1, "work_spec_id", "TEXT", null, true));
              HashSet _foreignKeysWorkTag = new HashSet(1);
              _foreignKeysWorkTag.add(new b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesWorkTag = new HashSet(1);
              _indicesWorkTag.add(new d_2("index_WorkTag_work_spec_id", Arrays.asList("work_spec_id")));
              e_2 _infoWorkTag = new e_2("WorkTag", _columnsWorkTag, _foreignKeysWorkTag, _indicesWorkTag);
              e_2 _existingWorkTag = e_2.a(_db, "WorkTag");
              if (!_infoWorkTag.equals(_existingWorkTag)) {
                  return new q_2(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + _infoWorkTag + "\n Found:\n" + _existingWorkTag);
              }
              HashMap _columnsSystemIdInfo = new HashMap(2);
              _columnsSystemIdInfo.put("work_spec_id", new a_2(1, 1, "work_spec_id", "TEXT", null, true));
              _columnsSystemIdInfo.put("system_id", new a_2(0, 1, "system_id", "INTEGER", null, true));
              HashSet _foreignKeysSystemIdInfo = new HashSet(1);
              _foreignKeysSystemIdInfo.add(new b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesSystemIdInfo = new HashSet(0);
              e_2 _infoSystemIdInfo = new e_2("SystemIdInfo", _columnsSystemIdInfo, _foreignKeysSystemIdInfo, _indicesSystemIdInfo);
              e_2 _existingSystemIdInfo = e_2.a(_db, "SystemIdInfo");
              if (!_infoSystemIdInfo.equals(_existingSystemIdInfo)) {
                  return new q_2(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + _infoSystemIdInfo + "\n Found:\n" + _existingSystemIdInfo);
              }
              HashMap _columnsWorkName = new HashMap(2);
              _columnsWorkName.put("name", new a_2(1, 1, "name", "TEXT", null, true));
              _columnsWorkName.put("work_spec_id", new a_2(2, 1, "work_spec_id", "TEXT", null, true));
              HashSet _foreignKeysWorkName = new HashSet(1);
              _foreignKeysWorkName.add(new b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesWorkName = new HashSet(1);
              _indicesWorkName.add(new d_2("index_WorkName_work_spec_id", Arrays.asList("work_spec_id")));
              e_2 _infoWorkName = new e_2("WorkName", _columnsWorkName, _foreignKeysWorkName, _indicesWorkName);
              e_2 _existingWorkName = e_2.a(_db, "WorkName");
              if (!_infoWorkName.equals(_existingWorkName)) {
                  return new q_2(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + _infoWorkName + "\n Found:\n" + _existingWorkName);
              }
              HashMap _columnsWorkProgress = new HashMap(2);
              _columnsWorkProgress.put("work_spec_id", new a_2(1, 1, "work_spec_id", "TEXT", null, true));
              _columnsWorkProgress.put("progress", new a_2(0, 1, "progress", "BLOB", null, true));
              HashSet _foreignKeysWorkProgress = new HashSet(1);
              _foreignKeysWorkProgress.add(new b_2("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
              HashSet _indicesWorkProgress = new HashSet(0);
              e_2 _infoWorkProgress = new e_2("WorkProgress", _columnsWorkProgress, _foreignKeysWorkProgress, _indicesWorkProgress);
              e_2 _existingWorkProgress = e_2.a(_db, "WorkProgress");
              if (!_infoWorkProgress.equals(_existingWorkProgress)) {
                  return new q_2(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + _infoWorkProgress + "\n Found:\n" + _existingWorkProgress);
              }
              HashMap _columnsPreference = new HashMap(2);
              _columnsPreference.put("key", new a_2(1, 1, "key", "TEXT", null, true));
              _columnsPreference.put("long_value", new a_2(0, 1, "long_value", "INTEGER", null, false));
              HashSet _foreignKeysPreference = new HashSet(0);
              HashSet _indicesPreference = new HashSet(0);
              e_2 _infoPreference = new e_2("Preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
              e_2 _existingPreference = e_2.a(_db, "Preference");
              if (!_infoPreference.equals(_existingPreference)) {
                  return new q_2(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + _infoPreference + "\n Found:\n" + _existingPreference);
              }          return new q_2(true, null);
          }
          case 1:{
              HashMap _columnsAppInfoRoom = new HashMap(8);
              // INTEGER PRIMARY KEY AUTOINCREMENT is still described as a single key column at
              // position 1 and NOT NULL. AUTOINCREMENT itself is not part of the description.
              _columnsAppInfoRoom.put("id", new a_2(1, 1, "id", "INTEGER", null, true));
              _columnsAppInfoRoom.put("app_name", new a_2(0, 1, "app_name", "TEXT", null, false));
              _columnsAppInfoRoom.put("package_name", new a_2(0, 1, "package_name", "TEXT", null, false));
              _columnsAppInfoRoom.put("app_position", new a_2(0, 1, "app_position", "INTEGER", null, true));
              _columnsAppInfoRoom.put("app_installed_version", new a_2(0, 1, "app_installed_version", "TEXT", null, false));
              _columnsAppInfoRoom.put("app_Installed_build_number", new a_2(0, 1, "app_Installed_build_number", "INTEGER", null, true));
              _columnsAppInfoRoom.put("app_latest_version", new a_2(0, 1, "app_latest_version", "TEXT", null, false));
              _columnsAppInfoRoom.put("app_latest_build_number", new a_2(0, 1, "app_latest_build_number", "INTEGER", null, true));
              HashSet _foreignKeysAppInfoRoom = new HashSet(0);
              HashSet _indicesAppInfoRoom = new HashSet(0);
              e_2 _infoAppInfoRoom = new e_2("AppInfoRoom", _columnsAppInfoRoom, _foreignKeysAppInfoRoom, _indicesAppInfoRoom);
              e_2 _existingAppInfoRoom = e_2.a(_db, "AppInfoRoom");
              if (!_infoAppInfoRoom.equals(_existingAppInfoRoom)) {
                  return new q_2(false, "AppInfoRoom(inc.trilokia.cyvolio.adapters.model.AppInfoRoom).\n Expected:\n" + _infoAppInfoRoom + "\n Found:\n" + _existingAppInfoRoom);
              }          return new q_2(true, null);
          }
          default:{
              // Unlike AppInfoRoom, games is keyed by package_name, not by a numeric id.
              HashMap _columnsGames = new HashMap(8);
              _columnsGames.put("package_name", new a_2(1, 1, "package_name", "TEXT", null, true));
              _columnsGames.put("label", new a_2(0, 1, "label", "TEXT", null, false));
              _columnsGames.put("added_manually", new a_2(0, 1, "added_manually", "INTEGER", null, true));
              _columnsGames.put("hidden", new a_2(0, 1, "hidden", "INTEGER", null, true));
              _columnsGames.put("added_at", new a_2(0, 1, "added_at", "INTEGER", null, true));
              _columnsGames.put("last_played", new a_2(0, 1, "last_played", "INTEGER", null, true));
              _columnsGames.put("play_count", new a_2(0, 1, "play_count", "INTEGER", null, true));
              _columnsGames.put("total_play_ms", new a_2(0, 1, "total_play_ms", "INTEGER", null, true));
              HashSet _foreignKeysGames = new HashSet(0);
              HashSet _indicesGames = new HashSet(0);
              e_2 _infoGames = new e_2("games", _columnsGames, _foreignKeysGames, _indicesGames);
              e_2 _existingGames = e_2.a(_db, "games");
              if (!_infoGames.equals(_existingGames)) {
                  return new q_2(false, "games(inc.trilokia.cyvolio.core.db.GameEntity).\n Expected:\n" + _infoGames + "\n Found:\n" + _existingGames);
              }
              HashMap _columnsProfiles = new HashMap(4);
              _columnsProfiles.put("package_name", new a_2(1, 1, "package_name", "TEXT", null, true));
              _columnsProfiles.put("use_global", new a_2(0, 1, "use_global", "INTEGER", null, true));
              _columnsProfiles.put("settings", new a_2(0, 1, "settings", "TEXT", null, false));
              _columnsProfiles.put("updated_at", new a_2(0, 1, "updated_at", "INTEGER", null, true));
              HashSet _foreignKeysProfiles = new HashSet(0);
              HashSet _indicesProfiles = new HashSet(0);
              e_2 _infoProfiles = new e_2("profiles", _columnsProfiles, _foreignKeysProfiles, _indicesProfiles);
              e_2 _existingProfiles = e_2.a(_db, "profiles");
              if (!_infoProfiles.equals(_existingProfiles)) {
                  return new q_2(false, "profiles(inc.trilokia.cyvolio.core.db.ProfileEntity).\n Expected:\n" + _infoProfiles + "\n Found:\n" + _existingProfiles);
              }
              HashMap _columnsSessions = new HashMap(7);
              _columnsSessions.put("id", new a_2(1, 1, "id", "INTEGER", null, true));
              _columnsSessions.put("package_name", new a_2(0, 1, "package_name", "TEXT", null, false));
              _columnsSessions.put("started_at", new a_2(0, 1, "started_at", "INTEGER", null, true));
              _columnsSessions.put("ended_at", new a_2(0, 1, "ended_at", "INTEGER", null, true));
              _columnsSessions.put("tweaks_applied", new a_2(0, 1, "tweaks_applied", "INTEGER", null, true));
              _columnsSessions.put("tweaks_failed", new a_2(0, 1, "tweaks_failed", "INTEGER", null, true));
              _columnsSessions.put("profile_snapshot", new a_2(0, 1, "profile_snapshot", "TEXT", null, false));
              HashSet _foreignKeysSessions = new HashSet(0);
              HashSet _indicesSessions = new HashSet(1);
              // Unlike the two-argument index entries in branch 0, this one also passes false and
              // the order "ASC". These match the plain CREATE INDEX in a(), which has no UNIQUE
              // and uses the default ascending order.
              _indicesSessions.add(new d_2("index_sessions_package_name", false, Arrays.asList("package_name"), Arrays.asList("ASC")));
              e_2 _infoSessions = new e_2("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions);
              e_2 _existingSessions = e_2.a(_db, "sessions");
              // sessions is the last table checked. A mismatch in games or profiles returns before
              // this table is read.
              if (!_infoSessions.equals(_existingSessions)) {
                  return new q_2(false, "sessions(inc.trilokia.cyvolio.core.db.SessionEntity).\n Expected:\n" + _infoSessions + "\n Found:\n" + _existingSessions);
              }          return new q_2(true, null);
          }
      }
  }
}
