/*
 * Stand-in (stubs/): what the maker's log library hands each line to, outside itself.
 */
package com.qingniu.qnble.utils;

public interface QNExternalLogListener {

    int maxFileSave();

    void onExternalLog(String log);
}
