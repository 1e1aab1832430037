package com.dravorio.bustracking.db.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.dravorio.bustracking.Models.BusLocation;
import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.db.dao.BusLocationDao;
import com.dravorio.bustracking.db.dao.LogDao;

/**
 * Local store of the request log and of bus locations buffered while offline.
 */
@Database(entities = {LogOfSystem.class, BusLocation.class}, version = 1, exportSchema = false)
public abstract class BusDatabase extends RoomDatabase {

    public static BusDatabase INSTANCE;

    public abstract LogDao logDao();

    public abstract BusLocationDao busDao();

    /**
     * App opens it once at start-up; the instance is then shared through INSTANCE.
     */
    public static BusDatabase getDatabase(Context context) {
        INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BusDatabase.class, "bus_database").build();
        return INSTANCE;
    }
}
