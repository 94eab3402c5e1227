/*
 * Builds the MQTT topic names; the dispatcher matches incoming topics against these by exact
 * equality, and a null ownerId formats as "/mobile/null/sub".
 */
package com.torsanor.app.push.mqtt;

class Topics {

    /**
     * @param ownerId 拥有者ID
     * @return /mobile/{ownerId}/pub
     */
    static String pubTopic(String ownerId) {
        return String.format("/mobile/%s/pub", ownerId);
    }

    /**
     * @param ownerId 拥有者ID
     * @return /mobile/{ownerId}/sub
     */
    static String subTopic(String ownerId) {
        return String.format("/mobile/%s/sub", ownerId);
    }

    /**
     * @return /mobile/broadcast
     */
    static String broadcastTopic() {
        return "/mobile/broadcast";
    }
}
