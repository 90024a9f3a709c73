package com.mellevia.Helpers;

import com.alibaba.fastjson.JSON;

import data.json.parse.DataParseException;

import java.lang.reflect.Type;

import okio.Okio;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;

/**
 * Retrofit converter: parses a reply body with fastjson into the call's declared type, e.g.
 * BaseResponse&lt;TUser&gt;. An empty body gives null; a body fastjson can't read fails with
 * DataParseException.
 */
public class FastJsonConverter implements Converter {

    @Override
    public Object fromBody(TypedInput body, Type type) throws DataParseException {
        try {
            return JSON.parseObject(Okio.buffer(Okio.source(body.in())).readByteArray(), type);
        } catch (Exception e) {
            throw new DataParseException(e);
        }
    }
}
