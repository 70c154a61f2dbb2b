// Stand-in for Minecraft's CompoundTag: typed values by key, read back as the game reads them.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Stores plain Java values rather than the game's tag objects, in insertion order.
 */
public class CompoundTag implements Tag {
    /** Integer, Long, Double, String, int[] (a UUID), CompoundTag or ListTag. */
    final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128347_(String key, double v) { values.put(key, v); }
    public void m_128356_(String key, long v) { values.put(key, v); }
    public void m_128359_(String key, String v) { values.put(key, v); }
    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public Tag m_128365_(String key, Tag tag) { return values.put(key, tag) instanceof Tag old ? old : null; }
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] a && a.length == 4; }
    public UUID m_128342_(String key) {
        Object v = values.get(key);
        if (v == null) throw new NullPointerException("No tag " + key);
        // One message covers both a wrong type and a wrong length; the game reports a bad length
        // separately.
        if (!(v instanceof int[] a) || a.length != 4) throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArray, but found " + v);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public boolean m_128441_(String key) { return values.containsKey(key); }
    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public double m_128459_(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0D; }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }
    public void m_128473_(String key) { values.remove(key); }
    public boolean isEmpty() { return values.isEmpty(); }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.m_6426_() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    @Override public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.keySet().equals(values.keySet())
                && values.keySet().stream().allMatch(k -> Objects.deepEquals(values.get(k), c.values.get(k)));
    }
    /**
     * Hashes keys only, where the game also hashes values; this still agrees with equals.
     */
    @Override public int hashCode() { return values.keySet().hashCode(); }
    /**
     * Prints Java map form, not the game's SNBT text.
     */
    @Override public String toString() { return values.toString(); }
}
