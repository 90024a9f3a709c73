// Stand-in for the proxy interface that Realm's annotation processor generates for TTopic: the
// realmGet$/realmSet$ accessors TTopic implements (the in-memory Realm makes no proxies).
package io.realm;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TUser;

import java.util.Date;

public interface cc_bridenex_community_db_tables_TTopicRealmProxyInterface {
    boolean realmGet$b_enabled();
    boolean realmGet$b_has_photo();
    boolean realmGet$b_spam();
    TCategory realmGet$category();
    Date realmGet$dt_created_date();
    Date realmGet$dt_favorite_date();
    Date realmGet$dt_following_date();
    Date realmGet$dt_modified_date();
    long realmGet$fk_i_cat_id();
    long realmGet$fk_i_user_id();
    int realmGet$i_comments_count();
    int realmGet$i_favorites_count();
    int realmGet$i_followers_count();
    int realmGet$i_spams_count();
    int realmGet$i_status();
    int realmGet$i_views_count();
    long realmGet$pk_i_id();
    RealmList<TResource> realmGet$resource();
    String realmGet$s_details();
    String realmGet$s_slug();
    String realmGet$s_title();
    RealmList<TComment> realmGet$topicomments();
    TUser realmGet$user();
    void realmSet$b_enabled(boolean b_enabled);
    void realmSet$b_has_photo(boolean b_has_photo);
    void realmSet$b_spam(boolean b_spam);
    void realmSet$category(TCategory category);
    void realmSet$dt_created_date(Date dt_created_date);
    void realmSet$dt_favorite_date(Date dt_favorite_date);
    void realmSet$dt_following_date(Date dt_following_date);
    void realmSet$dt_modified_date(Date dt_modified_date);
    void realmSet$fk_i_cat_id(long fk_i_cat_id);
    void realmSet$fk_i_user_id(long fk_i_user_id);
    void realmSet$i_comments_count(int i_comments_count);
    void realmSet$i_favorites_count(int i_favorites_count);
    void realmSet$i_followers_count(int i_followers_count);
    void realmSet$i_spams_count(int i_spams_count);
    void realmSet$i_status(int i_status);
    void realmSet$i_views_count(int i_views_count);
    void realmSet$pk_i_id(long pk_i_id);
    void realmSet$resource(RealmList<TResource> resource);
    void realmSet$s_details(String s_details);
    void realmSet$s_slug(String s_slug);
    void realmSet$s_title(String s_title);
    void realmSet$topicomments(RealmList<TComment> topicomments);
    void realmSet$user(TUser user);
}
