// Stand-in for the umeng push SDK, which no registry serves: holds the result type of a tag update.
package com.umeng.message.common.inter;

public interface ITagManager {

    /** Handed to TagManager.TCallBack; the app reads nothing from it. */
    class Result {
    }
}
