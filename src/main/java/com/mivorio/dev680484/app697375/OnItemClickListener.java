/*
 * Reports a click on a list item by its position alone.
 */
package com.mivorio.dev680484.app697375;

public interface OnItemClickListener {
    void onItemClick(int position);
}
