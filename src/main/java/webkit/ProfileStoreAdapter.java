/*
 * Adapts a boundary profile store to the ProfileStore API. Every operation first checks the
 * multi-profile feature and throws the unsupported exception when it is absent. Profile lookups
 * wrap the returned invocation handler in a proxy for the profile boundary interface. That proxy
 * is handed back as the target of a message handler of kind 23. Name listing and deletion return
 * the boundary's answers directly.
 */
package webkit;

import androidx.webkit.ProfileStore;

import apk.signing.ApkSignatureHelper;

import webview.WebProfile;

import java.lang.reflect.InvocationHandler;
import java.util.List;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

public final class ProfileStoreAdapter implements ProfileStore {
    /**
     * Static slot for a shared adapter instance.
     */
    public static ProfileStoreAdapter instance;
    public final ProfileStoreBoundaryInterface boundary;

    public ProfileStoreAdapter(ProfileStoreBoundaryInterface profileStoreBoundaryInterface) {
        this.boundary = profileStoreBoundaryInterface;
    }

    @Override
    public List getAllProfileNames() {
        if (FeatureSupport.multiProfile.isSupported()) {
            return this.boundary.getAllProfileNames();
        }
        throw FeatureSupport.unsupported();
    }

    @Override
    public WebProfile getProfile(String str) {
        if (FeatureSupport.multiProfile.isSupported()) {
            InvocationHandler profile = this.boundary.getProfile(str);
            // A null handler from the boundary is returned as null rather than wrapped.
            // getOrCreateProfile makes no such check and wraps whatever the boundary returns.
            if (profile != null) {
                return new WebViewMessageHandler(23, (ProfileBoundaryInterface) ApkSignatureHelper.createProxy(ProfileBoundaryInterface.class, profile));
            }
            return null;
        }
        throw FeatureSupport.unsupported();
    }

    @Override
    public WebProfile getOrCreateProfile(String str) {
        if (FeatureSupport.multiProfile.isSupported()) {
            return new WebViewMessageHandler(23, (ProfileBoundaryInterface) ApkSignatureHelper.createProxy(ProfileBoundaryInterface.class, this.boundary.getOrCreateProfile(str)));
        }
        throw FeatureSupport.unsupported();
    }

    @Override
    public boolean deleteProfile(String str) {
        if (FeatureSupport.multiProfile.isSupported()) {
            return this.boundary.deleteProfile(str);
        }
        throw FeatureSupport.unsupported();
    }
}
