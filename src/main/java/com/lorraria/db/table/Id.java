/*
 * Declares Id as a Property subtype adding no fields or methods.
 */
package com.lorraria.db.table;

public class Id extends Property {

}
