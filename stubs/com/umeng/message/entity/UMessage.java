// Stand-in for the umeng push SDK, which no registry serves: a push message, built from its JSON body
// (builder_id, title, text, ticker, custom, and display_type "custom" for a message not to be shown).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String display_type;

    public UMessage(JSONObject json) {
        builder_id = json.optInt("builder_id");
        title = json.optString("title");
        text = json.optString("text");
        ticker = json.optString("ticker");
        custom = json.optString("custom");
        display_type = json.optString("display_type", "notification");
    }
}
