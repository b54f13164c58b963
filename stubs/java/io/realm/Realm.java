// Stands in for io.realm.Realm of the Realm Java library (not served): an open realm file, its
// transactions and queries. Opening applies the configuration: a new realm gets the model tables
// and the configured schema version; a realm stored at another version runs the configuration's
// migration; then every model table is validated (RealmMigrationNeededException when the stored
// table does not match the model class).
package io.realm;

import com.velrimex.model.ModelShipment;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.HashMap;

public final class Realm {
	private static RealmConfiguration defaultConfiguration;

	private final RealmConfiguration configuration;
	ImplicitTransaction transaction;

	private Realm(RealmConfiguration configuration) {
		this.configuration = configuration;
		transaction = ImplicitTransaction.open(configuration.path);
	}

	public static void setDefaultConfiguration(RealmConfiguration configuration) {
		defaultConfiguration = configuration;
	}

	public static synchronized Realm getDefaultInstance() {
		if (defaultConfiguration == null) {
			throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
		}
		Realm realm = new Realm(defaultConfiguration);
		try {
			long version = realm.transaction.getVersion();
			if (version == ImplicitTransaction.UNVERSIONED) {
				realm.beginTransaction();
				ModelShipmentRealmProxy.initTable(realm.transaction);
				realm.transaction.setVersion(realm.configuration.schemaVersion);
				realm.commitTransaction();
			} else if (version != realm.configuration.schemaVersion) {
				if (realm.configuration.migration == null) {
					throw new RealmMigrationNeededException(realm.getPath(), "Realm on disk need to migrate from v" + version + " to v" + realm.configuration.schemaVersion);
				}
				realm.beginTransaction();
				realm.transaction.setVersion(realm.configuration.migration.execute(realm, version));
				realm.commitTransaction();
			}
			ModelShipmentRealmProxy.validateTable(realm.transaction);
		} catch (RuntimeException e) {
			realm.close();
			throw e;
		}
		return realm;
	}

	/* The model classes and their proxies, as Realm's generated mediator maps them. */
	private static RealmObject newProxy(Class<? extends RealmObject> clazz) {
		if (!ModelShipment.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm");
		}
		return new ModelShipmentRealmProxy();
	}

	/** Stores the object, or overwrites the stored object with its primary key; returns the stored one. */
	@SuppressWarnings("unchecked")
	public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
		checkIfValid();
		newProxy(object.getClass());
		return (E) ModelShipmentRealmProxy.copyOrUpdate(this, (ModelShipment) object, true, new HashMap<RealmObject, RealmObjectProxy>());
	}

	public String getPath() {
		return configuration.path;
	}

	public void checkIfValid() {
		if (transaction == null) {
			throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
		}
	}

	public void beginTransaction() {
		checkIfValid();
		transaction.promoteToWrite();
	}

	public void commitTransaction() {
		checkIfValid();
		transaction.commitAndContinueAsRead();
	}

	public void close() {
		if (transaction != null) {
			ImplicitTransaction.close(transaction);
			transaction = null;
		}
	}

	public Table getTable(Class<? extends RealmObject> clazz) {
		checkIfValid();
		return transaction.getTable("class_" + clazz.getSimpleName());
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		checkIfValid();
		return new RealmQuery<E>(this, clazz);
	}

	public <E extends RealmObject> E createObject(Class<E> clazz) {
		return get(clazz, getTable(clazz).addEmptyRow());
	}

	public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
		E object = createObject(clazz);
		object.row.setString(getTable(clazz).getPrimaryKey(), (String) primaryKeyValue);
		return object;
	}

	/** The managed object (proxy) of a row. */
	<E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
		E object = clazz.cast(newProxy(clazz));
		object.realm = this;
		object.row = getTable(clazz).getUncheckedRow(rowIndex);
		return object;
	}
}
