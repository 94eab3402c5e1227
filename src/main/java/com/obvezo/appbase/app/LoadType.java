/*
 * Tags each list request with the reason it is loaded.
 */
package com.obvezo.appbase.app;

/**
 * Why a list is loaded: the first load, a pull to refresh, or the next page.
 */
public enum LoadType {
    New, Refresh, More
}
