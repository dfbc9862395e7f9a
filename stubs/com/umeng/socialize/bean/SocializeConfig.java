// Stand-in for the old umeng share SDK (before 6.x), which no registry serves: the platforms taken off
// the share board.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
    private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);

    public void removePlatform(SHARE_MEDIA... platforms) {
        mRemoved.addAll(Arrays.asList(platforms));
    }

    public boolean isRemoved(SHARE_MEDIA platform) {
        return mRemoved.contains(platform);
    }
}
