package com.lorraria.db.table;

/**
 * 表字段属性
 */
public class Property {

}
