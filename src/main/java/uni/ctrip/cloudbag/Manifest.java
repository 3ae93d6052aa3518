/*
 * Holds custom permission names as string constants in the nested permission class, letting code
 * refer to them by field rather than repeating the literal text.
 */
package uni.ctrip.cloudbag;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "uni.ctrip.cloudbag.permission.C2D_MESSAGE";
        public static final String MESSAGE = "uni.ctrip.cloudbag.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "uni.ctrip.cloudbag.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "uni.ctrip.cloudbag.permission.PROCESS_PUSH_MSG";
        public static final String cloudbag = "getui.permission.GetuiService.uni.ctrip.cloudbag";
    }
}
