/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.calranor.rayman.fiestarun;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.calranor.rayman.fiestarun.permission.C2D_MESSAGE";
    }
}
