package com.lorraria.juju.pojo;

import com.lorraria.juju.pojo.annotation.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one activity in the home index list: names, ids, cover and group images, start time,
 * join and invite state, status, type, tag, likes, weather and album, plus creator, vote and like
 * flags. Every field is private and reached only through its getter and setter pair, with no
 * checks or conversions; each setter simply replaces the stored value. The class extends
 * BaseEntity and is the element type of IndexInfo.list.
 */
public class IndexInfoItem extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 450792305094701017L;
    /** 活动名称 **/
    private String actionName;
    /** 相册Id **/
    private String albumId;
    /** 活动Id **/
    private String actionId;
    /** 群组名称 **/
    private String groupName;
    /** 头像 **/
    private String coverimg;
    /** 活动开始时间 **/
    private String beginTime;
    /** 是否参加活动(1:参加,2:不参)--(1:活动创建者,2:参加，4:未创建/未参加) **/
    private String isJoin;
    /** 是否为受邀请的活动1：是，其他：不是 **/
    private String isInvite;
    /** 活动状态，状态为：1提出->2运营->3投票->4确认->5修订->6执行->7总结->8评论->9删除 **/
    private String actionStatus;
    /** 活动类型 1即使 2计划 **/
    private String actionType;
    /** 活动的标签 **/
    private String actionTag;
    /** 点赞数量 **/
    private String likeQty;
    /*** 标签类型**/
    private String tagType;
    /*** 群组图片 **/
    private String groupImg;
    
    /**
     * Weather for the activity. It is not initialised here, so it stays null until setWeather is
     * called.
     */
    private WeatherModel weather;
    private List<String> album;
    /**0 创建者-1 成员-2 成员加入后创建的行 **/
    private String isCreator =null;
    /**在活动页面，该活动有没有投票，1有**/
    private String isHasVoit= null;
    /**该投票是否已经过期_1:过期 0:没过期**/
    private String isEndVote= null;
    /**是否为点赞_1点赞记录 0没记录 -1顶查看点赞啊记录失败**/
    private String isLike=null;
    
    
    
    
    /**
     * The four flag accessors from here on return null until their setters run, because those
     * fields start null.
     */
    public String getIsLike()
    {
        return isLike;
    }
    public void setIsLike(String isLike)
    {
        this.isLike = isLike;
    }
    public String getIsCreator()
    {
        return isCreator;
    }
    public void setIsCreator(String isCreator)
    {
        this.isCreator = isCreator;
    }
    public String getIsHasVoit()
    {
        return isHasVoit;
    }
    public void setIsHasVoit(String isHasVoit)
    {
        this.isHasVoit = isHasVoit;
    }
    public String getIsEndVote()
    {
        return isEndVote;
    }
    public void setIsEndVote(String isEndVote)
    {
        this.isEndVote = isEndVote;
    }
    
    public String getActionName()
    {
        return actionName;
    }
    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }
    
    public String getAlbumId()
    {
        return albumId;
    }
    public void setAlbumId(String albumId)
    {
        this.albumId = albumId;
    }
    public String getActionId()
    {
        return actionId;
    }
    public void setActionId(String actionId)
    {
        this.actionId = actionId;
    }

    public String getGroupName()
    {
        return groupName;
    }
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
    
    public String getCoverimg()
    {
        return coverimg;
    }
    public void setCoverimg(String coverimg)
    {
        this.coverimg = coverimg;
    }
    
    public String getBeginTime()
    {
        return beginTime;
    }
    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }
    public String getIsJoin()
    {
        return isJoin;
    }
    public void setIsJoin(String isJoin)
    {
        this.isJoin = isJoin;
    }
    public String getIsInvite()
    {
        return isInvite;
    }
    public void setIsInvite(String isInvite)
    {
        this.isInvite = isInvite;
    }
    public String getActionStatus()
    {
        return actionStatus;
    }
    public void setActionStatus(String actionStatus)
    {
        this.actionStatus = actionStatus;
    }
    public String getActionType()
    {
        return actionType;
    }
    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }
    public String getActionTag()
    {
        return actionTag;
    }
    public void setActionTag(String actionTag)
    {
        this.actionTag = actionTag;
    }
    
    public String getLikeQty()
    {
        return likeQty;
    }
    /**
     * Sits between getLikeQty and setLikeQty; this pair reads and writes tagType only.
     */
    public String getTagType() {
        return tagType;
    }
    public void setTagType(String tagType) {
        this.tagType = tagType;
    }
    public void setLikeQty(String likeQty)
    {
        this.likeQty = likeQty;
    }
    public WeatherModel getWeather()
    {
        return weather;
    }
    public void setWeather(WeatherModel weather)
    {
        this.weather = weather;
    }
    public List<String> getAlbum()
    {
        return album;
    }
    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up through getAlbum.
     */
    public void setAlbum(List<String> album)
    {
        this.album = album;
    }
    /**
     * Static accessor that returns the serialVersionUID constant.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    @Override
    public String toString()
    {
        // Lists fourteen fields and leaves out tagType, groupImg, isCreator, isHasVoit, isEndVote
        // and isLike. weather and album print through their own toString, and a null value prints
        // as null. With actionName "Hike" and every other field null, the text begins
        // IndexInfoItem [actionName=Hike, albumId=null.
        return "IndexInfoItem [actionName=" + actionName + ", albumId="
                + albumId + ", actionId=" + actionId + ", groupName="
                + groupName + ", coverimg=" + coverimg + ", beginTime="
                + beginTime + ", isJoin=" + isJoin + ", isInvite=" + isInvite
                + ", actionStatus=" + actionStatus + ", actionType="
                + actionType + ", actionTag=" + actionTag + ", likeQty="
                + likeQty + ", weather=" + weather + ", album=" + album + "]";
    }
    /**
     * Accessors for groupImg. Like tagType, this field is not part of toString.
     */
    public String getGroupImg() {
        return groupImg;
    }
    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }
    
   
    
}
