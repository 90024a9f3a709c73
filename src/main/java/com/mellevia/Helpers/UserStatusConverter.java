package com.mellevia.Helpers;

import cc.bridenex.community.api.response.UserStatus;

import d.a.a.j.b;
import d.a.a.j.p.f_2;

import java.lang.reflect.Type;

public class UserStatusConverter implements f_2 {
    @Override
    public <T> T a(b parser, Type fieldType, Object objectInstance) {
        final int code = parser.P(int.class);
        // 1 gives ONLINE and 3 gives BUSEY. 2 and any unknown code give OFFILE.
        switch (code){
            case 1:
                return (T) UserStatus.ONLINE;
            case 3:
                return (T) UserStatus.BUSEY;
            case 2:
            default:
                return (T) UserStatus.OFFILE;
        }
    }
}
