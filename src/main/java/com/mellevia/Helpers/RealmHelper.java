/*
 * Sets up the app's Realm database and wraps common operations on it. initRealm must run first. It
 * registers a default configuration for "database.realm" at schema version 6 with a stepwise
 * migration, and it opens defaultRealm, which getPage uses to detach results. Each transaction
 * helper opens its own default instance, runs the given transaction and closes the instance in a
 * finally block.
 */
package com.mellevia.Helpers;

import android.content.Context;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.util.List;

public class RealmHelper {

    /**
     * Opened by initRealm on the calling thread and kept open; a Realm instance is usable only on
     * the thread that opened it, so getPage must run there too.
     */
    public static Realm defaultRealm;

    public static void executeTransaction(Realm.Transaction executable){
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Runs synchronously and commits, or cancels the transaction and rethrows if it
            // throws.
            realm.executeTransaction(executable);
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static void executeTransactionAsync(Realm.Transaction executable){
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The transaction runs on a background thread and this call returns without waiting
            // for it.
            realm.executeTransactionAsync(executable);
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Returns a detached copy of one page, counting pages from 1; a pageNum of 0 or below is
     * treated as page 1, and empty results give null rather than an empty list.
     */
    public static List getPage(RealmResults list, int pageNum, int pageSize) {
        int listSize = list.size();
        if (pageNum <= 0) {
            pageNum = 1;
        }
        if (listSize == 0) {
            return null;
        }
        // Example with 25 items and pageSize 10: page 2 is 10 to 20 and page 3 is 20 to 25. Page 4
        // starts past the end, is clamped to 25, and returns an empty page.
        int start = (pageNum - 1) * pageSize;
        int end = Math.min (pageNum * pageSize, listSize);

        // Without this clamp a start past the end would exceed end and subList would throw.
        if (start >= listSize) {
            start = listSize;
        }

        // copyFromRealm yields unmanaged objects that stay usable after the Realm closes or on
        // other threads.
        return defaultRealm.copyFromRealm(list.subList(start, end));
    }

    public static void initRealm(Context context) {
        Realm.init(context);
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name("database.realm")
                .schemaVersion(6)
                .migration(new SchemaMigration())
                .build();
        Realm.setDefaultConfiguration(configuration);
        defaultRealm = Realm.getDefaultInstance();
    }

    /**
     * Upgrades the schema one version at a time; each block raises oldVersion, so a file at
     * version 1 runs every step in order up to version 6.
     */
    static class SchemaMigration implements RealmMigration {

        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();
            if (oldVersion == 1) {
                schema.get("TCategory")
                        .addField("b_selectable", boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.set("b_selectable", true);
                            }
                        });
                schema.get("TCategory").addField("s_url", String.class);
                oldVersion++;
            }
            if (oldVersion == 2) {
                schema.get("TNotification").addField("fk_i_actor_user_id", Long.class);
                oldVersion++;
            }
            if (oldVersion == 3) {
                schema.get("TComment").addField("s_image_name", String.class);
                oldVersion++;
            }
            if (oldVersion == 4) {
                // TComment rows are deleted before pk_i_id becomes the primary key, because adding
                // a primary key fails when existing rows share a value.
                realm.delete("TComment");
                schema.get("TComment").addPrimaryKey("pk_i_id");
                schema.create("TLastComments").addField("topic_id", long.class, FieldAttribute.PRIMARY_KEY).addField("l_last_comment", long.class);
                schema.get("TNotification").addField("s_object_ids", String.class);
                oldVersion++;
            }
            if (oldVersion == 5) {
             schema.get("TTopic").addField("s_slug", String.class);
            }

        }

    }
}
