/*
 * Holds two process-wide, in-memory host lists for the browser's trust checks. Each list sits
 * behind a SoftReference, so the garbage collector may drop it under memory pressure. A rebuilt
 * trusted list contains only the three built-in domains, so hosts learned from the server are
 * forgotten and will be asked about again. A dropped untrusted list comes back empty. Matching is
 * case-insensitive and by suffix, so an entry covers every subdomain.
 */
package ucux.app.browser;

import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BsHostCacheMgr {

    private SoftReference<List<String>> trustUrlRef;
    private SoftReference<List<String>> unTrustUrlRef;

    private BsHostCacheMgr() {
    }

    /**
     * Holder idiom: the single instance is created on the first call to instance(), guarded by JVM
     * class initialization.
     */
    private static class Holder {
        private static BsHostCacheMgr instance = new BsHostCacheMgr();
    }

    public static BsHostCacheMgr instance() {
        return Holder.instance;
    }


    private void prepareTrustRef() {
        if (trustUrlRef == null || trustUrlRef.get() == null) {
            List<String> lstTrust = new ArrayList<>();
            lstTrust.add(".ucuxin.com");
            lstTrust.add(".co-insight.com");
            lstTrust.add(".co-insight.net");
            trustUrlRef = new SoftReference<>(lstTrust);
        }
    }

    private void prepareUnTrustRef() {
        if (unTrustUrlRef == null || unTrustUrlRef.get() == null) {
            List<String> lstTrust = new ArrayList<>();
            unTrustUrlRef = new SoftReference<>(lstTrust);
        }
    }

    public void addTrustHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            prepareTrustRef();
            // There is no duplicate check, so repeated adds append the same host again.
            trustUrlRef.get().add(host.toLowerCase());
        }
    }

    public void addNoTrustHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            prepareUnTrustRef();
            unTrustUrlRef.get().add(host.toLowerCase());
        }
    }

    public boolean isTrustHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        prepareTrustRef();
        String lowerHost = host.toLowerCase();
        for (String item : trustUrlRef.get()) {
            if (lowerHost.endsWith(item)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUnTrustHost(String host) {
        if (TextUtils.isEmpty(host)) {
            // An empty host counts as untrusted here, while isTrustHost returns false for it, so
            // both checks reject it.
            return true;
        }
        // Unlike isTrustHost, this never creates the list: until something has been learned, no
        // host is untrusted.
        if (unTrustUrlRef == null || unTrustUrlRef.get() == null) {
            return false;
        }
        String lower = host.toLowerCase();
        for (String item : unTrustUrlRef.get()) {
            if (lower.endsWith(item)) {
                return true;
            }
        }
        return false;
    }
}
