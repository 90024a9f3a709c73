/*
 * Realm transaction that replaces all stored TCountry rows with the objects of a server response.
 * Unlike the category transaction, it posts no event.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCountry;

import io.realm.Realm;

class CountriesSaveTransaction implements Realm.Transaction {
    final BaseResponse response;

    CountriesSaveTransaction(Object source, BaseResponse response) {
        this.response = response;
    }

    @Override
    public void execute(Realm realm) {
        // An empty or null list keeps the current rows.
        if (response.getObjects() != null && !response.getObjects().isEmpty()) {
            realm.delete(TCountry.class);
            realm.copyToRealmOrUpdate(response.getObjects());
        }
    }
}
