// Stand-in for the old umeng update SDK, which no registry serves: the answer to an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse updateInfo);
}
