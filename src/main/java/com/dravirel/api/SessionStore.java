/*
 * Keeps session values such as the session id, login flag and user details in one shared key-value
 * map that mirrors the app's default SharedPreferences. The instance comes from getInstance, then
 * init stores the Context, loads saved preferences into the map and gets the NetworkManager;
 * putValue, clearAll and execute depend on init having run. Typed getters and setters wrap
 * getString and putValue under fixed keys, and execute forwards requests to the network manager.
 */
package com.dravirel.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravirel.net.ApiRequest;
import com.dravirel.net.NetworkManager;
import com.dravirel.net.ResponseHandler;
import com.dravirel.util.FormatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//会话存储类
public class SessionStore {
    public static final String SESSION_ID_KEY = "g_session_id";
    public static final String LOGIN_FLAG_KEY = "g_login_flag";

    public static final String MODEL_KEY = "g_model";

    /**
     * Live in-memory copy of the session values; its keys are the same keys putValue writes to
     * preferences and loadPreferences reads back.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();


    public String getSessionId() {
        return getString(SESSION_ID_KEY);
    }

    public void setSessionId(String sessionId) {
        // A null id is ignored, so any earlier id stays in place.
        if (sessionId != null) {
            putValue(SESSION_ID_KEY, sessionId);
        }
    }

    /**
     * Returns the live map itself, so changes made through it are not written to preferences.
     */
    public HashMap<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        if (values != null) {
            // Replaces the map outright without writing anything to preferences; the argument must
            // really be a HashMap or the cast throws.
            this.values = (HashMap<String, Object>) values;
        }
    }

    public boolean isLoggedIn() {
        Boolean b = (Boolean) values.get(LOGIN_FLAG_KEY);
        // An absent flag reads as false, as on a first run with no saved preferences.
        return b == null ? false : b.booleanValue();
    }

    public void setLoggedIn(boolean loggedIn) {
        putValue(LOGIN_FLAG_KEY, loggedIn);
    }

    private static SessionStore instance;

    public synchronized static SessionStore getInstance() {
        // Created lazily on the first call; the class lock keeps two threads from each creating an
        // instance.
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    /**
     * Sets the instance.
     */
    public synchronized static void setInstance(SessionStore instance) {
        SessionStore.instance = instance;
    }

    private Context context;
    public static int pageSize = 20;
    private NetworkManager networkManager;


    private SessionStore() {
    }


    public void init(Context context) {
        this.context = context;

        // Goes through the static instance rather than this, so getInstance or setInstance must
        // have run first; the context is assigned just above because loadPreferences reads it.
        SessionStore.instance.loadPreferences();

        this.networkManager = NetworkManager.getInstance(this.context);

    }

    /**
     * Hands the request and its callback to the network manager.
     */
    public final void execute(final ApiRequest request, final ResponseHandler callback) {
        networkManager.send(request, callback);
    }

    public final NetworkManager getNetworkManager() {
        return networkManager;
    }

    /**
     * Gets the stored value identified by the given parameter key.
     *
     * @return the stored value; null if do not exist.
     */
    public final Object getValue(final String key) {
        return values.get(key);
    }

    /**
     * Gets the stored string identified by the given parameter key.
     *
     * @return the stored value; null if do not exist or not a string.
     */
    public final String getString(final String key) {
        String result = null;

        Object value = this.getValue(key);
        if (value instanceof String) {
            result = (String) value;
        }

        return result;
    }

    private static final long SESSION_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * Puts a value indexed by the given key; saves to shared preference.
     */
    public final void putValue(final String key, final Object value) {

        // The map is updated before persisting. The value must be non-null because its class is
        // read below, and init must already have set the context.
        values.put(key, value);

        // persist
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Only Integer, String and Boolean values are written to preferences; any other type lives
        // in memory only and is gone after a restart.
        if (value.getClass().equals(Integer.class)) {
            editor.putInt(key, (Integer) value);
        } else if (value.getClass().equals(String.class)) {
            editor.putString(key, (String) value);
        } else if (value.getClass().equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean) value);
        }
        // commit writes synchronously, so the caller waits until the preference file is saved.
        editor.commit();
    }

    /**
     * Removes the value identified by the given key.
     */
    public final void removeValue(final String key) {
        // Only the in-memory entry is removed; the saved preference stays and loadPreferences
        // brings it back on the next init.
        values.remove(key);
    }


    /**
     * Clears all values; removes shared preferences.
     */
    public final void clearAll() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Removes from preferences each key currently in the map, then empties the map itself.
        for (String key : values.keySet()) {
            editor.remove(key);
        }
        editor.commit();

        this.values.clear();
    }

    /**
     * Get value map
     */
    public final HashMap<String, Object> getValueMap() {
        return values;
    }

    private final static String KEY_USER_ID = "usrid";

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        // Ids that FormatUtil.isEmpty reports as empty are skipped, so a stored id cannot be
        // cleared through this setter.
        if (!FormatUtil.isEmpty(userId)) {
            putValue(KEY_USER_ID, userId);
        }
    }


    private final static String KEY_ADDRESS_CODE = "usrAddressCode";

    public String getAddressCode() {
        String addrCode = getString(KEY_ADDRESS_CODE);
        // An absent or non-string value reads as an empty string instead of null.
        return addrCode == null ? "" : addrCode;
    }

    public void setAddressCode(String addrCode) {
        if (!FormatUtil.isEmpty(addrCode)) {
            putValue(KEY_ADDRESS_CODE, addrCode);
        }
    }


    private final static String KEY_ADDRESS = "usrAddress";

    public String getAddress() {
        String address = getString(KEY_ADDRESS);
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        if (!FormatUtil.isEmpty(address)) {
            putValue(KEY_ADDRESS, address);
        }
    }


    private final static String KEY_USER_NAME = "usrName";

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        if (!FormatUtil.isEmpty(userName)) {
            putValue(KEY_USER_NAME, userName);
        }
    }

    // Copies stored preferences into the value map without overwriting existing entries.
    @SuppressWarnings("unchecked")
    private void loadPreferences() {

        Map<String, Object> map = (Map<String, Object>) PreferenceManager.getDefaultSharedPreferences(context).getAll();

        Set<String> keys = map.keySet();
        for (String key : keys) {
            // Entries already in the map, such as ones set through setValues, win over saved ones
            // with the same key.
            if (this.values.get(key) == null) {
                this.values.put(key, map.get(key));
            }
        }
    }


    public static String joinIntegers(List<Integer> list) {

        String s = null;
        // A null or empty list gives null; otherwise each element is followed by a bar, so [3, 7]
        // yields "3|7|".
        if (list != null && list.size() != 0) {
            s = new String();
            for (Integer i : list) {
                s = s + i + "|";
            }
        }
        return s;
    }
}
