/*
 * Declares the Room database and its single accessor for the MediaDao.
 */
package com.lorbelix.downloader.app.db;

import androidx.room.RoomDatabase;

import app.database.MediaDao;

/**
 * Room database
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract MediaDao getPostDao();
}
