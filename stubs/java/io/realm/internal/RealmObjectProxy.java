// Stands in for io.realm.internal.RealmObjectProxy of the Realm Java library (not served): the
// marker of generated proxy classes.
package io.realm.internal;

public interface RealmObjectProxy {
}
