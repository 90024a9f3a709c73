/*
 * Describes one forum category as a Realm object that fastjson fills from server JSON, with each
 * field bound to its server key through @JSONField. Besides plain getters and setters, it resolves
 * the icon either as a full URL or through ApiConfig.getImagePath, and it builds a fixed list of
 * sample categories. Identity rests on the primary key alone, so hashCode and equals agree.
 */
package cc.bridenex.community.db.tables;

import android.text.TextUtils;

import cc.bridenex.community.api.ApiConfig;

import com.alibaba.fastjson.annotation.JSONField;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TCategory extends RealmObject {
    /**
     * Realm primary key and, through getPk_id, the only value that hashCode and equals read, so
     * two instances with the same id count as the same category.
     */
    @PrimaryKey
    @JSONField(name = "pk_i_id")
    int pk_id;

    @JSONField(name = "s_name")
    String s_name;
    @JSONField(name = "s_icon")
    String s_icon;
    /**
     * Filled from the JSON key i_sort even though the Java name differs, so search for i_sort when
     * tracing sort order from the server.
     */
    @JSONField(name = "i_sort")
    int i_order;
    /**
     * This date and the other two below are read from JSON text in the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_created_date")
    private Date dt_created_date;
    /**
     * Filled from the server key dt_deleted_date and exposed as the close date through
     * getDt_close_date.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_deleted_date")
    private Date dt_close_date;

    @JSONField(name = "fk_i_parent_id")
    int fk_i_parent_id;
    @JSONField(name = "s_path")
    String s_path;
    @JSONField(name = "s_main_tag")
    String s_main_tag;
    @JSONField(name = "s_tags")
    String s_tags;
    @JSONField(name = "b_selectable")
    boolean b_selectable;
    @JSONField(name = "b_enabled")
    boolean b_enabled;
    @JSONField(name = "s_url")
    String s_url;
    @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "dt_modified_date")
    Date dt_modified_date;
    @JSONField(name = "i_topics_count")
    int i_topics_count;

    public TCategory() {
    }

    /**
     * Sets only id, name, icon and order; every other field keeps its Java default, so both flags
     * start false, the topic count starts at 0 and strings and dates are null.
     */
    public TCategory(int pk_id, String s_name, String s_icon, int i_order) {

        this.s_name = s_name;
        this.pk_id = pk_id;
        this.s_icon = s_icon;
        this.i_order = i_order;
    }

    public String getS_url() {
        return s_url;
    }

    public void setS_url(String s_url) {
        this.s_url = s_url;
    }

    public Date getDt_modified_date() {
        return dt_modified_date;
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    public boolean isB_selectable() {
        return b_selectable;
    }

    public void setB_selectable(boolean b_selectable) {
        this.b_selectable = b_selectable;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public int getFk_i_parent_id() {
        return fk_i_parent_id;
    }

    public void setFk_i_parent_id(int fk_i_parent_id) {
        this.fk_i_parent_id = fk_i_parent_id;
    }

    public String getS_path() {
        return s_path;
    }

    public void setS_path(String s_path) {
        this.s_path = s_path;
    }

    public String getS_main_tag() {
        return s_main_tag;
    }

    public void setS_main_tag(String s_main_tag) {
        this.s_main_tag = s_main_tag;
    }

    public String getS_tags() {
        return s_tags;
    }

    public void setS_tags(String s_tags) {
        this.s_tags = s_tags;
    }

    public Date getDt_close_date() {
        return dt_close_date;
    }

    public void setDt_close_date(Date dt_close_date) {
        this.dt_close_date = dt_close_date;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    /**
     * Parses s_icon as a decimal int; a null icon or any non-numeric text such as an http URL
     * throws NumberFormatException, so it works only with numeric icons like those in getTestDAta.
     */
    public int getIConTest() {
        return Integer.parseInt(s_icon);
    }

    public int getI_order() {
        return i_order;
    }

    public void setI_order(int i_order) {
        this.i_order = i_order;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public String getS_icon() {
        return s_icon;
    }

    public void setS_icon(String s_icon) {
        this.s_icon = s_icon;
    }

    public int getI_topics_count() {
        return i_topics_count;
    }

    public void setI_topics_count(int i_topic_count) {
        this.i_topics_count = i_topic_count;
    }

    /**
     * Builds twelve unmanaged categories with ids and order 1 to 12, made of the same four name
     * and icon pairs repeated three times, so id 5 has the same name and icon as id 1.
     */
    public static List<TCategory> getTestDAta() {
        LinkedList<TCategory> list = new LinkedList<>();
        list.add(new TCategory(1, "الحمل", "2131624002", 1));
        list.add(new TCategory(2, "الطبخ", "2131623999", 2));
        list.add(new TCategory(3, "الصحة", "2131624001", 3));
        list.add(new TCategory(4, "الدورة الشهرية", "2131624000", 4));

        list.add(new TCategory(5, "الحمل", "2131624002", 5));
        list.add(new TCategory(6, "الطبخ", "2131623999", 6));
        list.add(new TCategory(7, "الصحة", "2131624001", 7));
        list.add(new TCategory(8, "الدورة الشهرية", "2131624000", 8));

        list.add(new TCategory(9, "الحمل", "2131624002", 9));
        list.add(new TCategory(10, "الطبخ", "2131623999", 10));
        list.add(new TCategory(11, "الصحة", "2131624001", 11));
        list.add(new TCategory(12, "الدورة الشهرية", "2131624000", 12));
        // Needed because the four-argument constructor leaves b_enabled false; without this loop
        // every sample category would read as disabled.
        for (TCategory category : list) {
            category.setB_enabled(true);
        }
        return list;

    }

    public String getIcon() {
        if (!TextUtils.isEmpty(s_icon) && (s_icon.startsWith("http://") || s_icon.startsWith("https://"))) {
            return s_icon;
        } else {
            return ApiConfig.getImagePath(s_icon);
        }
    }

    @Override
    public int hashCode() {
        return getPk_id();
    }

    /**
     * Equal only when obj has exactly the same runtime class and the same pk_id; name, flags and
     * every other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        TCategory that = (TCategory) obj;
        return pk_id == that.getPk_id();
    }
}
