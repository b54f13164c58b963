// Stands in for io.realm.RealmQuery of the Realm Java library (not served): the rows of a model
// class's table that match every condition so far.
package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
	private final Realm realm;
	private final Class<E> clazz;
	private final Table table;
	private final List<Long> rows = new ArrayList<Long>();

	RealmQuery(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
		table = realm.getTable(clazz);
		for (long i = 0; i < table.size(); i++) {
			rows.add(i);
		}
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		long column = table.getColumnIndex(fieldName);
		if (column == -1) {
			throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
		}
		for (Iterator<Long> i = rows.iterator(); i.hasNext();) {
			if (!table.getUncheckedRow(i.next()).getString(column).equals(value)) {
				i.remove();
			}
		}
		return this;
	}

	/** null when no object matches. */
	public E findFirst() {
		return rows.isEmpty() ? null : realm.get(clazz, rows.get(0));
	}

	public RealmResults<E> findAll() {
		RealmResults<E> results = new RealmResults<E>();
		for (long row : rows) {
			results.add(realm.get(clazz, row));
		}
		return results;
	}
}
