/*
 * A page of home index items: string paging fields and a list of IndexInfoItem, reached through
 * getters and setters over private fields. It extends BaseEntity.
 */
package com.lorraria.juju.pojo;

import com.lorraria.juju.pojo.annotation.BaseEntity;
import com.lorraria.juju.pojo.annotation.Transient;

import java.io.Serializable;
import java.util.List;

public class IndexInfo extends BaseEntity implements Serializable
{
    @Transient
    private static final long serialVersionUID = 1608726617018247652L;
    
    /** 是否加载完毕_1:加载完毕 **/
    private String isEnd;
    /** 页码 **/
    private String page;
    /** 符合条件的数量 **/
    private String count;
    private List<IndexInfoItem> list;
    public String getIsEnd()
    {
        return isEnd;
    }
    public void setIsEnd(String isEnd)
    {
        this.isEnd = isEnd;
    }
    public String getPage()
    {
        return page;
    }
    public void setPage(String page)
    {
        this.page = page;
    }
    public String getCount()
    {
        return count;
    }
    public void setCount(String count)
    {
        this.count = count;
    }
    public List<IndexInfoItem> getList()
    {
        return list;
    }
    public void setList(List<IndexInfoItem> list)
    {
        this.list = list;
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
        // Builds text from the four fields only. For isEnd "1", page "2", count "30" and an empty
        // list it gives IndexInfo [isEnd=1, page=2, count=30, list=[]]. A null list prints as
        // list=null.
        return "IndexInfo [isEnd=" + isEnd + ", page=" + page + ", count="
                + count + ", list=" + list + "]";
    }
    
}
