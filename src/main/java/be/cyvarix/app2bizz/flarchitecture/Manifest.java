/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package be.cyvarix.app2bizz.flarchitecture;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "be.cyvarix.app2bizz.flarchitecture.permission.C2D_MESSAGE";
    }
}
