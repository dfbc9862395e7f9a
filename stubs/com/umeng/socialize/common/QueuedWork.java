// Stand-in for the umeng share SDK, which no registry serves: the switch the app sets before sharing.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
