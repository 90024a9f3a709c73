/*
 * Runs the category and country save transactions against a Realm started with initRealm and
 * checks what the home and edit-profile queries then read. Each category save with entries
 * replaces the stored set, while an empty list keeps it. Only enabled categories show, ordered by
 * the reply's sort value.
 */
package cc.bridenex.community.modules.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TCountry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mellevia.Helpers.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.realm.Sort;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveTransactionsTest {

    @Test
    public void categoriesAndCountriesReplaceTheCachedOnes() {
        RealmHelper.initRealm(RuntimeEnvironment.getApplication());
        RealmHelper.executeTransactionAsync(new CategoriesSaveTransaction(null, JSON.parseObject("{\"category\":["
                + "{\"pk_i_id\":1,\"s_name\":\"قديم\",\"b_enabled\":true}]}", new TypeReference<BaseResponse<TCategory>>() {})));
        // This reply replaces the first, so category 1 is gone; category 4 is stored but disabled.
        RealmHelper.executeTransactionAsync(new CategoriesSaveTransaction(null, JSON.parseObject("{\"category\":["
                + "{\"pk_i_id\":2,\"s_name\":\"الطبخ\",\"i_sort\":2,\"b_enabled\":true},"
                + "{\"pk_i_id\":3,\"s_name\":\"الصحة\",\"i_sort\":1,\"b_enabled\":true},"
                + "{\"pk_i_id\":4,\"s_name\":\"مخفي\",\"i_sort\":0,\"b_enabled\":false}]}", new TypeReference<BaseResponse<TCategory>>() {})));
        // An empty reply keeps the cache.
        RealmHelper.executeTransactionAsync(new CategoriesSaveTransaction(null, JSON.parseObject("{\"category\":[]}",
                new TypeReference<BaseResponse<TCategory>>() {})));

        // The home screen's query.
        List<TCategory> cats = RealmHelper.defaultRealm.copyFromRealm(RealmHelper.defaultRealm.where(TCategory.class)
                .equalTo("b_enabled", true).sort("i_order", Sort.ASCENDING).findAll());
        // Of ids 2, 3 and 4 only the enabled 2 and 3 remain, and 3 (sort 1) comes before 2 (sort
        // 2).
        assertEquals(2, cats.size());
        assertEquals("الصحة", cats.get(0).getS_name());
        assertEquals("الطبخ", cats.get(1).getS_name());

        // Each assertion reads right after its save call, so the test relies on the write being
        // visible by then even though the call is named async.
        RealmHelper.executeTransactionAsync(new CountriesSaveTransaction(null, JSON.parseObject("{\"country\":["
                + "{\"pk_i_id\":20,\"s_name\":\"مصر\",\"s_code\":\"EG\",\"b_enabled\":true}]}", new TypeReference<BaseResponse<TCountry>>() {})));
        // The edit-profile screen's query.
        List<TCountry> countries = RealmHelper.defaultRealm.where(TCountry.class).findAll();
        // One country in the reply gives one stored row, with its code kept.
        assertEquals(1, countries.size());
        assertEquals("EG", countries.get(0).getS_code());
    }
}
