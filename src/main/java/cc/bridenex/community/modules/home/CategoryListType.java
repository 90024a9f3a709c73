package cc.bridenex.community.modules.home;

import app.json.TypeCapture;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;

/**
 * Captures the type BaseResponse<TCategory> for JSON decoding. The constructor argument is not
 * used.
 */
class CategoryListType extends TypeCapture<BaseResponse<TCategory>> {

    CategoryListType(HomeActivity2 homeActivity2) {
    }
}
