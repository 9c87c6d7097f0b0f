package com.lorraria.juju.pojo.annotation;

/**
 * 实体基类
 */
public class BaseEntity {

}
