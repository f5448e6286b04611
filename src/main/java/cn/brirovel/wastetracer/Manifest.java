/*
 * Holds the custom push-message permission name as a string constant.
 */
package cn.brirovel.wastetracer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.brirovel.wastetracer.permission.JPUSH_MESSAGE";
    }
}
