/*
 * Stand-in for the Baidu map SDK's MapPoi (the SDK is not served by any registry): a place the
 * map shows. This stand-in's map shows none, so OnMapClickListener.onMapPoiClick is never
 * called; the type is there for its signature.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
