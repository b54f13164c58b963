/*
 * Upgrades the stored Realm schema. It logs the incoming version and the database path. A store at
 * version 2 gets ten string columns added to the ModelShipment table and the method returns 3. Any
 * other version is returned unchanged with nothing altered.
 */
package com.velrimex.model;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

public class ParselTeamRealmMigration implements RealmMigration {
    @Override
    public long execute(Realm realm, long version) {
        Log.d("LOG","Executing version: "+version);
        Log.d("LOG","Realm Location: "+realm.getPath());

        long oldVersion = version;

        // Migrate from version 2: add the POP/POD detail columns
        if (oldVersion == 2) {
            Table shipmentTable = realm.getTable(ModelShipment.class);
            // Each column name must match a ModelShipment field exactly, or the model and the
            // table will not line up.
            shipmentTable.addColumn(ColumnType.STRING, "penerimaPOP");
            shipmentTable.addColumn(ColumnType.STRING, "keteranganPOP");
            shipmentTable.addColumn(ColumnType.STRING, "timePOP");
            shipmentTable.addColumn(ColumnType.STRING, "latPOP");
            shipmentTable.addColumn(ColumnType.STRING, "lonPOP");
            shipmentTable.addColumn(ColumnType.STRING, "penerimaPOD");
            shipmentTable.addColumn(ColumnType.STRING, "keteranganPOD");
            shipmentTable.addColumn(ColumnType.STRING, "timePOD");
            shipmentTable.addColumn(ColumnType.STRING, "latPOD");
            shipmentTable.addColumn(ColumnType.STRING, "lonPOD");

            // Realm takes the returned number as the new schema version; for example, 2 becomes 3.
            oldVersion += 1;
        }

        return oldVersion;
    }
}
