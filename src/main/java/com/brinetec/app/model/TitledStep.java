/*
 * A Step with subtitle, image and title strings and the inherited find, which returns null.
 */
package com.brinetec.app.model;

public class TitledStep extends Step
{
    public String subtitle;
    public String image;
    public String title;
}
