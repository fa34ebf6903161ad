/*
 * Gson model of a three-level region tree: a province holds cities and a city holds areas, each
 * level with an id and a name, and every field marked @Expose.
 */
package com.seltatro.wanzhou.view.selectorview.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 地区树：省 → 市 → 区县，每级有id和名称
 */
public class Province {

    public static class Area {
        @Expose
        public String id;
        @Expose
        public String name;
    }

    public static class City {
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public List<Area> areaList;
    }

    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public List<City> cityList;
}
