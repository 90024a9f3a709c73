/*
 * Writes a loaded TUser into Realm and then redraws the profile screen that asked for it.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.db.tables.TUser;

import io.realm.Realm;

class UserSaveTransaction implements Realm.Transaction {
    final TUser user;
    final UserProfileActivity.UserProfileLoadCallback loadCallback;

    UserSaveTransaction(UserProfileActivity.UserProfileLoadCallback loadCallback, TUser user) {
        this.loadCallback = loadCallback;
        this.user = user;
    }

    @Override
    public void execute(Realm realm) {
        // Inserts the user or replaces the stored copy that has the same primary key.
        realm.copyToRealmOrUpdate(user);
        try {
            loadCallback.profileActivity.bindProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
