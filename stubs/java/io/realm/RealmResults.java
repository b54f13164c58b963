// Stands in for io.realm.RealmResults of the Realm Java library (not served): the objects a query
// found, in table order (taken when the query runs).
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
