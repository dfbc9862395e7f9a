// Stand-in for the rollviewpager library, which no registry serves: a tap on a banner page.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
