/*
 * Stand-in for the Baidu map SDK's SuggestionSearch (the SDK is not served by any registry; a
 * map service can't be had here). With no place names to draw on, it suggests the text typed
 * itself as the one place (GeoCoder then places it); an empty text finds nothing. Results come
 * on the main thread, as the SDK's do.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		List<SuggestionResult.SuggestionInfo> suggestions = null;
		if (!keyword.isEmpty()) {
			suggestions = Collections.singletonList(new SuggestionResult.SuggestionInfo(keyword, "", ""));
		}
		final SuggestionResult result = new SuggestionResult(suggestions);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	/** Drops the listener: no result reaches it after this. */
	public void destroy() {
		listener = null;
	}
}
