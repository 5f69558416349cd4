// Stand-in for Paper's API.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Byte, Byte> BYTE = () -> Byte.class;

    PersistentDataType<String, String> STRING = () -> String.class;

    /**
     * No primitive type or conversions, unlike Bukkit.
     */
    Class<C> getComplexType();
}
