// Stand-in for Paper's org.bukkit.Material: the materials of the bundled GUI files and of the tries.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, BEDROCK, CHEST, DIAMOND, DIRT, STONE, TNT
}
