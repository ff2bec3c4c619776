package inc.trilokia.cyvolio.adapters;

import A0.k_2;

import B0.j;

import android.content.Context;

import appinfo.AppInfoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migrations.SchemaMigration;

public final class UserDatabase_Impl extends UserDatabase {
    public volatile AppInfoDao _appInfoDao;

    @Override
    public final G0.c_2 e(B0.b_2 config) {
        final SchemaMigration _openCallback = new SchemaMigration(this, 1);
        final k_2 _db = new k_2(config, _openCallback, "90c797ccb3eca57e8ddce05a7e67e871", "996eaa9959b148f8600665211f9000bc");
        final Context context = config.a;
        return config.c.e(new B0.h_2(context, config.b, _db, false));
    }

    @Override
    public final j d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new j(this, _shadowTablesMap, _viewTables, "AppInfoRoom");
    }

    @Override
    public final List f(final Map autoMigrationSpecsMap) {
        // The spec map is ignored, so no automatic migrations are supplied.
        return new ArrayList();
    }

    @Override
    public final Set h() {
        final Set _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map i() {
        final HashMap _typeConvertersMap = new HashMap();
        // AppInfoDao is mapped to an empty list, so it uses no type converters.
        _typeConvertersMap.put(AppInfoDao.class, Collections.EMPTY_LIST);
        return _typeConvertersMap;
    }

    @Override
    public final AppInfoDao appInfoDao() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built DAO,
        // and the recheck inside the lock means only one instance is ever created.
        if (_appInfoDao != null) {
            return _appInfoDao;
        } else {
            synchronized(this) {
                if(_appInfoDao == null) {
                    _appInfoDao = new AppInfoDao(this);
                }
                return _appInfoDao;
            }
        }
    }
}
