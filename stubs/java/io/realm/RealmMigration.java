// Stands in for io.realm.RealmMigration of the Realm Java library (not served): brings a realm
// stored at an older schema version to the configured one.
package io.realm;

public interface RealmMigration {
	/** Returns the schema version the realm has after this migration. */
	long execute(Realm realm, long version);
}
