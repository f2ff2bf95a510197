/*
 * Packs and unpacks the engine's messages by reflection. Each subclass passes its public field
 * names, space-separated, to the base constructor, and that string alone fixes the byte order.
 * marshall walks the names and appends each field's bytes, recursing into nested messages and
 * array elements. unmarshall reads the bytes back in the same order into this object. The bytes
 * carry no names or tags, so writer and reader must use the same list.
 */
package io.galtalio.voiceengine;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The messages passed between AgoraAudio and the native engine. Each is packed little-endian in
 * the order of its field list: int 4 bytes, short 2, boolean 1, a string as a short byte length
 * and UTF-8, an array as an int count and its elements, a message as its own fields.
 */
public class MediaNativeReq {

    /**
     * Every listed field must be public, since lookup uses getField. Nested and array element
     * types need a public no-argument constructor, since read creates them with newInstance.
     */
    public abstract static class Marshallable {
        /**
         * Split once per instance. A doubled space would give an empty name that matches no field,
         * which ends in IllegalStateException.
         */
        private final String[] order;

        Marshallable(String fields) {
            order = fields.split(" ");
        }

        /**
         * Writes into a fixed 4096-byte buffer, so a larger message throws
         * BufferOverflowException. After write, position is the byte count: flip makes it the
         * limit and rewinds, and get copies exactly those bytes. For example,
         * PMediaResUserMuteState with uid 7 and muted true gives five bytes: 07 00 00 00 01.
         */
        public byte[] marshall() {
            ByteBuffer out = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
            write(out, this);
            byte[] bytes = new byte[out.position()];
            out.flip();
            out.get(bytes);
            return bytes;
        }

        /**
         * Fills this object in place. Fields not in the list keep their values, and input shorter
         * than the list needs throws BufferUnderflowException.
         */
        public void unmarshall(byte[] data) {
            read(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), this);
        }

        /**
         * getField finds only public fields of the runtime class, inherited ones included, so a
         * non-public field fails as NoSuchFieldException.
         */
        private static Field field(Object m, String name) throws NoSuchFieldException {
            return m.getClass().getField(name);
        }

