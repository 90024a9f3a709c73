/*
 * Collects named request parameters for the API in one ordered map, through a fluent builder whose
 * setters each write a server field name and return the same builder. Values are boxed numbers,
 * booleans, strings or TypedFile uploads, so callers chain setters and then pass getParams() to a
 * request. Several setters share a key, so the last call for that key wins. A few setters read
 * stored app state, such as the push token and device ID, at the moment they are called.
 */
package cc.bridenex.community.api;

import android.provider.Settings;
import android.text.TextUtils;

import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommunityApplication;

import app.base.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.mime.TypedFile;

public class ApiParam {
    /**
     * Capitalised static factory, so callers write ApiParam.Builder().userID(5).pageNumber(1)
     * without new.
     */
    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Keyed by server field name; LinkedHashMap keeps first-insertion order, and putting an
         * existing key replaces its value without moving it.
         */
        Map<String, Object> params;

        public Builder() {
            this.params = new LinkedHashMap<>();
        }

        public Builder userID(long id) {
            params.put("i_user_id", id);
            return this;
        }

        public Builder pageNumber(int page) {
            params.put("i_page_number", page);
            return this;
        }

        public Builder pageSize(int size) {
            params.put("i_page_count", size);
            return this;
        }

        public Builder i_action(int action) {
            params.put("i_action", action);
            return this;
        }


        /**
         * socialFavorite and socialFollow both write i_type, as 1 or 2, so whichever runs last
         * decides the type.
         */
        public Builder socialFavorite() {
            params.put("i_type", 1);
            return this;
        }


        public Builder socialFollow() {
            params.put("i_type", 2);
            return this;
        }

        /**
         * socialId, resourceId, topicId(String) and iId all write i_id, so the long here and the
         * strings there end up under one key and the last call wins.
         */
        public Builder socialId(long id) {
            params.put("i_id", id);
            return this;
        }

        public Builder resourceId(String id) {
            params.put("i_id", id);
            return this;

        }

        public Builder token(String provider_token) {
            params.put("s_provider_token", provider_token);
            return this;
        }


        public Builder socialVal(boolean val) {
            params.put("b_value", val);
            return this;
        }

        public Builder orderBy(String orderBy) {
            params.put("s_order_by", orderBy);
            return this;
        }

        public Builder orderAsc(boolean asc) {
            // The sorting direction always comes with s_order_by set to dt_created_date, replacing
            // any earlier orderBy value; calling orderBy afterwards overrides it again.
            orderBy("dt_created_date");
            params.put("b_order_asc", asc);
            return this;
        }


        public Builder userName(String name) {
            params.put("userName", name);
            return this;
        }

        public Builder userCountry(String countryId) {
            params.put("i_nationality_id", countryId);
            return this;
        }

        public Builder userAddress(String address) {
            params.put("s_address", address);
            return this;
        }

        /**
         * userMD5Password and userPassword share s_password: this one stores the Analytics.md5
         * result of the input, the other stores the input as given, and the later call wins.
         */
        public Builder userMD5Password(String password) {
            params.put("s_password", Analytics.md5(password));
            return this;
        }

        /**
         * The old password goes through Analytics.md5, while newPass below stores its argument
         * unchanged.
         */
        public Builder oldPass(String password) {
            params.put("s_old_password", Analytics.md5(password));
            return this;
        }

        public Builder newPass(String password) {
            params.put("s_new_password", password);
            return this;
        }

        public Builder userPassword(String password) {
            params.put("s_password", password);
            return this;
        }

        /**
         * Same key as searchKey, so the two are interchangeable.
         */
        public Builder userSearch(String keyword) {
            params.put("s_keyword", keyword);
            return this;
        }

        public Builder searchKey(String keyword) {
            params.put("s_keyword", keyword);
            return this;
        }


        public Builder userAvatar(TypedFile file) {
            params.put("file_avatar", file);
            return this;
        }

        /**
         * Writes a String into file_avatar, replacing any TypedFile set by userAvatar, since both
         * use that key; clearCover does the same for file_cover_photo.
         */
        public Builder clearAvatar(String value) {
            params.put("file_avatar", value);
            return this;
        }

        public Builder userCoverImg(TypedFile file) {
            params.put("file_cover_photo", file);
            return this;
        }

        public Builder clearCover(String value) {
            params.put("file_cover_photo", value);
            return this;
        }

        public Builder clearCountry() {
            // Uses s_nationality_id, a different key from the i_nationality_id written by
            // userCountry, so both can be present in one map.
            params.put("s_nationality_id", "clear");
            return this;
        }

        public Builder userNickName(String nickname) {
            params.put("s_nickname", nickname);
            return this;
        }

        public Builder userEmail(String email) {
            params.put("s_email", email);
            return this;
        }

