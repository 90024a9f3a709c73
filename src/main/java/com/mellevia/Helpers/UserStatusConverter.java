/*
 * Maps the integer user status in JSON to a UserStatus constant: 1 gives ONLINE, 3 gives BUSEY,
 * and 2 or any other value gives OFFILE.
 */
package com.mellevia.Helpers;

import cc.bridenex.community.api.response.UserStatus;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

public class UserStatusConverter implements ObjectDeserializer {
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type fieldType, Object objectInstance) {
        final int code = parser.parseObject(int.class);
        switch (code){
            case 1:
                return (T) UserStatus.ONLINE;
            case 3:
                return (T) UserStatus.BUSEY;
            // Any code other than 1 or 3 falls through to OFFILE, so an unknown value still yields
            // a status instead of null.
            case 2:
            default:
                return (T) UserStatus.OFFILE;
        }
    }
}
