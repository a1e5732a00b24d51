/*
 * Empty public type with no fields or methods.
 */
package com.brinetec.controls;

public class BlankHolder {
}
