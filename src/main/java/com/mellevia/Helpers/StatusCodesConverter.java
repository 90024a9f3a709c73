package com.mellevia.Helpers;

import cc.bridenex.community.api.response.StatusCodes;

import d.a.a.j.b;
import d.a.a.j.p.f_2;

import java.lang.reflect.Type;

public class StatusCodesConverter implements f_2 {
    @Override
    public <T> T a(b parser, Type fieldType, Object objectInstance) {
        // Every call returns the one shared StatusCodes.RESULT with mCode overwritten, so a later
        // parse also changes earlier results.
        final Integer code = parser.P(int.class);
        StatusCodes.RESULT.mCode = code;
        return (T) StatusCodes.RESULT;
    }
}
