/*
 * Parses information lists from the server and also serves as their cache table. The nested
 * NewListInfo is both a Gson target for items under data.news, data.carousels and data.dataList
 * and an ORMLite row in newlistinfo. Fields marked with both @Expose and @DatabaseField go from a
 * response straight into the cache. The private fields indexname, threeindexname, contentUrl and
 * isDataType are set only through setters and record where a cached row belongs. Because the row
 * extends BaseDaoEnabled, it can be saved through its own DAO once one is attached.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 信息列表（新闻、随手拍）：data.news / data.carousels / data.dataList
 */
public class NewListItemDataClass extends DataClass {

    /**
     * Filled by getDataClassFromStr and stays null when the response has no data object.
     */
    @Expose
    public NewListData data;

    /**
     * Any of the three lists may be missing from a response, and a missing list stays null.
     */
    public static class NewListData {
        @Expose
        public List<NewListInfo> news;      // 新闻列表
        @Expose
        public List<NewListInfo> carousels; // 轮播图
        @Expose
        public List<NewListInfo> dataList;  // 随手拍列表
    }

    /**
     * 一条信息；同时是本地缓存表的一行（index为自增列，缓存按它分页）
     */
    @DatabaseTable(tableName = "newlistinfo")
    public static class NewListInfo extends BaseDaoEnabled<NewListInfo, Integer> implements Serializable {
        @DatabaseField(generatedId = true, columnName = "index")
        private int index;
        /**
         * Never filled by parsing; it is set only through setIndexname and marks which column a
         * cached row belongs to.
         */
        @DatabaseField(columnName = "indexname")
        private String indexname;      // 缓存所属栏目
        @DatabaseField(columnName = "threeindexname")
        private String threeindexname; // 三级栏目名
        @DatabaseField
        private String contentUrl;
        /**
         * Set through setIsDataType, so list items and banner items can share one table and still
         * be told apart.
         */
        @DatabaseField
        private String isDataType;     // newslist / banner
        /**
         * The server id is a plain column, not the key, so the table does not stop two rows from
         * sharing it.
         */
        @Expose
        @DatabaseField
        public String id;
        @Expose
        @DatabaseField
        public String sortNo;
        @Expose
        @DatabaseField
        public String titlename;
        @Expose
        @DatabaseField
        public String listViewType;
        @Expose
        @DatabaseField
        public String title;
        @Expose
        @DatabaseField
        public String infoSource;
        @Expose
        @DatabaseField
        public String onlineDate;
        @Expose
        @DatabaseField
        public String onlineTime;
        /**
         * Kept as text like the other counters; setReplyCount lets a cached row take a newer
         * count.
         */
        @Expose
        @DatabaseField
        public String replyCount;
        @Expose
        @DatabaseField
        public String viewCount;
        @Expose
        @DatabaseField
        public String type;
        @Expose
        @DatabaseField
        public String infoLabel;
        @Expose
        @DatabaseField
        public String images;
        @Expose
        @DatabaseField
        public String multipleImgCount;
        @Expose
        @DatabaseField
        public String informationId;
        @Expose
        @DatabaseField
        public String contextType;
        @Expose
        @DatabaseField
        public String detailViewType;
        @Expose
        @DatabaseField
        public String sourceType;
        @Expose
        @DatabaseField
        public String content;
        @Expose
        @DatabaseField
        public String userId;
        @Expose
        @DatabaseField
        public String priseCount;
        @Expose
        @DatabaseField
        public String shootType;
        @Expose
        @DatabaseField
        public String createTime;
        @Expose
        @DatabaseField
        public String place;
        @Expose
        @DatabaseField
        public String userImg;
        @Expose
        @DatabaseField
        public String nickname;
        @Expose
        @DatabaseField
        public String descs;
        @Expose
        @DatabaseField
        public String isPraised;
        @Expose
        @DatabaseField
        public String status;
        @Expose
        public String url;
        @Expose
        public String shareUrl;
        @Expose
        public String synopsis;
        @Expose
        public String commentType;

        /**
         * index has a getter but no setter, so only the database assigns it.
         */
        public int getIndex() { return index; }
        public String getListViewType() { return listViewType; }
        public String getIsDataType() { return isDataType; }
        /**
         * Setters for the private cache fields; indexname and threeindexname have no getter on
         * this class.
         */
        public void setIndexname(String indexname) { this.indexname = indexname; }
        public void setThreeindexname(String threeindexname) { this.threeindexname = threeindexname; }
        public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
        public String getContentUrl() { return contentUrl; }
        public void setIsDataType(String isDataType) { this.isDataType = isDataType; }
        /**
         * The public fields also get setters, so a cache row can be built either by calls or by
         * direct assignment.
         */
        public void setId(String id) { this.id = id; }
        public void setSortNo(String sortNo) { this.sortNo = sortNo; }
        public void setTitlename(String titlename) { this.titlename = titlename; }
        public void setListViewType(String listViewType) { this.listViewType = listViewType; }
        public void setTitle(String title) { this.title = title; }
        public void setInfoSource(String infoSource) { this.infoSource = infoSource; }
        public void setOnlineDate(String onlineDate) { this.onlineDate = onlineDate; }
        public void setOnlineTime(String onlineTime) { this.onlineTime = onlineTime; }
        public void setReplyCount(String replyCount) { this.replyCount = replyCount; }
        public void setViewCount(String viewCount) { this.viewCount = viewCount; }
        public void setType(String type) { this.type = type; }
        public void setInfoLabel(String infoLabel) { this.infoLabel = infoLabel; }
        public void setImages(String images) { this.images = images; }
        public void setMultipleImgCount(String multipleImgCount) { this.multipleImgCount = multipleImgCount; }
        public void setInformationId(String informationId) { this.informationId = informationId; }
        public void setDetailViewType(String detailViewType) { this.detailViewType = detailViewType; }
        public void setSourceType(String sourceType) { this.sourceType = sourceType; }
        public void setContent(String content) { this.content = content; }
        public void setUserId(String userId) { this.userId = userId; }
        public void setPriseCount(String priseCount) { this.priseCount = priseCount; }
        public void setShootType(String shootType) { this.shootType = shootType; }
        public void setCreateTime(String createTime) { this.createTime = createTime; }
        public void setPlace(String place) { this.place = place; }
        public void setUserImg(String userImg) { this.userImg = userImg; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public void setDescs(String descs) { this.descs = descs; }
        public void setIsPraised(String isPraised) { this.isPraised = isPraised; }
        public void setStatus(String status) { this.status = status; }
    }
}
