/*
 * Empty marker interface that lets different item types share one INewsBean list.
 */
package com.tools.dminibrowser.model;

public interface INewsBean {
}
