/*
 * Stands in for MvLibManager's static block, which loads the native mv_lib library (ShadowMvLib
 * stands in for the library). MvLibManager has no natives of its own.
 */
package standin.mvlib;

import com.valbetro.mvlib.MvLibManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MvLibManager.class, isInAndroidSdk = false)
public class ShadowMvLibManager {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
