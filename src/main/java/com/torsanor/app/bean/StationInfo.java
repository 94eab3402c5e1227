package com.torsanor.app.bean;

public class StationInfo extends BaseBean {

    public static class Contact extends BaseBean {
    }

    public static class Image extends BaseBean {
    }

    public static class InuseInfo extends BaseBean {
    }

    public static class Location extends BaseBean {
    }

    public static class OpenTime extends BaseBean {
    }

    public static class Operator extends BaseBean {
    }

    public static class Park extends BaseBean {
    }

    public static class Payment extends BaseBean {
    }

    public static class Service extends BaseBean {
    }

    public static class Status extends BaseBean {
    }
}
