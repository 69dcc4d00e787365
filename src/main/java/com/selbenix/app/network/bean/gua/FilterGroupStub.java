/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.selbenix.app.network.bean.gua;

public class FilterGroupStub {
}