        private static void write(ByteBuffer out, Marshallable m) {
            try {
                for (String name : m.order) {
                    Field f = field(m, name);
                    Object v = f.get(m);
                    Class<?> t = f.getType();
                    if (t.isArray()) {
                        // A null array is written as count 0, so it reads back as an empty array,
                        // not null. Elements are written without the presence byte that a single
                        // nested message gets.
                        int n = v == null ? 0 : Array.getLength(v);
                        out.putInt(n);
                        for (int i = 0; i < n; i++) {
                            write(out, (Marshallable) Array.get(v, i));
                        }
                    } else {
                        put(out, t, v);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // Any lookup or access failure becomes an unchecked IllegalStateException, so
                // neither marshall nor unmarshall declares a checked exception.
                throw new IllegalStateException(e);
            }
        }

        private static void put(ByteBuffer out, Class<?> t, Object v) {
            if (t == int.class) {
                out.putInt((Integer) v);
            } else if (t == short.class) {
                out.putShort((Short) v);
            } else if (t == boolean.class) {
                out.put((byte) ((Boolean) v ? 1 : 0));
            } else if (t == String.class) {
                // A null string is written with length 0, so it reads back as empty text. The
                // length is a 2-byte short, so a two-character ASCII string takes four bytes: the
                // length 2, then its two UTF-8 bytes.
                byte[] s = v == null ? new byte[0] : ((String) v).getBytes(StandardCharsets.UTF_8);
                out.putShort((short) s.length);
                out.put(s);
            } else if (v == null) {
                out.put((byte) 0);
            } else {
                out.put((byte) 1);
                write(out, (Marshallable) v);
            }
        }

        private static void read(ByteBuffer in, Marshallable m) {
            try {
                for (String name : m.order) {
                    Field f = field(m, name);
                    Class<?> t = f.getType();
                    if (t.isArray()) {
                        // The count read first sizes the array. Each element is then built with
                        // the component type's no-argument constructor and filled recursively,
                        // with no presence byte.
                        Object arr = Array.newInstance(t.getComponentType(), in.getInt());
                        for (int i = 0; i < Array.getLength(arr); i++) {
                            Marshallable e = (Marshallable) t.getComponentType().newInstance();
                            read(in, e);
                            Array.set(arr, i, e);
                        }
                        f.set(m, arr);
                    } else if (t == int.class) {
                        f.setInt(m, in.getInt());
                    } else if (t == short.class) {
                        f.setShort(m, in.getShort());
                    } else if (t == boolean.class) {
                        f.setBoolean(m, in.get() != 0);
                    } else if (t == String.class) {
                        byte[] s = new byte[in.getShort()];
                        in.get(s);
                        f.set(m, new String(s, StandardCharsets.UTF_8));
                    } else if (in.get() != 0) {
                        Marshallable e = (Marshallable) t.newInstance();
                        read(in, e);
                        f.set(m, e);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Five ints (20 bytes) come first, then two strings. With a two-byte ssid and a null bssid the
     * message is 20 + 4 + 2 = 26 bytes.
     */
    public static class MediaNetworkInfo extends Marshallable {
        public int networkType, networkSubtype, rssi, signalLevel, asu;
        public String ssid, bssid;

        public MediaNetworkInfo() {
            super("networkType networkSubtype rssi signalLevel asu ssid bssid");
        }
    }

    /**
     * This is a single presence byte when networkInfo is null; otherwise it is 1 byte followed by
     * the nested info.
     */
    public static class MediaAppContext extends Marshallable {
        public MediaNetworkInfo networkInfo;

        public MediaAppContext() {
            super("networkInfo");
        }
    }

    public static class MediaCallParameters extends Marshallable {
        public String codec;

        public MediaCallParameters() {
            super("codec");
        }
    }

    /**
     * A 4-byte peer_uid, then five 2-byte shorts, for 14 bytes in all.
     */
    public static class PMediaResAudioQuality extends Marshallable {
        public int peer_uid;
        public short quality, delay, jitter, lost, lost2;

        public PMediaResAudioQuality() {
            super("peer_uid quality delay jitter lost lost2");
        }
    }

    public static class MediaResSetupTime extends Marshallable {
        public int elapsed;

        public MediaResSetupTime() {
            super("elapsed");
        }
    }

    /**
     * One byte for the flag, then channel's length and bytes, then two ints. With an empty channel
     * that is 1 + 2 + 8 = 11 bytes.
     */
    public static class PMediaResJoinMedia extends Marshallable {
        public boolean firstSuccess;
        public String channel;
        public int uid, elapsed;

        public PMediaResJoinMedia() {
            super("firstSuccess channel uid elapsed");
        }
    }

    /**
     * Ten ints give a fixed 40 bytes.
     */
    public static class PMediaResUpdateSessionStats extends Marshallable {
        public int totalDuration, totalTxBytes, totalRxBytes, txKBitRate, rxKBitRate, networkQuality,
                avgDelay, avgLost, cpuTotalUsage, cpuAppUsage;

        public PMediaResUpdateSessionStats() {
            super("totalDuration totalTxBytes totalRxBytes txKBitRate rxKBitRate networkQuality avgDelay avgLost"
                    + " cpuTotalUsage cpuAppUsage");
        }
    }

    public static class PMediaResNetworkQuality extends Marshallable {
        public int quality;

        public PMediaResNetworkQuality() {
            super("quality");
        }
    }

    public static class PMediaResUserEvent extends Marshallable {
        public int uid, elapsed;

        public PMediaResUserEvent() {
            super("uid elapsed");
        }
    }

    public static class PMediaResUserMuteState extends Marshallable {
        public int uid;
        public boolean muted;

        public PMediaResUserMuteState() {
            super("uid muted");
        }
    }

    public static class PSpeakerInfo extends Marshallable {
        public int uid, volume;

        public PSpeakerInfo() {
            super("uid volume");
        }
    }

    /**
     * The speakers count and its elements come before mixVolume. Two speakers give 4 + 2×8 + 4 =
     * 24 bytes.
     */
    public static class PMediaResSpeakersReport extends Marshallable {
        public PSpeakerInfo[] speakers;
        public int mixVolume;

        public PMediaResSpeakersReport() {
            super("speakers mixVolume");
        }
    }

    public static class PFirstVideoFrame extends Marshallable {
        public int uid, width, height;

        public PFirstVideoFrame() {
            super("uid width height");
        }
    }

    public static class PLocalVideoStat extends Marshallable {
        public int sentBytes, sentFrames, sentQP, sentRtt, sentLoss;

        public PLocalVideoStat() {
            super("sentBytes sentFrames sentQP sentRtt sentLoss");
        }
    }

    public static class PRemoteVideoStat extends Marshallable {
        public int uid, frameCount, delay, receivedBytes;

        public PRemoteVideoStat() {
            super("uid frameCount delay receivedBytes");
        }
    }
}
