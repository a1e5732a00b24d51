/*
 * Lists the kinds of answer check a question can require, as parsed by Validation.parseAnswerType.
 */
package com.brinetec.app.model;

public enum AnswerCheck
{
    NOANSWERNEEDED,
    CHECKTEXT,
    CHECKSELECTION;
}
