/*
 * Stand-in for the Baidu map SDK's SearchResult (the SDK is not served by any registry): what
 * every search result carries, whether it found anything.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
