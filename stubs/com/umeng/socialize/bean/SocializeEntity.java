// Stand-in for the old umeng share SDK (before 6.x), which no registry serves: handed to
// SnsPostListener.onComplete; the app reads nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
