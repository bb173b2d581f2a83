/*
 * Holds a response with an integer code, a message and a PolicyInfoObjModel payload. msg and obj
 * start non-null, as an empty string and a fresh object, and their setters throw on null, so
 * readers get non-null values from them.
 */
package com.norroro.pint.entity;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyInfoModel {
    private int code;
    private String msg = "";
    private PolicyInfoObjModel obj = new PolicyInfoObjModel();

    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final PolicyInfoObjModel getObj() {
        return this.obj;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        Intrinsics.checkNotNullParameter(msg, "<set-?>");
        this.msg = msg;
    }

    public final void setObj(PolicyInfoObjModel obj) {
        Intrinsics.checkNotNullParameter(obj, "<set-?>");
        this.obj = obj;
    }

    /**
     * obj is printed through its own toString, and msg is wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "PolicyInfoModel(code=" + this.code + ", msg='" + this.msg + "', obj=" + this.obj + ')';
    }
}
