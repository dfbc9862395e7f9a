// Stand-in for the old umeng update SDK, which no registry serves: the details of an update; with no
// update there are none, and the app reads nothing from it.
package com.umeng.update;

public class UpdateResponse {
}
