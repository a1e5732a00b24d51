package com.brinetec.app.model;

/**
 * "exds:url|title": external data source. Nothing in the application tells it apart from
 * "json:", so it fetches and delivers the JSON at its URL the same way.
 */
public class CachedLookupAction extends FetchAction {
}
