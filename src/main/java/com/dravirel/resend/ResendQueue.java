/*
 * Keeps requests that must be sent again and retries them in later passes. Each pending entry is a
 * JSONObject holding the URL, the Base64 of the JSON body and a remaining send count. save writes
 * the list to SharedPrefs as a JSON array of Base64 strings, and load reads it back when the
 * singleton is first created. enqueue adds an entry with a count of 5, and each resendAll pass
 * sends every entry with a fresh tradeTime, lowers its count and drops it at zero, while
 * ResendListener drops it as soon as its onSuccess callback runs.
 */
package com.dravirel.resend;

import android.util.Base64;

import com.dravirel.api.ApiParams;
import com.dravirel.api.SessionStore;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.net.NetworkManager;
import com.dravirel.util.AppLog;
import com.dravirel.util.SharedPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResendQueue {

    private static final String urlKey = "url";
    private static final String bodyKey = "body";
    private static final String countKey = "count";
    private static final String resendKey = "resend_http";

    private static ResendQueue instance = null;

    /**
     * Package-private so ResendListener can remove the same JSONObject instances from it.
     */
    ArrayList<JSONObject> pending = new ArrayList<JSONObject>();

    public static final ResendQueue getInstance(){
        if(instance==null)
            instance = new ResendQueue();
        return instance;
    }

    private ResendQueue() {
        //init unfinished transactions
        load();
    }

    /**
     * times is read by position and needs one entry per pending item; with three items and two
     * times, the third hits an IndexOutOfBoundsException, is skipped by the catch and keeps its
     * count.
     */
    public final void resendAll(ArrayList<String> times){

        NetworkManager nm = SessionStore.getInstance().getNetworkManager();
        // With no network manager nothing is sent and counts stay unchanged.
        if(nm==null)
            return;

        //send one by one, over a copy so that removals keep each item at its index in times
        ArrayList<JSONObject> items = new ArrayList<JSONObject>(pending);
        for(int i=0;i<items.size();i++){
            JSONObject json = items.get(i);
            String url = json.optString(urlKey);
            String bodyStr = json.optString(bodyKey);
            int count = json.optInt(countKey);

            try {
                bodyStr = new String(Base64.decode(bodyStr,Base64.DEFAULT));

                JSONObject body = new JSONObject(bodyStr);

                body.put(ApiParams.tradeTime, times.get(i));

                ApiRequest request = ApiRequest.create(url, body);
                nm.send(request, new JsonApiRequest(request.getRequestId(),null,new ResendListener(this,json)));
                // The count drops right after the send is queued, before any reply arrives, so an
                // entry enqueued with 5 is sent at most five times.
                json.put(countKey, --count);
                if(count==0){
                    //need to remove
                    AppLog.log("remove one items");
                    pending.remove(json);
                }
            } catch (JSONException e) {

            } catch (Exception e1) {

            }

        }
    }

    public final int size() {
        return pending.size();
    }

    public final void save(){
        JSONArray array = new JSONArray();
        for(JSONObject obj:pending){
            String str = Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);
            array.put(str);
        }
        SharedPrefs.getInstance().putString(resendKey,array.toString());
    }

    /**
     * The entry lives only in memory until save is called.
     */
    public final ResendQueue enqueue(ApiRequest request){
        //put it to the local cache,try next time
        pending.add(toJson(request, 5));
        return this;
    }

    private final void load() {
        JSONArray jArray;
        String saved = SharedPrefs.getInstance().getString(resendKey);
        try {
            jArray = new JSONArray(saved);
            for (int i = 0; i < jArray.length(); i++) {
                String bodyStr = jArray.getString(i);
                bodyStr = new String(Base64.decode(bodyStr, Base64.DEFAULT));
                pending.add(new JSONObject(bodyStr));
            }
        } catch (Exception e) {
        }


    }

    private final JSONObject toJson(ApiRequest request, int limit) {
        JSONObject jobj = new JSONObject();
        try{
            jobj.put(urlKey,request.getUrl());
            if(request.getBody()!=null) {
                // Removing tradeTime also alters the caller's body object, and resendAll puts a
                // fresh value back on each send.
                request.getBody().remove(ApiParams.tradeTime);
                AppLog.logRequest("REQ:" + request.getBody().toString());
                String base64 = Base64.encodeToString(request.getBody().toString().getBytes(), Base64.DEFAULT);
                jobj.put(bodyKey, base64);
                jobj.put(countKey, limit);
            }
        }catch (Exception e){
        }
        return jobj;
    }

}
