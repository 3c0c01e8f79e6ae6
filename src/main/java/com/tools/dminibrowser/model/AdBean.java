/*
 * Empty marker type that lets an item with no fields of its own sit in INewsBean lists.
 */
package com.tools.dminibrowser.model;

public class AdBean implements INewsBean {
}
