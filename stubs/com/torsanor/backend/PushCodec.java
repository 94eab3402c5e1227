/*
 * Builds and reads protobuf wire bytes by hand: Writer appends a field only when it is non-zero or
 * non-empty, and Fields.parse gathers a received message's varint and length-delimited fields by
 * number, answering with the field's last value, or 0 or empty when it is absent.
 */
package com.torsanor.backend;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The push messages of src/main/proto/push_info.proto in protobuf wire format, written and read
 * field by field (the stand-in is compiled without the app's generated PushInfo classes).
 */
final class PushCodec {

    static final int CMD_CLEAR_CACHE = 1;
    static final int CMD_RESTART = 2;
    static final int CMD_WILL = 3;
    static final int CMD_STATION_STATUS = 11;
    static final int CMD_STATION_INFO = 12;
    static final int CMD_LAST_UPDATE_REPORT = 13;
    static final int CMD_PRIVATE_MESSAGE = 21;
    static final int CMD_RED_DOT = 31;
    static final int CMD_ORDER_STATUS = 41;
    static final int CMD_USER_LOGIN = 51;

    private PushCodec() {
    }

    /** Writes the non-default fields of a message (proto3 leaves zero and "" out). */
    private static final class Writer {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final CodedOutputStream out = CodedOutputStream.newInstance(bytes);

        Writer int32(int field, int value) throws IOException {
            if (value != 0) out.writeInt32(field, value);
            return this;
        }

        Writer int64(int field, long value) throws IOException {
            if (value != 0) out.writeInt64(field, value);
            return this;
        }

        Writer string(int field, String value) throws IOException {
            // A null string is left out here as if unset, whereas the setters of generated
            // protobuf Java builders throw NullPointerException on null.
            if (value != null && !value.isEmpty()) out.writeString(field, value);
            return this;
        }

        Writer bytes(int field, byte[] value) throws IOException {
            if (value.length > 0) out.writeBytes(field, ByteString.copyFrom(value));
            return this;
        }

        byte[] build() throws IOException {
            out.flush();
            return bytes.toByteArray();
        }
    }

    /** Base {cmd = 1; payload = 2}. */
    static byte[] base(int cmd, byte[] payload) throws IOException {
        return new Writer().int32(1, cmd).bytes(2, payload).build();
    }

    /** StationStatus {id = 1; status = 2}. */
    static byte[] stationStatus(String id, int status) throws IOException {
        return new Writer().string(1, id).int32(2, status).build();
    }

    /** LastUpdateReport {type = 1; timestamp = 2; repeated area_codes = 3}. */
    static byte[] lastUpdateReport(String type, long timestamp, List<String> areaCodes) throws IOException {
        Writer w = new Writer().string(1, type).int64(2, timestamp);
        for (String code : areaCodes) {
            w.out.writeString(3, code);
        }
        return w.build();
    }

    /** OrderStatus {order_id = 1; status = 2; calc_fee_ing = 3; mtime = 4; spot_id = 5; charger_id = 6; timeout_tip = 7}. */
    static byte[] orderStatus(String orderId, int status, int calcFeeIng, long mtime, String spotId,
                              String chargerId, String timeoutTip) throws IOException {
        return new Writer().string(1, orderId).int32(2, status).int32(3, calcFeeIng).int64(4, mtime)
                .string(5, spotId).string(6, chargerId).string(7, timeoutTip).build();
    }

    /** PrivateMessage {letter = 1}. */
    static byte[] privateMessage(int letter) throws IOException {
        return new Writer().int32(1, letter).build();
    }

    /** RedDot {system = 1; new_spot = 2; fans = 3; timeline = 4; atme = 5; coupon = 6}. */
    static byte[] redDot(int system, int newSpot, int fans, int timeline, int atme, int coupon) throws IOException {
        return new Writer().int32(1, system).int32(2, newSpot).int32(3, fans).int32(4, timeline)
                .int32(5, atme).int32(6, coupon).build();
    }

    /** The fields of a message by number: varints as Long, length-delimited ones as ByteString. */
    static final class Fields {
        private final Map<Integer, List<Object>> values = new HashMap<>();

        static Fields parse(byte[] message) throws IOException {
            Fields fields = new Fields();
            CodedInputStream in = CodedInputStream.newInstance(message);
            int tag;
            while ((tag = in.readTag()) != 0) {
                int number = WireFormat.getTagFieldNumber(tag);
                Object value;
                switch (WireFormat.getTagWireType(tag)) {
                    case WireFormat.WIRETYPE_VARINT:
                        value = in.readInt64();
                        break;
                    case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                        value = in.readBytes();
                        break;
                    default:
                        in.skipField(tag);
                        continue;
                }
                List<Object> list = fields.values.get(number);
                if (list == null) {
                    list = new ArrayList<>();
                    fields.values.put(number, list);
                }
                list.add(value);
            }
            return fields;
        }

        long number(int field) {
            List<Object> list = values.get(field);
            return list == null ? 0 : (Long) list.get(list.size() - 1);
        }

        ByteString bytes(int field) {
            List<Object> list = values.get(field);
            return list == null ? ByteString.EMPTY : (ByteString) list.get(list.size() - 1);
        }

        String string(int field) {
            return bytes(field).toStringUtf8();
        }

        List<String> strings(int field) {
            List<String> out = new ArrayList<>();
            List<Object> list = values.get(field);
            if (list != null) {
                for (Object o : list) {
                    out.add(((ByteString) o).toStringUtf8());
                }
            }
            return out;
        }
    }
}
