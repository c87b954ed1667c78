/*
 * Stand-in (stubs/) for the maker's packer of licence files. Its format and key can't be had, so
 * this stand-in unpacks nothing: every input gives null, and the SDK's licence check refuses it.
 */
package com.yl.pack;

public class YLPacker {

    public static String unpack(String packed) {
        return null;
    }
}
