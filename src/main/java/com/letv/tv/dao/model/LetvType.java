/*
 * Declares an interface with no members, so any type can implement it without adding methods.
 */
package com.letv.tv.dao.model;

public interface LetvType {
}
