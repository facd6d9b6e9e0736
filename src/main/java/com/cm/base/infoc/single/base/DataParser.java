/*
 * Turns report data into binary packets. One shared instance is configured by InfocManager.init.
 * After that, serializeEvent encodes built-in events 83 to 87 field by field, and serializeTable
 * encodes a named table using its loaded field definitions. Both pass their payload to wrapPacket,
 * which prefixes the public fields, computes a CRC32 and adds a 13-byte header holding the length
 * and sequence number. Until flushExtras picks the public-field definition, wrapPacket uses preset
 * public fields instead.
 */
package com.cm.base.infoc.single.base;

import android.content.ContentValues;

import com.cm.base.infoc.single.InfocManager;
import com.cm.base.infoc.single.model.ReportInfo;
import com.cm.base.infoc.single.util.ByteEncoder;
import com.cm.base.infoc.single.util.CacheMap;
import com.cm.base.infoc.single.util.Logger;
import com.cm.base.infoc.single.util.PayloadWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class DataParser {

    public boolean initialized;               // 是否初始化
    public String tableName;                  // 公共属性的表名
    public int sessionSeq;                    // 包头中的序列号
    public ContentValues extraValues;         // 固定不会改变的内容，例如：corp渠道到公共属性中
    /**
     * Field definition for the public table, picked in flushExtras; while it is null, wrapPacket
     * falls back to PayloadWriter's preset fields.
     */
    private ReportInfo publicFields;          // 公共和session固定属性
    /**
     * Table definitions keyed by table name and used by flushExtras and serializeTable; a null map
     * means no definitions are available, and table data is refused.
     */
    CacheMap<String, ReportInfo> fieldDefs;

    private static DataParser instance = null;

    private DataParser() {

    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * cannot both create one.
     */
    public static DataParser getInstance() {
        if (instance == null) {
            synchronized (DataParser.class) {
                if (instance == null) {
                    instance = new DataParser();
                }
            }
        }
        return instance;
    }

    /**
     * Needs init first: a missing init throws in debug mode and otherwise only warns and returns.
     * With definitions loaded, it selects the public-field definition for tableName and resets the
     * CommonParams when sessions are on. With sessions on, it then copies the CommonParams values
     * into extraValues, and keys with the same name are overwritten.
     */
    public final void flushExtras() {
        if (!initialized) {
            if (Logger.debug) {
                throw new RuntimeException("init fail ,please check !");
            } else {
                Logger.warn("DataParseHandler ,initJsonData fail");
            }
            return;
        }
        if (fieldDefs != null) {
            publicFields = fieldDefs.get(tableName);
            if (publicFields == null) {
                Logger.error("公共字段获取为空，请检查时是否放入.dat文件，或者init时传入的publicName是否正确，如果只使用分析功能，不上报数据，可以忽略该条日志");
            }
            if (InfocManager.isSessionEnabled()) {
                InfocManager.getDataListener().reset();
            }
        }
        if (InfocManager.isSessionEnabled()) {
            extraValues.putAll(InfocManager.getDataListener().toContentValues());
        }

    }

    /**
     * 报告app事件
     * 数据序列化
     */
    public final byte[] serializeEvent(int eventId, ContentValues values) {
        // Same init guard as flushExtras, except that it returns null, so the caller gets no
        // packet.
        if (!initialized) {
            if (Logger.debug) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            } else {
                Logger.warn("DataParseHandler ,initJsonData fail");
            }
            return null;
        }
        try {
            final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            // The payload starts with the event id encoded as a short, followed by event-specific
            // fields; ids outside 83 to 87 produce only the encoded id.
            byteOutput.write(ByteEncoder.encodeShort((short) eventId));
            switch (eventId) {
                case 83:
                    PayloadWriter.writeString(byteOutput, values.getAsString("extra"));
                    break;
                case 84:
                    PayloadWriter.writeString(byteOutput, values.getAsString("extra"));
                    break;
                case 85:
                    // Event 85 writes the error code as an int before its message string.
                    byteOutput.write(ByteEncoder.encodeInt(values.getAsInteger("err_code")));
                    PayloadWriter.writeString(byteOutput, values.getAsString("msg"));
                    break;
                case 86:
                    PayloadWriter.writeString(byteOutput, values.getAsString("activity_name"));
                    // Event 86 stores the activity name, then the resume and pause times as longs,
                    // in that order.
                    byteOutput.write(ByteEncoder.encodeLong(values.getAsLong("resume_time")));
                    byteOutput.write(ByteEncoder.encodeLong(values.getAsLong("pause_time")));
                    break;
                case 87:
                    PayloadWriter.writeString(byteOutput, values.getAsString("expid"));
                    PayloadWriter.writeString(byteOutput, values.getAsString("event"));
                    PayloadWriter.writeString(byteOutput, values.getAsString("msg"));
                    break;
                default:
                    break;
            }
            // 构造 payload
            byteOutput.flush();
            byteOutput.close();
            final byte[] payload = byteOutput.toByteArray();
            if (payload == null) {
                Logger.error(eventId + "序列化失败");
                return null;
            }
            return wrapPacket(payload);
        } catch (Exception e) {
            Logger.printException(e);
        }
        return null;
    }

    /**
     * 普通数据序列化
     */
    public final byte[] serializeTable(String tableName, ContentValues values) {
        if (!initialized) {
            if (Logger.debug) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            } else {
                Logger.warn("DataParseHandler ,initJsonData fail");
            }
            return null;
        }
        try {
            // 构造 payload
            if (fieldDefs == null) {
                Logger.error("未检查到kfmt.dat文件，不可上报数据，" + tableName);
                return null;
            }
            ReportInfo reportInfo = fieldDefs.get(tableName);
            if (reportInfo == null) {
                Logger.error("埋点表中未找到" + tableName);
                return null;
            }
            // 使用正常的序列化规则
            final byte[] payload = PayloadWriter.serialize(reportInfo, values);
            if (payload == null) {
                Logger.error(reportInfo.name + "序列化失败");
                return null;
            }
            return wrapPacket(payload);
        } catch (IOException e) {
            Logger.printException(e);
        }
        return null;
    }

    /**
     * 在数据前拼接公共字段，并加上包头
     */
    private byte[] wrapPacket(final byte[] payload) throws IOException {
        // 填充序列号 sessionSeq 和 CRC 域
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The body is the serialized public fields followed by the payload; preset fields are used
        // when no public definition has been picked.
        byte[] byteList = null;
        if (publicFields == null) {
            Logger.info("未解析成功.dat文件公共字段，将加载预置字段");
            byteList = PayloadWriter.presetPublicFields();
        } else {
            // These keys are written into the shared extraValues, so they stay there and are
            // overwritten on each later packet; the times are seconds since the epoch, cast to
            // int.
            if (InfocManager.isSessionEnabled()) {
                extraValues.put("_uptime", (int) (System.currentTimeMillis() / 1000));
                extraValues.put("_sessionid", InfocClient.getInstance().sessionId);
            }
            if (InfocManager.isUptimeEnabled()) {
                extraValues.put("uptime", (int) (System.currentTimeMillis() / 1000));
            }
            byteList = PayloadWriter.serialize(publicFields, extraValues);
        }
        // Without public fields the whole packet is refused.
        if (byteList == null) {
            Logger.error("公共字段为空，不能上报");
            return null;
        }
        bout.write(byteList);
        bout.write(payload);
        bout.flush();
        // Size of the public fields plus the payload, taken before the header is added.
        final int packLen = bout.size();
        final byte[] output = bout.toByteArray();
        bout.close();

        // CRC32 covers the body only, not the header; if it cannot be computed, a zero checksum is
        // written instead.
        CRC32 crc;
        try {
            crc = new CRC32();
            crc.update(output);
        } catch (Exception e) {
            Logger.printException(e);
            crc = null;
        }

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header is 13 bytes: a length short, a packet type byte, a sequence int, a crc type
        // short and a crc int, so the length counts the whole packet. For example, a 100-byte body
        // gives 113. The sum is cast to short, so totals above 32767 wrap to negative.
        out.write(ByteEncoder.encodeShort((short) (packLen + 13)));// length        : 0
        out.write(ByteEncoder.encodeByte((byte) 1));             // packet_type   : 2
        out.write(ByteEncoder.encodeInt(sessionSeq));           // seq           : 3
        out.write(ByteEncoder.encodeShort((short) 2));            // crc_type      : 7
        if (crc != null) {
            // Keeps the low 32 bits of the CRC value as an int.
            out.write(ByteEncoder.encodeInt((int) (crc.getValue())));
        } else {
            out.write(ByteEncoder.encodeInt(0));
        }
        out.write(output);
        out.flush();
        final byte[] result = out.toByteArray();
        out.close();

        return result;
    }

}
