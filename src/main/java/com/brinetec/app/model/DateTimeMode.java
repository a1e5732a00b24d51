/*
 * Selects whether a DateComponent works with a date or a time.
 */
package com.brinetec.app.model;

public enum DateTimeMode { DATE_TIME_MODE_DATE, DATE_TIME_MODE_TIME}
