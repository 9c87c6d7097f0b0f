/*
 * Background task typed to produce a List<NewFriends>. It is constructed with a login hash, which
 * it keeps in mHash.
 */
package com.lorraria.juju.users;

import android.os.AsyncTask;

import com.lorraria.juju.pojo.NewFriends;

import java.util.List;

public class AsyncGetNewFriend extends
        AsyncTask<String, Integer, List<NewFriends>> {

    private String mHash = "";

    public AsyncGetNewFriend(String hash) {
        mHash = hash;
    }

    @Override
    protected List<NewFriends> doInBackground(String... params) {
        return null;
    }
}
