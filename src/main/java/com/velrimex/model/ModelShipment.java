/*
 * A Realm-stored shipment keyed by jobCode. It holds from and to addresses, a person string, a
 * package count, and two parallel groups of POP and POD details: a status int plus receiver,
 * remark, time, latitude and longitude strings. The ten POP/POD detail columns are the ones
 * ParselTeamRealmMigration adds when moving a version 2 store, so renaming any of them means
 * changing that migration too.
 */
package com.velrimex.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ModelShipment extends RealmObject {

    /**
     * Realm treats jobCode as the primary key, so each stored shipment has a distinct jobCode.
     */
    @PrimaryKey
    private String jobCode;

    private String alamatFrom;
    private String alamatTo;

    private String shipmentPIC;
    /**
     * Nothing here defines the status values. A new object starts both statuses and packageCount
     * at 0.
     */
    private int statusPOP;
    private int statusPOD;
    private int packageCount;

    private String keteranganPOP;
    private String penerimaPOP;
    private String timePOP;
    /**
     * Coordinates and times are kept as plain strings, and nothing here parses or checks them.
     */
    private String latPOP;
    private String lonPOP;

    private String keteranganPOD;
    private String penerimaPOD;
    private String timePOD;
    private String latPOD;
    private String lonPOD;

    /**
     * On a managed object, Realm's generated proxy overrides these accessors to read and write the
     * database. Logic added inside them would therefore not run for managed instances.
     */
    public String getTimePOP() {
        return timePOP;
    }

    public void setTimePOP(String timePOP) {
        this.timePOP = timePOP;
    }

    public String getLatPOP() {
        return latPOP;
    }

    public void setLatPOP(String latPOP) {
        this.latPOP = latPOP;
    }

    public String getLonPOP() {
        return lonPOP;
    }

    public void setLonPOP(String lonPOP) {
        this.lonPOP = lonPOP;
    }

    public String getTimePOD() {
        return timePOD;
    }

    public void setTimePOD(String timePOD) {
        this.timePOD = timePOD;
    }

    public String getLatPOD() {
        return latPOD;
    }

    public void setLatPOD(String latPOD) {
        this.latPOD = latPOD;
    }

    public String getLonPOD() {
        return lonPOD;
    }

    public void setLonPOD(String lonPOD) {
        this.lonPOD = lonPOD;
    }

    public String getPenerimaPOP() {
        return penerimaPOP;
    }

    public void setPenerimaPOP(String penerimaPOP) {
        this.penerimaPOP = penerimaPOP;
    }

    public String getKeteranganPOP() {
        return keteranganPOP;
    }

    public void setKeteranganPOP(String keteranganPOP) {
        this.keteranganPOP = keteranganPOP;
    }

    public String getPenerimaPOD() {
        return penerimaPOD;
    }

    public void setPenerimaPOD(String penerimaPOD) {
        this.penerimaPOD = penerimaPOD;
    }

    public String getKeteranganPOD() {
        return keteranganPOD;
    }

    public void setKeteranganPOD(String keteranganPOD) {
        this.keteranganPOD = keteranganPOD;
    }

    public int getStatusPOP() {
        return statusPOP;
    }

    public void setStatusPOP(int statusPOP) {
        this.statusPOP = statusPOP;
    }

    public int getStatusPOD() {
        return statusPOD;
    }

    public void setStatusPOD(int statusPOD) {
        this.statusPOD = statusPOD;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getAlamatFrom() {
        return alamatFrom;
    }

    public void setAlamatFrom(String alamatFrom) {
        this.alamatFrom = alamatFrom;
    }

    public String getAlamatTo() {
        return alamatTo;
    }

    public void setAlamatTo(String alamatTo) {
        this.alamatTo = alamatTo;
    }

    public String getShipmentPIC() {
        return shipmentPIC;
    }

    public void setShipmentPIC(String shipmentPIC) {
        this.shipmentPIC = shipmentPIC;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }
}
