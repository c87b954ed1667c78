/*
 * Stand-in (stubs/): the measuring settings that a Wi-Fi scale keeps for one user; the same as a VA
 * scale's.
 */
package com.qingniu.scale.model;

public class WspCustomConfig extends VaCustomConfig {
}
