/*
 * Marker interface with no members, implemented by most model types here.
 */
package cn.m4399.operate.control.anti.model;

public interface Entity {
}
