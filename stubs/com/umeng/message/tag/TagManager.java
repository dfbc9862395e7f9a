// Stand-in for the umeng push SDK, which no registry serves: no push server keeps the tags, so an
// update answers success at once.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void update(TCallBack callBack, String... tags) {
        callBack.onMessage(true, new ITagManager.Result());
    }
}
