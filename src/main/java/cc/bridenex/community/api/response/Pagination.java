/*
 * Plain holder filled by fastjson from a reply's pagination object; each field's JSON name equals
 * its Java name.
 */
package cc.bridenex.community.api.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "pagination" part of a reply.
 */
public class Pagination {
    @JSONField(name = "i_total_pages")
    public int i_total_pages;
    @JSONField(name = "i_items_on_page")
    public int i_items_on_page;
    @JSONField(name = "i_current_page")
    public int i_current_page;
    @JSONField(name = "i_total_objects")
    public int i_total_objects;
}
