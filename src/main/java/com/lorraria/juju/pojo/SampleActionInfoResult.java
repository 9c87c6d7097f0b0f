package com.lorraria.juju.pojo;

public class SampleActionInfoResult {
	public String isset; //error:错误提示 1：说明参加活动   0、说明未参加活动
	public String isJoin;   //error:错误提示 1：说明参加活动   0、说明未参加活动
	public String actionStatus; //error:错误提示   1 同意，2 拒绝，3 无操作
}
