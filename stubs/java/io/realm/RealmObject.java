// Stands in for io.realm.RealmObject of the Realm Java library (not served): the base of model
// classes; a managed object (a proxy) reads and writes its row of the realm it belongs to.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
	protected Realm realm;
	protected Row row;

	/** True while the object is managed by an open realm. */
	public boolean isValid() {
		return row != null && realm != null && realm.transaction != null;
	}
}
