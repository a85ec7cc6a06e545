/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a point of interest that a tap on
 * the map hits. The stand-in's map has no points of interest, so it carries nothing.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
