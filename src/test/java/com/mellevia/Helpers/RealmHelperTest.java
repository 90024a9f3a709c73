package com.mellevia.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;
import io.realm.RealmConfiguration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmHelperTest {

    @Test
    public void aVersionOneDatabaseIsMigratedToSix() {
        RealmConfiguration v1 = new RealmConfiguration.Builder().name("database.realm").schemaVersion(1).build();
        Realm.deleteRealm(v1);
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(v1);
        Realm old = Realm.getDefaultInstance();
        old.executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(new TCategory(1, "الصحة", "", 1));
            TComment comment = new TComment();
            comment.pk_i_id = 5L;
            realm.copyToRealmOrUpdate(comment);
        });
        old.close();

        RealmHelper.initRealm(RuntimeEnvironment.getApplication());

        assertTrue(RealmHelper.defaultRealm.where(TCategory.class).findFirst().isB_selectable());
        assertEquals(0, RealmHelper.defaultRealm.where(TComment.class).findAll().size());
    }
}
