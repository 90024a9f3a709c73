/*
 * Parses an autocomplete server response with fastjson into a BaseResponse of TUser and returns
 * its objects list. Any exception during parsing is printed and yields an empty list instead.
 */
package cc.bridenex.community.modules.topic;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.JSON;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TUser;

import com.mobisys.android.autocompleteview.AutoCompleteView;

import java.util.ArrayList;

class UserAutoCompleteParser implements AutoCompleteView.AutoCompleteResponseParser {
	UserAutoCompleteParser(AddTopicActivity host) { }
	
	@Override
	public ArrayList<? extends Object> parseAutoCompleteResponse(String response) {
		try {
			// The anonymous TypeReference keeps the generic TUser argument, so the elements are
			// built as TUser rather than plain JSON objects.
			BaseResponse<TUser> userResponse = JSON.parseObject(response, new TypeReference<BaseResponse<TUser>>() {
			});
			return (ArrayList) userResponse.getObjects();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<TUser>();
		}
	}
}
