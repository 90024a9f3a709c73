package cc.bridenex.community.modules.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mellevia.Helpers.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCacheTest {

    private static BaseResponse<TUser> reply(String users) {
        return JSON.parseObject("{\"user\":[" + users + "]}", new TypeReference<BaseResponse<TUser>>() {});
    }

    @Test
    public void loadedProfileIsStoredAndAnEmptySaveReplyWritesNothing() {
        RealmHelper.initRealm(RuntimeEnvironment.getApplication());
        RealmHelper.executeTransaction(realm -> realm.delete(TUser.class));

        RealmHelper.executeTransaction(new UserSaveTransaction(null, reply("{\"pk_i_id\":9,\"s_nickname\":\"سارة\"}").getObjects().get(0)));
        RealmHelper.executeTransaction(new SaveProfileTransaction(null, reply("")));

        // The profile screens' query.
        assertEquals("سارة", RealmHelper.defaultRealm.where(TUser.class).equalTo("pk_i_id", 9L).findFirst().getS_nickname());
        assertEquals(1, RealmHelper.defaultRealm.where(TUser.class).findAll().size());
    }
}
