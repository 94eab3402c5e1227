/*
 * An empty bean that adds nothing to BaseBean beyond its own type.
 */
package com.torsanor.app.bean;

public class GroupSpecial extends BaseBean {
}
