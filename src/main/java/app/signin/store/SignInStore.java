/*
 * Lazily creates one process-wide store backed by the SharedPreferences file
 * com.google.android.gms.signin and reads the saved Google sign-in account from it. The account is
 * found in two steps: the value under defaultGoogleSignInAccount names an entry whose key is that
 * value prefixed with googleSignInAccount and a colon, and that entry's string is handed to
 * GoogleSignInAccount.t. One lock guards singleton creation and another serializes preference
 * reads.
 */
package app.signin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import util.Checks;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInStore {
    private static SignInStore instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock prefsLock = new ReentrantLock();
    private final SharedPreferences preferences;

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    SignInStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Only the first caller's context matters: later calls return the same instance whatever
     * context they pass, and the preferences come from that first context's application context.
     */
    public static SignInStore getInstance(Context context) {
        Checks.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInStore(context.getApplicationContext());
            }
            SignInStore signInStore = instance;
            return signInStore;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Joins with a colon: ("googleSignInAccount", "abc") gives "googleSignInAccount:abc".
     */
    private static final String prefixedKey(String str, String str2) {
        return str + ":" + str2;
    }

    /**
     * Returns null when no default account key is stored or it is empty, when the prefixed entry
     * is missing, or when GoogleSignInAccount.t throws JSONException.
     */
    public GoogleSignInAccount getSignInAccount() {
        String key = this.getValue("defaultGoogleSignInAccount");
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String s = this.getValue(prefixedKey("googleSignInAccount", key));
        if (s != null) {
            try {
                return GoogleSignInAccount.t(s);
            } catch (JSONException t) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null when the key is absent; the lock is released in finally even if the read
     * throws.
     */
    protected final String getValue(String str) {
        this.prefsLock.lock();
        try {
            return this.preferences.getString(str, null);
        } finally {
            this.prefsLock.unlock();
        }
    }
}
