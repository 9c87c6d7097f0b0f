/*
 * Stand-in for StackBlurManager of the stack-blur library (not served by any registry): only
 * the type, which one field of CircleIndexOutAct declares; nothing creates or calls it.
 */
package com.enrique.stackblur;

public class StackBlurManager {
}
