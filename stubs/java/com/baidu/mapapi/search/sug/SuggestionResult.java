/*
 * Stand-in for the Baidu map SDK's SuggestionResult (the SDK is not served by any registry): the
 * places suggested for a text, or none.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;

		SuggestionInfo(String key, String city, String district) {
			this.key = key;
			this.city = city;
			this.district = district;
		}
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
		if (suggestions == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	/** null when nothing was found. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
