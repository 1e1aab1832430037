/*
 * Room access to the BusLocation table: insert one row, read all rows as LiveData ordered by id,
 * and delete either a given list or every row.
 */
package com.dravorio.bustracking.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.dravorio.bustracking.Models.BusLocation;

import java.util.List;

/**
 * Bus locations recorded while offline, uploaded and deleted once the connection returns.
 */
@Dao
public interface BusLocationDao {

    /**
     * Room runs the query again and emits a new list whenever the table changes, including after
     * the deletes below.
     */
    @Query("SELECT * FROM BusLocation ORDER BY id")
    LiveData<List<BusLocation>> getAllBusLocations();

    @Insert
    void insert(BusLocation busLocation);

    @Query("DELETE FROM BusLocation")
    void deleteAll();

    /**
     * Room matches rows by primary key, so only rows whose ids appear in the list are removed.
     */
    @Delete
    void delete(List<BusLocation> busLocations);
}
