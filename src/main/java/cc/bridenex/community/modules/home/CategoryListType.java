/*
 * Captures the generic type BaseResponse of TCategory for fastjson parsing; the constructor
 * ignores its activity argument.
 */
package cc.bridenex.community.modules.home;

import com.alibaba.fastjson.TypeReference;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;

class CategoryListType extends TypeReference<BaseResponse<TCategory>> {

    CategoryListType(HomeActivity2 homeActivity2) {
    }
}
