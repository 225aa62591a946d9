// Stand-in for the platform's resource manager: no translations here, so the given default text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceKey, String project, Object... args) {
        return text;
    }
}
