// Stands in for io.realm.RealmConfiguration of the Realm Java library (not served): the realm
// file (default.realm in the app's files folder), its schema version and its migration.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
	final String path;
	final long schemaVersion;
	final RealmMigration migration;

	private RealmConfiguration(Builder builder) {
		path = new File(builder.folder, "default.realm").getAbsolutePath();
		schemaVersion = builder.schemaVersion;
		migration = builder.migration;
	}

	public static class Builder {
		private final File folder;
		private long schemaVersion;
		private RealmMigration migration;

		public Builder(Context context) {
			folder = context.getFilesDir();
		}

		public Builder schemaVersion(long schemaVersion) {
			this.schemaVersion = schemaVersion;
			return this;
		}

		public Builder migration(RealmMigration migration) {
			this.migration = migration;
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
