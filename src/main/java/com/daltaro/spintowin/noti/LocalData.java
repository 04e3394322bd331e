/*
 * An empty class with no fields or methods.
 */
package com.daltaro.spintowin.noti;

public class LocalData {
}
