/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKSuggestionResult: a result type of
 * MKSearchListener. The stand-in's MKSearch makes only reverse geocodes, so it carries nothing.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