        public Builder fkUserId(long fk_i_user_id) {
            params.put("fk_i_user_id", fk_i_user_id);
            return this;
        }

        public Builder userStatus(String status) {
            params.put("s_status", status);
            return this;
        }

        public Builder s_firebase_id_token(String s_firebase_id_token) {
            params.put("s_firebase_id_token", s_firebase_id_token);
            return this;
        }


        public Builder s_firebase_verification_id(String s_firebase_verification_id) {
            params.put("s_firebase_verification_id", s_firebase_verification_id);
            return this;
        }

        public Builder s_mobile_number(String s_mobile_number) {
            params.put("s_mobile_number", s_mobile_number);
            return this;
        }

        public Builder s_passcode(String s_passcode) {
            params.put("s_passcode", s_passcode);
            return this;
        }

        public Builder googleProvider() {
            params.put("i_provider_type", "1");
            return this;
        }

        public Builder pnsToken() {
            // String concatenation turns a null token into the text "null", so s_fcm_iid is always
            // present; s_pns_token is added only for a non-empty token.
            params.put("s_fcm_iid", "" + CommunityApplication.prefs.getFcmToken().get());

            if (!TextUtils.isEmpty(CommunityApplication.prefs.getFcmToken().get())) {
                params.put("s_pns_token", "" + CommunityApplication.prefs.getFcmToken().get());
            }

            return this;
        }

        /**
         * Same rule as the no-argument version, but with the given token; for token "" the map
         * gets s_fcm_iid "" and no s_pns_token.
         */
        public Builder pnsToken(String token) {
            params.put("s_fcm_iid", "" + token);

            if (!TextUtils.isEmpty(token)) {
                params.put("s_pns_token", "" + token);
            }

            return this;
        }

        public Builder pnsType() {
            params.put("i_pns_type", "1");
            return this;
        }

        public Builder UDID() {
            // Reads the Android secure ID at call time through BaseApplication.appContext, which
            // must be set before this runs.
            params.put("s_udid", Settings.Secure.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            return this;
        }

        public Builder i_method(int i_method) {
            params.put("i_method", i_method);
            return this;
        }

        public Builder setSeen() {
            params.put("b_view", true);
            return this;
        }

        public Builder catID(long cateID) {
            params.put("i_category_id", cateID);
            return this;
        }

        /**
         * topicId(long) and topicCommentId both write i_topic_id, while topicId(String) writes
         * i_id instead.
         */
        public Builder topicId(long id) {
            params.put("i_topic_id", id);
            return this;
        }

        public Builder topicId(String id) {
            params.put("i_id", id);
            return this;
        }

        public Builder topicCommentId(long id) {
            params.put("i_topic_id", id);
            return this;
        }

        public Builder tempResId(String tempResId) {
            params.put("s_group_id", tempResId);
            return this;
        }

        public Builder imgName(String name) {
            params.put("file_name", name);
            return this;
        }

        public Builder imgFile(TypedFile file) {
            params.put("file", file);
            return this;
        }

        public Builder oldIds(String ids) {
            params.put("s_old_ids", ids);
            return this;
        }

        public Builder deletedSourceIds(String ids) {
            params.put("s_delete_images_ids", ids);
            return this;
        }

        public Builder topicDetails(String details) {
            params.put("s_details", details);
            return this;
        }

        public Builder topicTitle(String title) {
            params.put("s_title", title);
            return this;
        }

        public Builder commentId(long id) {
            params.put("i_comment_id", id);
            return this;
        }

        public Builder iId(String id) {
            params.put("i_id", id);
            return this;
        }


        public Builder topicStatus(int status) {
            params.put("i_status", status);
            return this;
        }


        public Builder byFollow(boolean following) {
            params.put("b_following", following);
            return this;
        }

        public Builder favorite(boolean favorite) {
            params.put("b_favorite", favorite);
            return this;
        }


        public Builder enable(boolean enabled) {
            params.put("b_enabled", enabled);
            return this;
        }

        /**
         * Same key as enable, fixed to false.
         */
        public Builder disabledTopics() {
            params.put("b_enabled", false);
            return this;
        }


        /**
         * Writes b_order_asc without touching s_order_by, unlike orderAsc.
         */
        public Builder ascending(boolean ascending) {
            params.put("b_order_asc", ascending);
            return this;
        }


        /**
         * The caller chooses the key, and it is set to true, overwriting any value already stored
         * there.
         */
        public Builder ticket(String key) {
            params.put(key, true);
            return this;
        }


        public Builder closed() {
            // Shares i_status with topicStatus, so closed() has the same effect as topicStatus(2).
            params.put("i_status", 2);

            return this;
        }

        public Map<String, Object> getParams() {
            // Returns the builder's own map, not a copy, so setters called later still change what
            // the caller holds.
            return params;
        }
    }
}
