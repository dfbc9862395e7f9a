// Stand-in for the umeng push SDK, which no registry serves: the answer to PushAgent.enable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
