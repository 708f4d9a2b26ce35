/*
 * Maps the cache-location number stored in preferences onto the multipicker library's
 * CacheLocation constants: 1 gives public external storage, 2 the external cache, 3 the internal
 * app directory, and any other value, such as 0, the external app directory.
 */
package be.cyvarix.app2bizz.flarchitecture.Utils;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import com.kbeanie.multipicker.api.CacheLocation;

public class PickerUtils {
    public static int getSavedCacheLocation(){
        int result;
            switch (PreferencesHelper.getInstance().getCacheLocation()){
                case 1 :
                    result = CacheLocation.EXTERNAL_STORAGE_PUBLIC_DIR;
                    break;
                case 2 :
                    result = CacheLocation.EXTERNAL_CACHE_DIR;
                    break;
                case 3 :
                    result = CacheLocation.INTERNAL_APP_DIR;
                    break;
                default :
                    result = CacheLocation.EXTERNAL_STORAGE_APP_DIR;
                    break;
            }
        return result;
    }
}
