/*
 * Holds four string fields, each initialised to an empty string.
 */
package com.brinetec.app.model;

public class LabelSet
{
    public String merchantId = "";
    public String token = "";
    public String clientId = "";
    public String secret = "";
}
