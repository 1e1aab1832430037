/*
 * Room access to the LogOfSystem table: saveLogs inserts one row and getLogs watches the whole
 * table.
 */
package com.dravorio.bustracking.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.dravorio.bustracking.Models.LogOfSystem;

import java.util.List;

@Dao
public interface LogDao {

    /**
     * Oldest first; emits again after every insert.
     */
    @Query("SELECT * FROM LogOfSystem ORDER BY id")
    LiveData<List<LogOfSystem>> getLogs();

    /**
     * Uses Room's default ABORT conflict strategy, so inserting a row whose id already exists
     * throws.
     */
    @Insert
    void saveLogs(LogOfSystem logOfSystem);
}
