/*
 * Turns a push command number, the envelope's JSON and the decoded body's JSON into a two-line log
 * description: a fixed label for the command, then the envelope JSON with its first nested object
 * replaced by the body JSON.
 */
package com.torsanor.app.push.mqtt.message;

public class MessageFormatter {


    /**
     * 格式化app推送消息
     *
     * @param type          type
     * @param messageType   message type and content
     * @param messageDetail 详细
     * @return 格式化后的描述
     */
    public static String formatMessage(int type, String messageType, String messageDetail) {
        // The search starts at index 1 to skip the envelope's own opening brace. The span ends at
        // the first closing brace, so the first nested object is assumed to contain no braces of
        // its own. Example: for {"cmd":11,"payload":{"a":1}}, startIndex is 20 and endIndex is 27,
        // giving {"a":1}.
        int startIndex = messageType.indexOf("{", 1);
        int endIndex = messageType.indexOf("}", 1) + 1;
        // With no brace after index 0, startIndex is -1 and substring throws
        // StringIndexOutOfBoundsException.
        String subString = messageType.substring(startIndex, endIndex);
        // replace swaps every occurrence of the span, not only the first.
        String description = messageType.replace(subString, messageDetail);
        return describeType(type) + "\n" + description;
    }

    /**
     * 描述消息类型
     *
     * @param type 消息类型
     * @return 描述
     */
    private static String describeType(int type) {
        String description;
        // Command numbers not listed here get the fallback label rather than an error.
        switch (type) {
            case 0:
                description = "服务占用";
                break;
            case 1:
                description = "清除本地缓存";
                break;
            case 2:
                description = "重启APP";
                break;
            case 13:
                description = "上报最近一次站点更新时间";
                break;
            case 11:
                description = "站点状态变更";
                break;
            case 12:
                description = "站点信息变更";
                break;
            case 61:
                description = "配置文件变更";
                break;
            case 41:
                description = "订单状态变更";
                break;
            case 51:
                description = "上报用户登录信息、设备基本属性";
                break;
            case 21:
                description = "收到私信";
                break;
            case 31:
                description = "收到小红点";
                break;
            case 3:
                description = "遗嘱消息";
                break;
            default:
                description = "未知类型";
                break;
        }
        return description;
    }
}
