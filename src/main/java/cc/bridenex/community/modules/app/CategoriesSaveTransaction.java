/*
 * Realm transaction that replaces the stored category rows with the objects of a server response,
 * then announces the change on the event bus.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;

import io.realm.Realm;

class CategoriesSaveTransaction implements Realm.Transaction {
    final BaseResponse response;

    CategoriesSaveTransaction(Object source, BaseResponse response) {
        this.response = response;
    }

    @Override
    public void execute(Realm realm) {
        // A null or empty list leaves the existing rows untouched and posts no event.
        if (response.getObjects() != null && !response.getObjects().isEmpty()) {
            realm.delete(TCategory.class);
            realm.copyToRealmOrUpdate(response.getObjects());
            new CategoriesRefreshEvent().post();
        }
    }
}
