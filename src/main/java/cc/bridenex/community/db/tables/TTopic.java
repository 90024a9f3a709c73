/*
 * Holds one topic record that fastjson fills from the JSON keys named in each @JSONField and that
 * Realm stores, with pk_i_id as primary key and an index on dt_modified_date. Every public getter
 * and setter goes through the matching realmGet$ or realmSet$ method instead of the field. That
 * way a Realm proxy subclass that overrides those accessors is used in place of the plain fields
 * read and written at the bottom of the class. Helper methods reach through the linked user and
 * category for display values, and fall back to an empty string, zero or false when the link is
 * null. Dates become relative-time text through a caller-supplied TimeAgo, and equality and hash
 * code rest on pk_i_id alone.
 */
package cc.bridenex.community.db.tables;

import android.content.Context;

import com.mellevia.Utils.TimeAgo;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.cc_bridenex_community_db_tables_TTopicRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class TTopic extends RealmObject implements cc_bridenex_community_db_tables_TTopicRealmProxyInterface {
    /**
     * Primary key: equals and hashCode compare only this value, so two instances with the same id
     * count as the same topic even if every other field differs.
     */
    @JSONField(name = "pk_i_id")
    @PrimaryKey
    long pk_i_id;
    /**
     * The Java name differs from the JSON key, so renaming the field is harmless but changing the
     * annotation name breaks parsing of the category id.
     */
    @JSONField(name = "fk_i_category_id")//category_id
    long fk_i_cat_id;
    @JSONField(name = "category")
    TCategory category;
    @JSONField(name = "s_title")
    String s_title;
    @JSONField(name = "s_slug")
    private String s_slug;
    @JSONField(name = "s_details")
    String s_details;
    /**
     * The user link and fk_i_user_id below are filled separately. getOwnerID reads the id from
     * this object, while getFk_i_user_id returns the stored number even when the link is null.
     */
    @JSONField(name = "user")
    TUser user;
    @JSONField(name = "fk_i_user_id")
    long fk_i_user_id;
    @JSONField(name = "i_comments_count")
    int i_comments_count;
    @JSONField(name = "i_followers_count")
    int i_followers_count;
    @JSONField(name = "i_favorites_count")
    int i_favorites_count;
    @JSONField(name = "i_spams_count")
    int i_spams_count;
    @JSONField(name = "i_views_count")
    int i_views_count;
    @JSONField(name = "b_enabled")
    boolean b_enabled;
    @JSONField(name = "i_status")
    int i_status;
    @JSONField(name = "b_has_photo")
    boolean b_has_photo;
    @JSONField(name = "b_spam")
    boolean b_spam;
    /**
     * The three optional dates use the same "yyyy-MM-dd HH:mm:ss" text form in JSON. For the
     * favorite and following dates, null carries meaning: hasFavorite and hasFollow treat a
     * missing date as "not set".
     */
    @JSONField(name = "dt_created_date", format = "yyyy-MM-dd HH:mm:ss")
    private Date dt_created_date;
    @JSONField(name = "dt_favorite_date", format = "yyyy-MM-dd HH:mm:ss")
    private Date dt_favorite_date;
    @JSONField(name = "dt_following_date", format = "yyyy-MM-dd HH:mm:ss")
    private Date dt_following_date;
    /**
     * Indexed for Realm queries. getTimeModifiedTxt compares it with the created date to choose
     * which date to show.
     */
    @JSONField(name = "dt_modified_date", format = "yyyy-MM-dd HH:mm:ss")
    @Index
    Date dt_modified_date;
    /**
     * Attached resources. hasImages answers from this list and does not read b_has_photo, so the
     * two can disagree.
     */
    @JSONField(name = "resource")
    RealmList<TResource> resource;
    /**
     * Public and fed from the JSON key "comment". Only the realmGet$/realmSet$ pair reads or
     * writes it; no ordinary getter exists.
     */
    @JSONField(name = "comment")
    public RealmList<TComment> topicomments;

    /**
     * Realm and fastjson both need this public no-argument constructor to build instances. For a
     * plain object the instanceof check is false and nothing else runs.
     */
    public TTopic() {
        // managed proxies need their Realm context bound on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //  Getter -------
    public String getS_title() {
        return realmGet$s_title();
    }

    public String getS_details() {
        return realmGet$s_details();
    }

    public long getPk_i_id() {
        return this.realmGet$pk_i_id();
    }

    public Date getDt_created_date() {
        return this.realmGet$dt_created_date();
    }

    public Date getDt_following_date() {
        return this.realmGet$dt_following_date();
    }

    /**
     * Returns false both when the list is absent and when it has no elements, so callers never
     * need their own null check.
     */
    public boolean hasImages() {
        if (this.realmGet$resource() != null && !this.realmGet$resource().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public long getFk_i_user_id() {
        return realmGet$fk_i_user_id();
    }

    /**
     * Reads the nickname from the linked user, so a topic whose user link was not filled shows no
     * owner name even if fk_i_user_id is set.
     */
    public String getOwnerName() {
        if (this.realmGet$user() != null) {
            return realmGet$user().getS_nickname();
        } else {
            return "";
        }
    }

    public String getUserImgPath() {
        if (this.realmGet$user() != null) {
            return realmGet$user().getImgIcon();
        } else {
            return "";
        }
    }


    public String getCatName() {
        if (this.realmGet$category() != null) {
            return realmGet$category().getS_name();
        } else {
            return "";
        }
    }

    /**
     * Zero here means "no linked user", not a real id. Use getFk_i_user_id to get the stored
     * foreign key regardless of the link.
     */
    public long getOwnerID() {
        if (this.realmGet$user() != null) {
            return realmGet$user().getPk_i_id();
        } else {
            return 0;
        }
    }

    /**
     * The user's counts come from the linked user record; this topic's own i_comments_count is a
     * separate value read by getI_comments_count.
     */
    public int getUserTopicCount() {
        if (this.realmGet$user() != null) {
            return realmGet$user().getI_topics_count();
        } else {
            return 0;
        }
    }

    public int getUserCommentCount() {
        if (this.realmGet$user() != null) {
            return realmGet$user().getI_comments_count();
        } else {
            return 0;
        }
    }

    /**
     * A missing user reads as disabled, so callers that hide disabled owners also hide topics with
     * no linked user.
     */
    public boolean isUserEnabled() {
        if (this.realmGet$user() != null) {
            return realmGet$user().isB_enabled();
        } else {
            return false;
        }
    }

    public TUser getUser() {
        return this.realmGet$user();
    }

    public Date getDt_modified_date() {
        return this.realmGet$dt_modified_date();
    }

    public Date getDt_favorite_date() {
        return this.realmGet$dt_favorite_date();
    }

    /**
     * Following is inferred from whether a following date is present; setting dt_following_date to
     * null is what clears it.
     */
    public boolean hasFollow() {
        return this.realmGet$dt_following_date() != null;
    }

    /**
     * Same rule as hasFollow, driven by dt_favorite_date.
     */
    public boolean hasFavorite() {
        return this.realmGet$dt_favorite_date() != null;
    }

    public String getS_slug() {
        return realmGet$s_slug();
    }

    public void setS_slug(String s_slug) {
        this.realmSet$s_slug(s_slug);
    }

    public RealmList<TResource> getResource() {
        return realmGet$resource();
    }

    public void setResource(RealmList<TResource> resource) {
        this.realmSet$resource(resource);
    }

    public void setS_title(String s_title) {
        this.realmSet$s_title(s_title);
    }

    public void setS_details(String s_details) {
        this.realmSet$s_details(s_details);
    }

    public void setPk_i_id(long pk_i_id) {
        this.realmSet$pk_i_id(pk_i_id);
    }

    public void setUser(TUser user) {
        this.realmSet$user(user);
    }

    public long getFk_i_cat_id() {
        return realmGet$fk_i_cat_id();
    }

    public void setFk_i_cat_id(long fk_i_cat_id) {
        this.realmSet$fk_i_cat_id(fk_i_cat_id);
    }

    public void setFk_i_user_id(long fk_i_user_id) {
        this.realmSet$fk_i_user_id(fk_i_user_id);
    }

    public int getI_comments_count() {
        return realmGet$i_comments_count();
    }

    public void setI_comments_count(int i_comments_count) {
        this.realmSet$i_comments_count(i_comments_count);
    }

    public int getI_followers_count() {
        return realmGet$i_followers_count();
    }

    public void setI_followers_count(int i_followers_count) {
        this.realmSet$i_followers_count(i_followers_count);
    }

    public int getI_favorites_count() {
        return realmGet$i_favorites_count();
    }

    public void setI_favorites_count(int i_favorites_count) {
        this.realmSet$i_favorites_count(i_favorites_count);
    }

    public int getI_spams_count() {
        return realmGet$i_spams_count();
    }

    public void setI_spams_count(int i_spams_count) {
        this.realmSet$i_spams_count(i_spams_count);
    }

    public int getI_views_count() {
        return realmGet$i_views_count();
    }

    public void setI_views_count(int i_views_count) {
        this.realmSet$i_views_count(i_views_count);
    }

    public boolean isB_enabled() {
        return realmGet$b_enabled();
    }

    public void setB_enabled(boolean b_enabled) {
        this.realmSet$b_enabled(b_enabled);
    }

    public void setI_status(int i_status) {
        this.realmSet$i_status(i_status);
    }

    public boolean isB_has_photo() {
        return realmGet$b_has_photo();
    }

    public void setB_has_photo(boolean b_has_photo) {
        this.realmSet$b_has_photo(b_has_photo);
    }

    public boolean isB_spam() {
        return realmGet$b_spam();
    }

    public void setB_spam(boolean b_spam) {
        this.realmSet$b_spam(b_spam);
    }

    public void setDt_created_date(Date dt_created_date) {
        this.realmSet$dt_created_date(dt_created_date);
    }

    public void setDt_favorite_date(Date dt_favorite_date) {
        this.realmSet$dt_favorite_date(dt_favorite_date);
    }

    public void setDt_following_date(Date dt_following_date) {
        this.realmSet$dt_following_date(dt_following_date);
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.realmSet$dt_modified_date(dt_modified_date);
    }

    /**
     * Class equality is checked before the cast, so a TTopic never equals an object of another
     * type. Only the primary key is compared after that.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TTopic tTopic = (TTopic) o;

        return this.realmGet$pk_i_id() == tTopic.realmGet$pk_i_id();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, and stays consistent
        // with equals because both use only pk_i_id. For example, id 5 gives 5, and id 4294967297
        // (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, whose low 32 bits make 0.
        return (int) (realmGet$pk_i_id() ^ (realmGet$pk_i_id() >>> 32));
    }

    /**
     * When the created and modified dates are equal, or there is no modified date, the text shows
     * the created date with the first prefix. Otherwise it shows the modified date with the second
     * prefix. Both dates are formatted through timeAgo.format with the same arguments.
     */
    public String getTimeModifiedTxt(Context context, TimeAgo timeAgo) {
        String date;

        // A topic with no modified date shows its created date.
        if (realmGet$dt_created_date() != null && (realmGet$dt_modified_date() == null
                || realmGet$dt_created_date().compareTo(realmGet$dt_modified_date()) == 0)) {
            // Reached when a created date exists and is equal by compareTo to the modified date,
            // for example both at the same instant. The prefix literal must stay the same as the
            // one in getTimeCreatedTxt so the two methods label created dates alike.
            date = "\u0623\u064b\u064f\u0646\u0634\u0626 " + timeAgo.format(realmGet$dt_created_date(), 90, "yyyy-MM-dd");
        } else {
            // Reached when the modified date differs from the created date, or when the created
            // date is null. In the second case the modified date is formatted whatever its value.
            date = "\u062d\u064f\u062f\u062b " + timeAgo.format(realmGet$dt_modified_date(), 90, "yyyy-MM-dd");
        }

        return date;
    }

    /**
     * Unlike getTimeModifiedTxt, this ignores the modified date. It uses the same prefix and the
     * same TimeAgo.format arguments as the created-date branch above.
     */
    public String getTimeCreatedTxt(Context context, TimeAgo timeAgo) {
        String date = "";

        // Without a created date the result stays the empty string set above instead of calling
        // the formatter.
        if (realmGet$dt_created_date() != null) {
            date = "\u0623\u064b\u064f\u0646\u0634\u0626 " + timeAgo.format(realmGet$dt_created_date(), 90, "yyyy-MM-dd");
        }

        return date;
    }

    /**
     * Returns exactly what getCatName returns: the linked category's name, or an empty string when
     * the link is null.
     */
    public String returnCatName() {
        if (this.realmGet$category() != null) {
            return realmGet$category().getS_name();
        } else {
            return "";
        }
    }

    public TCategory getCategory() {
        return this.realmGet$category();
    }

    public void setCategory(TCategory category) {
        this.realmSet$category(category);
    }

    public int getI_status() {
        return this.realmGet$i_status();
    }

    /**
     * The realmGet$ methods read the Java fields directly. The public getters above call these and
     * not the fields, so an override of these accessors changes what every getter returns.
     */
    @Override
    public boolean realmGet$b_enabled() {
        return b_enabled;
    }

    @Override
    public boolean realmGet$b_has_photo() {
        return b_has_photo;
    }

    @Override
    public boolean realmGet$b_spam() {
        return b_spam;
    }

    @Override
    public TCategory realmGet$category() {
        return category;
    }

    @Override
    public Date realmGet$dt_created_date() {
        return dt_created_date;
    }

    @Override
    public Date realmGet$dt_favorite_date() {
        return dt_favorite_date;
    }

    @Override
    public Date realmGet$dt_following_date() {
        return dt_following_date;
    }

    @Override
    public Date realmGet$dt_modified_date() {
        return dt_modified_date;
    }

    @Override
    public long realmGet$fk_i_cat_id() {
        return fk_i_cat_id;
    }

    @Override
    public long realmGet$fk_i_user_id() {
        return fk_i_user_id;
    }

    @Override
    public int realmGet$i_comments_count() {
        return i_comments_count;
    }

    @Override
    public int realmGet$i_favorites_count() {
        return i_favorites_count;
    }

    @Override
    public int realmGet$i_followers_count() {
        return i_followers_count;
    }

    @Override
    public int realmGet$i_spams_count() {
        return i_spams_count;
    }

    @Override
    public int realmGet$i_status() {
        return i_status;
    }

    @Override
    public int realmGet$i_views_count() {
        return i_views_count;
    }

    @Override
    public long realmGet$pk_i_id() {
        return pk_i_id;
    }

    @Override
    public RealmList<TResource> realmGet$resource() {
        return resource;
    }

    @Override
    public String realmGet$s_details() {
        return s_details;
    }

    @Override
    public String realmGet$s_slug() {
        return s_slug;
    }

    @Override
    public String realmGet$s_title() {
        return s_title;
    }

    @Override
    public RealmList<TComment> realmGet$topicomments() {
        return topicomments;
    }

    @Override
    public TUser realmGet$user() {
        return user;
    }

    /**
     * The realmSet$ methods write the Java fields directly. The public setters route through them
     * for the same reason the getters route through the realmGet$ methods.
     */
    @Override
    public void realmSet$b_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    @Override
    public void realmSet$b_has_photo(boolean b_has_photo) {
        this.b_has_photo = b_has_photo;
    }

    @Override
    public void realmSet$b_spam(boolean b_spam) {
        this.b_spam = b_spam;
    }

    @Override
    public void realmSet$category(TCategory category) {
        this.category = category;
    }

    @Override
    public void realmSet$dt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    @Override
    public void realmSet$dt_favorite_date(Date dt_favorite_date) {
        this.dt_favorite_date = dt_favorite_date;
    }

    @Override
    public void realmSet$dt_following_date(Date dt_following_date) {
        this.dt_following_date = dt_following_date;
    }

    @Override
    public void realmSet$dt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    @Override
    public void realmSet$fk_i_cat_id(long fk_i_cat_id) {
        this.fk_i_cat_id = fk_i_cat_id;
    }

    @Override
    public void realmSet$fk_i_user_id(long fk_i_user_id) {
        this.fk_i_user_id = fk_i_user_id;
    }

    @Override
    public void realmSet$i_comments_count(int i_comments_count) {
        this.i_comments_count = i_comments_count;
    }

    @Override
    public void realmSet$i_favorites_count(int i_favorites_count) {
        this.i_favorites_count = i_favorites_count;
    }

    @Override
    public void realmSet$i_followers_count(int i_followers_count) {
        this.i_followers_count = i_followers_count;
    }

    @Override
    public void realmSet$i_spams_count(int i_spams_count) {
        this.i_spams_count = i_spams_count;
    }

    @Override
    public void realmSet$i_status(int i_status) {
        this.i_status = i_status;
    }

    @Override
    public void realmSet$i_views_count(int i_views_count) {
        this.i_views_count = i_views_count;
    }

    @Override
    public void realmSet$pk_i_id(long pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    @Override
    public void realmSet$resource(RealmList<TResource> resource) {
        this.resource = resource;
    }

    @Override
    public void realmSet$s_details(String s_details) {
        this.s_details = s_details;
    }

    @Override
    public void realmSet$s_slug(String s_slug) {
        this.s_slug = s_slug;
    }

    @Override
    public void realmSet$s_title(String s_title) {
        this.s_title = s_title;
    }

    /**
     * The only way in this class to replace the comment list besides assigning the public field.
     */
    @Override
    public void realmSet$topicomments(RealmList<TComment> topicomments) {
        this.topicomments = topicomments;
    }

    /**
     * Assigns only the link. fk_i_user_id is not updated here, so set both when the owner changes.
     */
    @Override
    public void realmSet$user(TUser user) {
        this.user = user;
    }
}
