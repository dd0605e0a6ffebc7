/*
 * Game identifiers; four of them, prefixed with "Phone_", key the game segment lookup.
 */
package cc.cc8.hopebox.model.Enums;

public enum GameType {
    DestinyChild,
    BlackDesert,
    Sknight,
    Alice,
    DestinyChildDefenseWar
}
