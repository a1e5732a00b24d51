/*
 * Package-private empty type with no fields or methods.
 */
package com.brinetec.controls;

class HiddenHolder {
}
