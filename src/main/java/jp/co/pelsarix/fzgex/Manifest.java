/*
 * Holds the package's custom permission string as a compile-time constant.
 */
package jp.co.pelsarix.fzgex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.pelsarix.fzgex.permission.C2D_MESSAGE";
    }
}
