/*
 * Realm transaction that writes the owner activity's current topic into the database.
 */
package cc.bridenex.community.modules.topic;

import io.realm.Realm;

class TopicSaveTransaction implements Realm.Transaction {
    final TopicDetailsActivity owner;

    TopicSaveTransaction(TopicDetailsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Realm inRealm) {

        // Inserts the topic, or overwrites the stored row that has the same primary key.
        inRealm.copyToRealmOrUpdate(owner.topic);


    }
}
