/*
 * Binds the ModelShipment model to a Realm table named "class_ModelShipment" that has 17 columns,
 * with jobCode as the indexed primary key. Each instance of the proxy subclass reads and writes
 * its native row through column indices that are held in static fields, and it checks its Realm
 * before every access. initTable creates the table and validateTable checks an existing one;
 * validateTable must have run before the accessors are used, because it is the only place that
 * fills the static indices. The JSON-object, JSON-stream and copyOrUpdate paths find or create
 * rows and then fill them through the same setters. equals and hashCode identify an object by
 * Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.velrimex.model.ModelShipment;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy subtype of ModelShipment whose accessors override the model's fields so that values live
 * in the row, not in Java fields. It relies on the realm and row members reachable through
 * ModelShipment, which the factory methods below assign directly when they wrap an existing row.
 */
public class ModelShipmentRealmProxy extends ModelShipment
        implements RealmObjectProxy {
    
    /**
     * Column positions for each field, one static slot per column, shared by every instance. They
     * stay at the Java default of 0 until validateTable assigns them. Because they are static, the
     * table validated most recently decides the positions that every proxy uses.
     */
    private static long INDEX_JOBCODE;
    private static long INDEX_ALAMATFROM;
    private static long INDEX_ALAMATTO;
    private static long INDEX_SHIPMENTPIC;
    private static long INDEX_PACKAGECOUNT;
    private static long INDEX_STATUSPOP;
    private static long INDEX_STATUSPOD;
    private static long INDEX_PENERIMAPOP;
    private static long INDEX_KETERANGANPOP;
    private static long INDEX_TIMEPOP;
    private static long INDEX_LATPOP;
    private static long INDEX_LONPOP;
    private static long INDEX_PENERIMAPOD;
    private static long INDEX_KETERANGANPOD;
    private static long INDEX_TIMEPOD;
    private static long INDEX_LATPOD;
    private static long INDEX_LONPOD;
    /**
     * Name-to-position map that each validateTable call rebuilds from scratch. It is null until
     * the first validation, and getColumnIndices hands out this same mutable map.
     */
    private static Map<String, Long> columnIndices;
    
    /**
     * The 17 field names in declaration order, wrapped as unmodifiable so callers of getFieldNames
     * cannot alter it. Its size must agree with the literal 17 in validateTable and with the
     * columns added in initTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("jobCode");
        fieldNames.add("alamatFrom");
        fieldNames.add("alamatTo");
        fieldNames.add("shipmentPIC");
        fieldNames.add("packageCount");
        fieldNames.add("statusPOP");
        fieldNames.add("statusPOD");
        fieldNames.add("penerimaPOP");
        fieldNames.add("keteranganPOP");
        fieldNames.add("timePOP");
        fieldNames.add("latPOP");
        fieldNames.add("lonPOP");
        fieldNames.add("penerimaPOD");
        fieldNames.add("keteranganPOD");
        fieldNames.add("timePOD");
        fieldNames.add("latPOD");
        fieldNames.add("lonPOD");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Every accessor pair follows the same pattern: call realm.checkIfValid, then read or write
     * the column at the matching static index. Adding a field needs a new index slot, a
     * FIELD_NAMES entry, an initTable column and validateTable checks, all kept in agreement.
     */
    public String getJobCode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_JOBCODE);
    }

    public void setJobCode(String value) {
        realm.checkIfValid();
        row.setString(INDEX_JOBCODE, (String) value);
    }

    public String getAlamatFrom() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_ALAMATFROM);
    }

    public void setAlamatFrom(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ALAMATFROM, (String) value);
    }

    public String getAlamatTo() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_ALAMATTO);
    }

    public void setAlamatTo(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ALAMATTO, (String) value);
    }

    public String getShipmentPIC() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_SHIPMENTPIC);
    }

    public void setShipmentPIC(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SHIPMENTPIC, (String) value);
    }

    /**
     * The three int fields are stored in INTEGER columns as long values. The getter narrows with
     * an (int) cast, so a stored value outside int range wraps; for example 4294967301 (2^32 + 5)
     * reads back as 5. The setter widens without loss.
     */
    public int getPackageCount() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PACKAGECOUNT);
    }

    public void setPackageCount(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PACKAGECOUNT, (long) value);
    }

    public int getStatusPOP() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_STATUSPOP);
    }

    public void setStatusPOP(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_STATUSPOP, (long) value);
    }

    public int getStatusPOD() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_STATUSPOD);
    }

    public void setStatusPOD(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_STATUSPOD, (long) value);
    }

    public String getPenerimaPOP() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PENERIMAPOP);
    }

    public void setPenerimaPOP(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PENERIMAPOP, (String) value);
    }

    public String getKeteranganPOP() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_KETERANGANPOP);
    }

    public void setKeteranganPOP(String value) {
        realm.checkIfValid();
        row.setString(INDEX_KETERANGANPOP, (String) value);
    }

    public String getTimePOP() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TIMEPOP);
    }

    public void setTimePOP(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TIMEPOP, (String) value);
    }

    public String getLatPOP() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LATPOP);
    }

    public void setLatPOP(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LATPOP, (String) value);
    }

    public String getLonPOP() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LONPOP);
    }

    public void setLonPOP(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LONPOP, (String) value);
    }

    public String getPenerimaPOD() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_PENERIMAPOD);
    }

    public void setPenerimaPOD(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PENERIMAPOD, (String) value);
    }

    public String getKeteranganPOD() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_KETERANGANPOD);
    }

    public void setKeteranganPOD(String value) {
        realm.checkIfValid();
        row.setString(INDEX_KETERANGANPOD, (String) value);
    }

    public String getTimePOD() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_TIMEPOD);
    }

    public void setTimePOD(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TIMEPOD, (String) value);
    }

    public String getLatPOD() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LATPOD);
    }

    public void setLatPOD(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LATPOD, (String) value);
    }

    public String getLonPOD() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(INDEX_LONPOD);
    }

    public void setLonPOD(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LONPOD, (String) value);
    }

    /**
     * Returns the table for this model and builds its schema only when the table is absent. An
     * existing table is returned exactly as found, without any checks; checking is validateTable's
     * job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // Only a table that was not present before receives columns. The 17 columns are added in
        // the same order as FIELD_NAMES, so a fresh table yields positions 0 to 16 in that order.
        if (!transaction.hasTable("class_ModelShipment")) {
            table = transaction.getTable("class_ModelShipment");
            table.addColumn(ColumnType.STRING, "jobCode");
            table.addColumn(ColumnType.STRING, "alamatFrom");
            table.addColumn(ColumnType.STRING, "alamatTo");
            table.addColumn(ColumnType.STRING, "shipmentPIC");
            table.addColumn(ColumnType.INTEGER, "packageCount");
            table.addColumn(ColumnType.INTEGER, "statusPOP");
            table.addColumn(ColumnType.INTEGER, "statusPOD");
            table.addColumn(ColumnType.STRING, "penerimaPOP");
            table.addColumn(ColumnType.STRING, "keteranganPOP");
            table.addColumn(ColumnType.STRING, "timePOP");
            table.addColumn(ColumnType.STRING, "latPOP");
            table.addColumn(ColumnType.STRING, "lonPOP");
            table.addColumn(ColumnType.STRING, "penerimaPOD");
            table.addColumn(ColumnType.STRING, "keteranganPOD");
            table.addColumn(ColumnType.STRING, "timePOD");
            table.addColumn(ColumnType.STRING, "latPOD");
            table.addColumn(ColumnType.STRING, "lonPOD");
            // The search index and the primary key both go on jobCode. validateTable later rejects
            // any existing table that lacks either of them.
            table.addSearchIndex(table.getColumnIndex("jobCode"));
            table.setPrimaryKey("jobCode");
        } else {
            table = transaction.getTable("class_ModelShipment");
        }
        return table;
    }

    /**
     * Checks an existing table against the model and throws RealmMigrationNeededException at the
     * first mismatch, in this order: table missing, wrong column count, field name missing, then
     * per-field type, primary key and index checks. As a side effect it fills columnIndices and
     * every INDEX_ field.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ModelShipment")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ModelShipment class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ModelShipment");
        // The count must be exactly 17. A table with an extra column fails here even if all 17
        // expected fields exist.
        if (table.getColumnCount() != 17) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 17 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records the name and type of columns 0 to 16. This is in range because the count was
        // just checked to be 17. The map feeds the per-field type checks further down.
        for (long i = 0; i < 17; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // getColumnIndex gives -1 for an absent name, which is turned into an exception naming the
        // missing field. Fields are checked in FIELD_NAMES order, so the first missing one is
        // reported.
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type ModelShipment");
            }
            columnIndices.put(fieldName, index);
        }

        // The static indices are assigned before the type checks below. If a type check then
        // throws, these fields already hold the new table's positions.
        INDEX_JOBCODE = table.getColumnIndex("jobCode");
        INDEX_ALAMATFROM = table.getColumnIndex("alamatFrom");
        INDEX_ALAMATTO = table.getColumnIndex("alamatTo");
        INDEX_SHIPMENTPIC = table.getColumnIndex("shipmentPIC");
        INDEX_PACKAGECOUNT = table.getColumnIndex("packageCount");
        INDEX_STATUSPOP = table.getColumnIndex("statusPOP");
        INDEX_STATUSPOD = table.getColumnIndex("statusPOD");
        INDEX_PENERIMAPOP = table.getColumnIndex("penerimaPOP");
        INDEX_KETERANGANPOP = table.getColumnIndex("keteranganPOP");
        INDEX_TIMEPOP = table.getColumnIndex("timePOP");
        INDEX_LATPOP = table.getColumnIndex("latPOP");
        INDEX_LONPOP = table.getColumnIndex("lonPOP");
        INDEX_PENERIMAPOD = table.getColumnIndex("penerimaPOD");
        INDEX_KETERANGANPOD = table.getColumnIndex("keteranganPOD");
        INDEX_TIMEPOD = table.getColumnIndex("timePOD");
        INDEX_LATPOD = table.getColumnIndex("latPOD");
        INDEX_LONPOD = table.getColumnIndex("lonPOD");

        // jobCode must be a STRING column, must be the table's primary key and must have a search
        // index, which mirrors how initTable sets it up.
        if (!columnTypes.containsKey("jobCode")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'jobCode'");
        }
        if (columnTypes.get("jobCode") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'jobCode'");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("jobCode")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'jobCode'");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("jobCode"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'jobCode'");
        }
        // The remaining fields are checked for type only. The expected types match initTable:
        // STRING for text fields and INTEGER for packageCount, statusPOP and statusPOD.
        if (!columnTypes.containsKey("alamatFrom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'alamatFrom'");
        }
        if (columnTypes.get("alamatFrom") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'alamatFrom'");
        }
        if (!columnTypes.containsKey("alamatTo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'alamatTo'");
        }
        if (columnTypes.get("alamatTo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'alamatTo'");
        }
        if (!columnTypes.containsKey("shipmentPIC")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shipmentPIC'");
        }
        if (columnTypes.get("shipmentPIC") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'shipmentPIC'");
        }
        if (!columnTypes.containsKey("packageCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'packageCount'");
        }
        if (columnTypes.get("packageCount") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'packageCount'");
        }
        if (!columnTypes.containsKey("statusPOP")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'statusPOP'");
        }
        if (columnTypes.get("statusPOP") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'statusPOP'");
        }
        if (!columnTypes.containsKey("statusPOD")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'statusPOD'");
        }
        if (columnTypes.get("statusPOD") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'statusPOD'");
        }
        if (!columnTypes.containsKey("penerimaPOP")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'penerimaPOP'");
        }
        if (columnTypes.get("penerimaPOP") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'penerimaPOP'");
        }
        if (!columnTypes.containsKey("keteranganPOP")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'keteranganPOP'");
        }
        if (columnTypes.get("keteranganPOP") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'keteranganPOP'");
        }
        if (!columnTypes.containsKey("timePOP")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timePOP'");
        }
        if (columnTypes.get("timePOP") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'timePOP'");
        }
        if (!columnTypes.containsKey("latPOP")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'latPOP'");
        }
        if (columnTypes.get("latPOP") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'latPOP'");
        }
        if (!columnTypes.containsKey("lonPOP")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lonPOP'");
        }
        if (columnTypes.get("lonPOP") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lonPOP'");
        }
        if (!columnTypes.containsKey("penerimaPOD")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'penerimaPOD'");
        }
        if (columnTypes.get("penerimaPOD") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'penerimaPOD'");
        }
        if (!columnTypes.containsKey("keteranganPOD")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'keteranganPOD'");
        }
        if (columnTypes.get("keteranganPOD") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'keteranganPOD'");
        }
        if (!columnTypes.containsKey("timePOD")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timePOD'");
        }
        if (columnTypes.get("timePOD") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'timePOD'");
        }
        if (!columnTypes.containsKey("latPOD")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'latPOD'");
        }
        if (columnTypes.get("latPOD") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'latPOD'");
        }
        if (!columnTypes.containsKey("lonPOD")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lonPOD'");
        }
        if (columnTypes.get("lonPOD") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lonPOD'");
        }
    }

    /**
     * This literal is the same table name used in initTable and validateTable, and all three must
     * stay identical.
     */
    public static String getTableName() {
        return "class_ModelShipment";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the live map built by validateTable, or null if no validation has happened yet.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Fills a ModelShipment from a JSONObject. When update is true and jobCode is present and
     * non-null, it looks up the row with that primary key and wraps it in a new proxy. Otherwise a
     * new object is created. Keys missing from the JSON leave their field untouched. A JSON null
     * stores "" for string fields and is ignored for int fields. For example,
     * {"jobCode":"A1","alamatTo":null,"packageCount":null} sets alamatTo to "" and leaves
     * packageCount as it was.
     */
    public static ModelShipment createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ModelShipment obj = null;
        if (update) {
            Table table = realm.getTable(ModelShipment.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is true both for an explicit null and for an absent key, so in
            // either case no lookup happens and a new object is created.
            if (!json.isNull("jobCode")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("jobCode"));
                // findFirstString returns -1 when no row has this jobCode; obj then stays null and
                // the creation branch below runs.
                if (rowIndex != -1L) {
                    obj = new ModelShipmentRealmProxy();
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // The new object is created without a key value; jobCode, if present in the JSON, is
        // written by the setter just below.
        if (obj == null) {
            obj = realm.createObject(ModelShipment.class);
        }
        // On the update path this writes jobCode again with the same value that was used to find
        // the row.
        if (json.has("jobCode")) {
            if (json.isNull("jobCode")) {
                obj.setJobCode("");
            } else {
                obj.setJobCode((String) json.getString("jobCode"));
            }
        }
        if (json.has("alamatFrom")) {
            if (json.isNull("alamatFrom")) {
                obj.setAlamatFrom("");
            } else {
                obj.setAlamatFrom((String) json.getString("alamatFrom"));
            }
        }
        if (json.has("alamatTo")) {
            if (json.isNull("alamatTo")) {
                obj.setAlamatTo("");
            } else {
                obj.setAlamatTo((String) json.getString("alamatTo"));
            }
        }
        if (json.has("shipmentPIC")) {
            if (json.isNull("shipmentPIC")) {
                obj.setShipmentPIC("");
            } else {
                obj.setShipmentPIC((String) json.getString("shipmentPIC"));
            }
        }
        // A missing key and a JSON null are treated alike for int fields: the field keeps its
        // value. getInt throws JSONException when the value cannot be read as an int.
        if (json.has("packageCount") && !json.isNull("packageCount")) {
            obj.setPackageCount((int) json.getInt("packageCount"));
        }
        if (json.has("statusPOP") && !json.isNull("statusPOP")) {
            obj.setStatusPOP((int) json.getInt("statusPOP"));
        }
        if (json.has("statusPOD") && !json.isNull("statusPOD")) {
            obj.setStatusPOD((int) json.getInt("statusPOD"));
        }
        if (json.has("penerimaPOP")) {
            if (json.isNull("penerimaPOP")) {
                obj.setPenerimaPOP("");
            } else {
                obj.setPenerimaPOP((String) json.getString("penerimaPOP"));
            }
        }
        if (json.has("keteranganPOP")) {
            if (json.isNull("keteranganPOP")) {
                obj.setKeteranganPOP("");
            } else {
                obj.setKeteranganPOP((String) json.getString("keteranganPOP"));
            }
        }
        if (json.has("timePOP")) {
            if (json.isNull("timePOP")) {
                obj.setTimePOP("");
            } else {
                obj.setTimePOP((String) json.getString("timePOP"));
            }
        }
        if (json.has("latPOP")) {
            if (json.isNull("latPOP")) {
                obj.setLatPOP("");
            } else {
                obj.setLatPOP((String) json.getString("latPOP"));
            }
        }
        if (json.has("lonPOP")) {
            if (json.isNull("lonPOP")) {
                obj.setLonPOP("");
            } else {
                obj.setLonPOP((String) json.getString("lonPOP"));
            }
        }
        if (json.has("penerimaPOD")) {
            if (json.isNull("penerimaPOD")) {
                obj.setPenerimaPOD("");
            } else {
                obj.setPenerimaPOD((String) json.getString("penerimaPOD"));
            }
        }
        if (json.has("keteranganPOD")) {
            if (json.isNull("keteranganPOD")) {
                obj.setKeteranganPOD("");
            } else {
                obj.setKeteranganPOD((String) json.getString("keteranganPOD"));
            }
        }
        if (json.has("timePOD")) {
            if (json.isNull("timePOD")) {
                obj.setTimePOD("");
            } else {
                obj.setTimePOD((String) json.getString("timePOD"));
            }
        }
        if (json.has("latPOD")) {
            if (json.isNull("latPOD")) {
                obj.setLatPOD("");
            } else {
                obj.setLatPOD((String) json.getString("latPOD"));
            }
        }
        if (json.has("lonPOD")) {
            if (json.isNull("lonPOD")) {
                obj.setLonPOD("");
            } else {
                obj.setLonPOD((String) json.getString("lonPOD"));
            }
        }
        return obj;
    }

    /**
     * Builds a new object from a streaming JsonReader and never looks up an existing row, even if
     * jobCode matches one. Pairs are applied in stream order, so a repeated key overwrites the
     * value set earlier. Names it does not know are skipped.
     */
    public static ModelShipment createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ModelShipment obj = realm.createObject(ModelShipment.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("jobCode")) {
                // A NULL token must be consumed with skipValue before the loop reads the next
                // name; otherwise the reader would still be positioned on the null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setJobCode("");
                } else {
                    obj.setJobCode((String) reader.nextString());
                }
            } else if (name.equals("alamatFrom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAlamatFrom("");
                } else {
                    obj.setAlamatFrom((String) reader.nextString());
                }
            } else if (name.equals("alamatTo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAlamatTo("");
                } else {
                    obj.setAlamatTo((String) reader.nextString());
                }
            } else if (name.equals("shipmentPIC")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setShipmentPIC("");
                } else {
                    obj.setShipmentPIC((String) reader.nextString());
                }
            } else if (name.equals("packageCount") && reader.peek() != JsonToken.NULL) {
                obj.setPackageCount((int) reader.nextInt());
            } else if (name.equals("statusPOP") && reader.peek() != JsonToken.NULL) {
                obj.setStatusPOP((int) reader.nextInt());
            } else if (name.equals("statusPOD") && reader.peek() != JsonToken.NULL) {
                obj.setStatusPOD((int) reader.nextInt());
            } else if (name.equals("penerimaPOP")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPenerimaPOP("");
                } else {
                    obj.setPenerimaPOP((String) reader.nextString());
                }
            } else if (name.equals("keteranganPOP")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setKeteranganPOP("");
                } else {
                    obj.setKeteranganPOP((String) reader.nextString());
                }
            } else if (name.equals("timePOP")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTimePOP("");
                } else {
                    obj.setTimePOP((String) reader.nextString());
                }
            } else if (name.equals("latPOP")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLatPOP("");
                } else {
                    obj.setLatPOP((String) reader.nextString());
                }
            } else if (name.equals("lonPOP")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLonPOP("");
                } else {
                    obj.setLonPOP((String) reader.nextString());
                }
            } else if (name.equals("penerimaPOD")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPenerimaPOD("");
                } else {
                    obj.setPenerimaPOD((String) reader.nextString());
                }
            } else if (name.equals("keteranganPOD")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setKeteranganPOD("");
                } else {
                    obj.setKeteranganPOD((String) reader.nextString());
                }
            } else if (name.equals("timePOD")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTimePOD("");
                } else {
                    obj.setTimePOD((String) reader.nextString());
                }
            } else if (name.equals("latPOD")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLatPOD("");
                } else {
                    obj.setLatPOD((String) reader.nextString());
                }
            } else if (name.equals("lonPOD")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLonPOD("");
                } else {
                    obj.setLonPOD((String) reader.nextString());
                }
            } else {
                // Unknown names must have their value consumed so that the next nextName call
                // lines up with the following pair.
                reader.skipValue();
            }
        }
        // endObject expects the closing brace; the hasNext loop has consumed every pair before it.
        reader.endObject();
        return obj;
    }

    /**
     * Brings an object into this Realm. An object already attached to a Realm with the same path
     * is returned unchanged. Otherwise, when update is true, it searches for a row with the same
     * jobCode: a hit updates that row in place, and a miss falls back to copy, which creates a new
     * row. The cache maps each source object to the proxy that now represents it.
     */
    public static ModelShipment copyOrUpdate(Realm realm, ModelShipment object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The match is by path, so an object from another Realm instance opened on the same file
        // counts as already present and is not copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            ModelShipment realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(ModelShipment.class);
                long pkColumnIndex = table.getPrimaryKey();
                // A null jobCode is rejected only when update is requested; without update, copy
                // passes the null key on to createObject.
                if (object.getJobCode() == null) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
                long rowIndex = table.findFirstString(pkColumnIndex, object.getJobCode());
                if (rowIndex != -1L) {
                    realmObject = new ModelShipmentRealmProxy();
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // The cache entry is added before update runs, so the source object maps to
                    // the existing row it will overwrite.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row matched, so copy runs and creates a new row, with the original update
                    // flag passed along.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row using the source's jobCode as key and registers it in the cache before setting
     * any field. Then all 17 fields are written, with null strings stored as "". jobCode is
     * written once more, and a null key becomes "" here.
     */
    public static ModelShipment copy(Realm realm, ModelShipment newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ModelShipment realmObject = realm.createObject(ModelShipment.class, newObject.getJobCode());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setJobCode(newObject.getJobCode() != null ? newObject.getJobCode() : "");
        realmObject.setAlamatFrom(newObject.getAlamatFrom() != null ? newObject.getAlamatFrom() : "");
        realmObject.setAlamatTo(newObject.getAlamatTo() != null ? newObject.getAlamatTo() : "");
        realmObject.setShipmentPIC(newObject.getShipmentPIC() != null ? newObject.getShipmentPIC() : "");
        realmObject.setPackageCount(newObject.getPackageCount());
        realmObject.setStatusPOP(newObject.getStatusPOP());
        realmObject.setStatusPOD(newObject.getStatusPOD());
        realmObject.setPenerimaPOP(newObject.getPenerimaPOP() != null ? newObject.getPenerimaPOP() : "");
        realmObject.setKeteranganPOP(newObject.getKeteranganPOP() != null ? newObject.getKeteranganPOP() : "");
        realmObject.setTimePOP(newObject.getTimePOP() != null ? newObject.getTimePOP() : "");
        realmObject.setLatPOP(newObject.getLatPOP() != null ? newObject.getLatPOP() : "");
        realmObject.setLonPOP(newObject.getLonPOP() != null ? newObject.getLonPOP() : "");
        realmObject.setPenerimaPOD(newObject.getPenerimaPOD() != null ? newObject.getPenerimaPOD() : "");
        realmObject.setKeteranganPOD(newObject.getKeteranganPOD() != null ? newObject.getKeteranganPOD() : "");
        realmObject.setTimePOD(newObject.getTimePOD() != null ? newObject.getTimePOD() : "");
        realmObject.setLatPOD(newObject.getLatPOD() != null ? newObject.getLatPOD() : "");
        realmObject.setLonPOD(newObject.getLonPOD() != null ? newObject.getLonPOD() : "");
        return realmObject;
    }

    /**
     * Overwrites every field of the found row except jobCode, which is left alone because it is
     * the key the row was found by. Null strings become "", and int fields are copied as they are.
     */
    static ModelShipment update(Realm realm, ModelShipment realmObject, ModelShipment newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAlamatFrom(newObject.getAlamatFrom() != null ? newObject.getAlamatFrom() : "");
        realmObject.setAlamatTo(newObject.getAlamatTo() != null ? newObject.getAlamatTo() : "");
        realmObject.setShipmentPIC(newObject.getShipmentPIC() != null ? newObject.getShipmentPIC() : "");
        realmObject.setPackageCount(newObject.getPackageCount());
        realmObject.setStatusPOP(newObject.getStatusPOP());
        realmObject.setStatusPOD(newObject.getStatusPOD());
        realmObject.setPenerimaPOP(newObject.getPenerimaPOP() != null ? newObject.getPenerimaPOP() : "");
        realmObject.setKeteranganPOP(newObject.getKeteranganPOP() != null ? newObject.getKeteranganPOP() : "");
        realmObject.setTimePOP(newObject.getTimePOP() != null ? newObject.getTimePOP() : "");
        realmObject.setLatPOP(newObject.getLatPOP() != null ? newObject.getLatPOP() : "");
        realmObject.setLonPOP(newObject.getLonPOP() != null ? newObject.getLonPOP() : "");
        realmObject.setPenerimaPOD(newObject.getPenerimaPOD() != null ? newObject.getPenerimaPOD() : "");
        realmObject.setKeteranganPOD(newObject.getKeteranganPOD() != null ? newObject.getKeteranganPOD() : "");
        realmObject.setTimePOD(newObject.getTimePOD() != null ? newObject.getTimePOD() : "");
        realmObject.setLatPOD(newObject.getLatPOD() != null ? newObject.getLatPOD() : "");
        realmObject.setLonPOD(newObject.getLonPOD() != null ? newObject.getLonPOD() : "");
        return realmObject;
    }

    /**
     * Returns "Invalid object" when isValid() reports false, and then reads no field. Otherwise
     * the output looks like ModelShipment = [{jobCode:A1},{alamatFrom:X},...,{lonPOD:Y}], in field
     * order. A null string appends the text null.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ModelShipment = [");
        stringBuilder.append("{jobCode:");
        stringBuilder.append(getJobCode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alamatFrom:");
        stringBuilder.append(getAlamatFrom());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alamatTo:");
        stringBuilder.append(getAlamatTo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shipmentPIC:");
        stringBuilder.append(getShipmentPIC());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packageCount:");
        stringBuilder.append(getPackageCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{statusPOP:");
        stringBuilder.append(getStatusPOP());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{statusPOD:");
        stringBuilder.append(getStatusPOD());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{penerimaPOP:");
        stringBuilder.append(getPenerimaPOP());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{keteranganPOP:");
        stringBuilder.append(getKeteranganPOP());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timePOP:");
        stringBuilder.append(getTimePOP());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latPOP:");
        stringBuilder.append(getLatPOP());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lonPOP:");
        stringBuilder.append(getLonPOP());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{penerimaPOD:");
        stringBuilder.append(getPenerimaPOD());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{keteranganPOD:");
        stringBuilder.append(getKeteranganPOD());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timePOD:");
        stringBuilder.append(getTimePOD());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latPOD:");
        stringBuilder.append(getLatPOD());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lonPOD:");
        stringBuilder.append(getLonPOD());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the Realm path, table name and row index with the usual 17/31 scheme, using the
     * same three values as equals so that equal proxies hash equally. The long index is folded by
     * XOR-ing its high and low halves. For example, index 5 contributes 5, and index 4294967297
     * (2^32 + 1) gives 2^32 after the XOR, which casts to 0.
     */
    @Override
    public int hashCode() {
        int result = 17;
        String realmName = realm.getPath();
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        String tableName = row.getTable().getName();
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        long rowIndex = row.getIndex();
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in a Realm
     * with the same path, even if they are separate instances, such as the fresh proxies built by
     * the lookup paths above. The exact class comparison means a plain ModelShipment is never
     * equal to a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModelShipmentRealmProxy aModelShipment = (ModelShipmentRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aModelShipment.realm.getPath();
        // The paths are compared null-safely: two null paths match, and a null paired with a
        // non-null path fails.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aModelShipment.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is checked last. Only when path, table name and index all agree is true
        // returned.
        if (row.getIndex() != aModelShipment.row.getIndex()) return false;

        return true;
    }

}
