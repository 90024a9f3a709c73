/*
 * Turns the raw autocomplete response text into the list of topics the AutoCompleteView shows. It
 * parses the text with fastjson as a BaseResponse of TTopic and returns that response's objects.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;

import com.mobisys.android.autocompleteview.AutoCompleteView;

import java.util.ArrayList;

class TopicAutoCompleteParser implements AutoCompleteView.AutoCompleteResponseParser {

    TopicAutoCompleteParser(AddTopicActivity context){
    }

    @Override
    public ArrayList<? extends Object> parseAutoCompleteResponse(String response) {
        try {
            ArrayList<TTopic> data = (ArrayList<TTopic>) com.alibaba.fastjson.JSON.parseObject(response, new com.alibaba.fastjson.TypeReference<BaseResponse<TTopic>>() {
            }).getObjects();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws, so the view gets an empty list instead of an error.
        return new ArrayList<>();
    }
}
