/*
 * A question's validation rules. By default no answer is needed, the answer is not required, count
 * is 1, and the hint and placeholder are empty.
 */
package com.brinetec.app.model;

public class Validation
{
    public AnswerCheck answerType;
    public String hint;
    public String placeholder;
    public int count;
    public boolean required;
    public IntList selection;
    public ErrorInfo error;

    public Validation()
    {
        hint = "";
        placeholder = "";
        count = 1;
        required = false;
        answerType = AnswerCheck.NOANSWERNEEDED;
        error = new ErrorInfo();
        selection = new IntList();
    }

    /**
     * Matches exactly and case-sensitively. "checkselection" and "checktext" pick their own
     * values, while "noanswerneeded" and any other string give NOANSWERNEEDED. A null argument
     * throws NullPointerException.
     */
    public static AnswerCheck parseAnswerType(String answerType)
    {
        return (answerType.equals("checkselection") ? AnswerCheck.CHECKSELECTION : (answerType.equals("checktext") ?
             AnswerCheck.CHECKTEXT : (answerType.equals("noanswerneeded") ?
              AnswerCheck.NOANSWERNEEDED : AnswerCheck.NOANSWERNEEDED)));
    }
}
