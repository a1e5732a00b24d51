/*
 * Declares a package-private class that has no fields, methods or constructors.
 */
package com.brinetec.keycc8b1917.model;

/**
 * Without a modifier, only classes in this package can refer to it.
 */
class EnumSwitchMap {
}
