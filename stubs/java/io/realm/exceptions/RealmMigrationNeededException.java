// Stands in for io.realm.exceptions.RealmMigrationNeededException of the Realm Java library (not
// served): the stored schema does not match the model classes.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
	private final String canonicalRealmPath;

	public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
		super(detailMessage);
		this.canonicalRealmPath = canonicalRealmPath;
	}

	public String getPath() {
		return canonicalRealmPath;
	}
}
