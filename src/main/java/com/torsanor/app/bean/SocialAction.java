/*
 * Pairs the id of the item acted on with an int action code, both as public fields.
 */
package com.torsanor.app.bean;

/**
 * The result of an action on an item (follow, like, ...).
 */
public class SocialAction extends BaseBean {
    public String modelId;
    public int action;
}
