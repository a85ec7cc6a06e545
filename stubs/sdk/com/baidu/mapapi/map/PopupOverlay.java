/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PopupOverlay (a bubble layer). The app
 * only declares a field of this type; it shows its bubbles as MapView children instead.
 */
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
}
