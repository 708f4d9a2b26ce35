package be.cyvarix.app2bizz.flarchitecture.Utils;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

public class PickerUtils {
    /**
     * Converts the stored cache location setting: 1 becomes 100, 2 becomes 300, 3 becomes 400, and
     * any other value becomes 200.
     */
    public static int getSavedCacheLocation(){
        int result;
            switch (PreferencesHelper.getInstance().getCacheLocation()){
                case 1 :
                    result = 100;
                    break;
                case 2 :
                    result = 300;
                    break;
                case 3 :
                    result = 400;
                    break;
                default :
                    result = 200;
                    break;
            }
        return result;
    }
}
