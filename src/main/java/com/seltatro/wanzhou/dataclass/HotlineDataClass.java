/*
 * Shape of one hotline entry, a name and a phone number; the outer class declares no data field of
 * its own.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 便民热线
 */
public class HotlineDataClass extends DataClass {

    public static class HotlineInfo {
        @Expose
        public String name;
        @Expose
        public String phone;
    }
}
