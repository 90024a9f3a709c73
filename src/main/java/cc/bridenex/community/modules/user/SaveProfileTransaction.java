/*
 * Runs inside a Realm transaction after a successful save: it writes the returned user and
 * refreshes the activity from it. It then posts a UserEvent with the user's id and nickname.
 */
package cc.bridenex.community.modules.user;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.UserEvent;

import io.realm.Realm;

class SaveProfileTransaction implements Realm.Transaction {

        final SaveProfileRequestListener owner;
        final BaseResponse response;

        SaveProfileTransaction(final SaveProfileRequestListener listener, final BaseResponse response) {
            this.owner = listener;
            this.response = response;
        }

        @Override
        public void execute(final Realm realm) {

            // Only the first object in the response is used. An empty or missing list leaves both
            // the database and the activity unchanged.
            final TUser user = (response.getObjects() != null && !response.getObjects().isEmpty() ? (TUser) response.getObjects().get(0) : null);
            if (user == null) return;

            realm.copyToRealmOrUpdate(user);
            // The screen now holds the saved copy, so populateFields resets the fields and
            // countryId to the saved values.
            owner.activity.user = user;
            owner.activity.populateFields();
            // Cleared so that confirmExit no longer counts the saved images as unsaved changes.
            owner.activity.coverChanged = false;
            owner.activity.avatarChanged = false;
            new UserEvent(owner.activity.user.getPk_i_id(), owner.activity.user.getS_nickname()).post();

        }
    }
