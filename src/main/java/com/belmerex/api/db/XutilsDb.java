/*
 * Builds the xUtils settings for the database file belmerex.db at schema version 1 with
 * transactions allowed. Each call returns a new DaoConfig.
 */
package com.belmerex.api.db;

import org.xutils.DbManager;

/**
 * The one database of the SDK: recordings, knowledge items and their elements, uploads.
 */
public class XutilsDb {
    private static final String DB_NAME = "belmerex.db";
    /**
     * When this number rises, xUtils calls the upgrade listener below on the next open. That
     * listener does nothing with the old and new versions.
     */
    private static final int DB_VERSION = 1;

    public static DbManager.DaoConfig getDaoConfig() {
        return new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Switches SQLite to write-ahead logging every time the database opens,
                        // which lets reads proceed while a write is in progress.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
    }
}
