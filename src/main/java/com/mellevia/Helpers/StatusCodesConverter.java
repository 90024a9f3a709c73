/*
 * Turns a JSON integer into the shared StatusCodes.RESULT constant by storing the code in its
 * mCode field, so every parsed StatusCodes is that one object holding the latest code.
 */
package com.mellevia.Helpers;

import cc.bridenex.community.api.response.StatusCodes;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

public class StatusCodesConverter implements ObjectDeserializer {
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type fieldType, Object objectInstance) {
        final Integer code = parser.parseObject(int.class);
        StatusCodes.RESULT.mCode = code;
        return (T) StatusCodes.RESULT;
    }
}
