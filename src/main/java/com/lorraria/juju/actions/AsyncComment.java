/*
 * A background task whose doInBackground always returns null, so its result is never used.
 */
package com.lorraria.juju.actions;

import android.os.AsyncTask;

import com.lorraria.juju.pojo.utils.ResponseType;

public class AsyncComment extends AsyncTask<String, Integer, ResponseType<String>> {
	
	@Override
	protected ResponseType<String> doInBackground(String... params) {
		return null;
	}
}
